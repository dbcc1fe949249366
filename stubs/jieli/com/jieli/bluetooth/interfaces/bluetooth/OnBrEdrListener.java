// Stand-in for the JieLi RCSP SDK (not served): classic profile (A2DP/HFP) events.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.ParcelUuid;

public interface OnBrEdrListener {
    void onDeviceUuids(BluetoothDevice device, ParcelUuid[] parcelUuids);

    void onA2dpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDevice device, int status);

    void onBrEdrConnection(BluetoothDevice device, int status);

    void onEdrService(boolean adapterStatus, int serviceType, BluetoothProfile proxy);
}
