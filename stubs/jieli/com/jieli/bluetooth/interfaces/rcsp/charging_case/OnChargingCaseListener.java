// Stand-in for the JieLi RCSP SDK (not served): charging case events.
package com.jieli.bluetooth.interfaces.rcsp.charging_case;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.settings.v0.SettingFunction;

public interface OnChargingCaseListener {
    void onChargingCaseEvent(BluetoothDevice device, SettingFunction function);
}
