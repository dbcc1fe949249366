// Stand-in for the JieLi RCSP SDK (not served): the MTU the device asks for.
package com.jieli.bluetooth.bean.parameter;

import com.jieli.bluetooth.bean.base.BaseParameter;

public class SettingsMtuParam extends BaseParameter {
    private final int mtu;

    public SettingsMtuParam(int mtu) {
        this.mtu = mtu;
    }

    public int getMtu() {
        return mtu;
    }
}
