// Stand-in for the JieLi RCSP SDK (not served): the MTU agreed with the device.
package com.jieli.bluetooth.bean.response;

import com.jieli.bluetooth.bean.base.BaseResponse;

public class SettingsMtuResponse extends BaseResponse {
    private final int realMtu;

    public SettingsMtuResponse(int realMtu) {
        this.realMtu = realMtu;
    }

    public int getRealMtu() {
        return realMtu;
    }
}
