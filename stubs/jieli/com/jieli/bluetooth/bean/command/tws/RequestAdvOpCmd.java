// Stand-in for the JieLi RCSP SDK (not served): the device asks the app to do an operation (opcode 196).
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;

public class RequestAdvOpCmd extends CommandBase<RequestAdvOpParam, BaseResponse> {
    public RequestAdvOpCmd(RequestAdvOpParam param) {
        super(196, "RequestAdvOpCmd");
        setParam(param);
    }
}
