// Stand-in for the JieLi RCSP SDK (not served): a custom command carrying the app's own bytes (opcode 255).
package com.jieli.bluetooth.bean.command.custom;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.CustomParam;

public class CustomCmd extends CommandBase<CustomParam, BaseResponse> {
    public CustomCmd(CustomParam param, int type) {
        super(255, "CustomCmd", type);
        setParam(param);
    }
}
