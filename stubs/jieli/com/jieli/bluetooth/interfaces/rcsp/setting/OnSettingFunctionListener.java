// Stand-in for the JieLi RCSP SDK (not served): settings the device pushes.
package com.jieli.bluetooth.interfaces.rcsp.setting;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;

public interface OnSettingFunctionListener {
    void onSettingData(BluetoothDevice device, SettingData settingData);

    void onSettingFunction(BluetoothDevice device, SettingFunction function);
}
