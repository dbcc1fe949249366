// Stand-in for the JieLi RCSP SDK (not served): charging case operations.
package com.jieli.bluetooth.interfaces.rcsp.charging_case;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.settings.v0.BoundDeviceState;
import com.jieli.bluetooth.bean.settings.v0.ResourceInfo;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;

public interface IChargingCaseOp {
    void addListener(OnChargingCaseListener listener);

    void removeListener(OnChargingCaseListener listener);

    void getBrightness(BluetoothDevice device, OnRcspActionCallback<Integer> callback);

    void setBrightness(BluetoothDevice device, int brightness, OnRcspActionCallback<Boolean> callback);

    void getFlashlightState(BluetoothDevice device, OnRcspActionCallback<Boolean> callback);

    void setFlashlightState(BluetoothDevice device, boolean isOpen, OnRcspActionCallback<Boolean> callback);

    void getBoundDeviceState(BluetoothDevice device, OnRcspActionCallback<BoundDeviceState> callback);

    void getCurrentScreenSaver(BluetoothDevice device, OnRcspActionCallback<ResourceInfo> callback);

    void setCurrentScreenSaver(BluetoothDevice device, int resourceId, String resourcePath, OnRcspActionCallback<Boolean> callback);

    void getCurrentBootAnim(BluetoothDevice device, OnRcspActionCallback<ResourceInfo> callback);

    void setCurrentBootAnim(BluetoothDevice device, int resourceId, String resourcePath, OnRcspActionCallback<Boolean> callback);
}
