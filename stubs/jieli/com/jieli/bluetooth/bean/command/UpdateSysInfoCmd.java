// Stand-in for the JieLi RCSP SDK (not served): the device pushes changed system attributes (opcode 9).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.UpdateSysInfoParam;

public class UpdateSysInfoCmd extends CommandBase<UpdateSysInfoParam, BaseResponse> {
    public UpdateSysInfoCmd(UpdateSysInfoParam param) {
        super(9, "UpdateSysInfoCmd", TYPE_NO_RESPONSE);
        setParam(param);
    }
}
