// Stand-in for the JieLi RCSP SDK (not served): reads the device's target info (opcode 3).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;

public class GetTargetInfoCmd extends CommandBase<BaseParameter, TargetInfoResponse> {
    public GetTargetInfoCmd() {
        super(3, "GetTargetInfoCmd");
    }
}
