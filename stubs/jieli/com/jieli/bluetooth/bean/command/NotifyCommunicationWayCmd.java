// Stand-in for the JieLi RCSP SDK (not served): tells the device which link the app uses (opcode 11).
package com.jieli.bluetooth.bean.command;

import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.parameter.NotifyCommunicationWayParam;

public class NotifyCommunicationWayCmd extends CommandBase<NotifyCommunicationWayParam, BaseResponse> {
    public NotifyCommunicationWayCmd(NotifyCommunicationWayParam param) {
        super(11, "NotifyCommunicationWayCmd");
        setParam(param);
    }
}
