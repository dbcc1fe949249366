// Stand-in for the JieLi RCSP SDK (not served): scan events.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.base.BaseError;

public interface OnBtDiscoveryListener {
    void onDiscoveryStatusChange(boolean isBle, boolean isScanning);

    void onDiscoveryDevice(BluetoothDevice device, BleScanMessage bleScanMessage);

    void onShowProductDialog(BluetoothDevice device, BleScanMessage bleScanMessage);

    void onDiscoveryError(BaseError error);
}
