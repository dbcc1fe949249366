// Stand-in for the JieLi RCSP SDK (not served): the device asks for an MTU (opcode 209).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.SettingsMtuParam;
import com.jieli.bluetooth.bean.response.SettingsMtuResponse;

public class SettingsMtuCmd extends CommandBase<SettingsMtuParam, SettingsMtuResponse> {
    public SettingsMtuCmd(SettingsMtuParam param) {
        super(209, "SettingsMtuCmd");
        setParam(param);
    }
}
