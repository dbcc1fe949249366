// Stand-in for the JieLi RCSP SDK (not served): the device stops sending lyrics (opcode 16).
package com.jieli.bluetooth.bean.command.file_op;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class StopLrcGetCmd extends CommandBase<BaseParameter, BaseResponse> {
    public StopLrcGetCmd() {
        super(16, "StopLrcGetCmd");
    }
}
