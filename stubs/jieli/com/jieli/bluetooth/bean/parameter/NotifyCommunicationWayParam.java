// Stand-in for the JieLi RCSP SDK (not served): the link (0 BLE, 1 SPP) the app wants to use.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class NotifyCommunicationWayParam extends BaseParameter {
    private final int way;

    public NotifyCommunicationWayParam(int way) {
        this.way = way;
    }

    public int getWay() {
        return way;
    }

    @Override
    public String toString() {
        return "NotifyCommunicationWayParam{way=" + way + '}';
    }
}
