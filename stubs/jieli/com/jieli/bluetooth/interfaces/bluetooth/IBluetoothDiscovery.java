// Stand-in for the JieLi RCSP SDK (not served): BLE and classic scanning.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BluetoothOption;

import java.util.ArrayList;

public interface IBluetoothDiscovery {
    void addListener(OnBtDiscoveryListener listener);

    void removeListener(OnBtDiscoveryListener listener);

    void setBluetoothOption(BluetoothOption bluetoothOption);

    ArrayList<BluetoothDevice> getDiscoveredBluetoothDevices();

    boolean isBleScanning();

    boolean isDeviceScanning();

    boolean isScanning();

    int startDeviceScan(long timeout);

    int stopDeviceScan();

    int startBLEScan(long timeout);

    int stopBLEScan();

    void destroy();
}
