// Stand-in for the JieLi RCSP SDK (not served): the device pushes its broadcast info (opcode 194).
package com.jieli.bluetooth.bean.command.tws;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;

public class NotifyAdvInfoCmd extends CommandBase<NotifyAdvInfoParam, BaseResponse> {
    public NotifyAdvInfoCmd(NotifyAdvInfoParam param) {
        super(194, "NotifyAdvInfoCmd", TYPE_NO_RESPONSE);
        setParam(param);
    }
}
