// Stand-in for the JieLi RCSP SDK (not served): BLE link events.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.UUID;

public interface OnBtBleListener {
    void onConnectionUpdatedCallback(BluetoothGatt gatt, int interval, int latency, int timeout, int status);

    void onBleBond(BluetoothDevice device, int status);

    void onBleConnection(BluetoothDevice device, int status);

    void onBleDataNotify(BluetoothDevice device, UUID serviceUUID, UUID uuid, byte[] data);

    void onBleNotificationStatus(BluetoothDevice device, UUID serviceUUID, UUID uuid, boolean isEnable);

    void onBleWriteStatus(BluetoothDevice device, UUID serviceUUID, UUID uuid, byte[] data, int status);

    void onBleMtuChanged(BluetoothDevice device, int mtu, int status);

    void onSwitchBleDevice(BluetoothDevice device);
}
