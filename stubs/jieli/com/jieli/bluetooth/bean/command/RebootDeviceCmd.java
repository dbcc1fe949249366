// Stand-in for the JieLi RCSP SDK (not served): restarts the device.
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class RebootDeviceCmd extends CommandBase<BaseParameter, BaseResponse> {
    public RebootDeviceCmd() {
        super(204, "RebootDeviceCmd");
    }
}
