// Stand-in for the JieLi RCSP SDK (not served): which device the charging case is bound to.
package com.jieli.bluetooth.bean.settings.v0;

public class BoundDeviceState extends SettingFunction {
    public BoundDeviceState(int op, String address) {
        super(3, 0, op, address == null ? new byte[0] : address.getBytes());
    }
}
