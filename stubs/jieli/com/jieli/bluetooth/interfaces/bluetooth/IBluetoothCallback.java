// Stand-in for the JieLi RCSP SDK (not served): link-level events of the Bluetooth operation.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.ParcelUuid;

import java.util.List;
import java.util.UUID;

public interface IBluetoothCallback extends IBluetoothEventListener {
    void onDeviceUuidsDiscovery(BluetoothDevice device, ParcelUuid[] uuids);

    void onSppDataNotification(BluetoothDevice device, byte[] data);

    void onBleConnection(BluetoothDevice device, int status);

    void onBleServiceDiscovery(BluetoothDevice device, int status, List<BluetoothGattService> gattServices);

    void onBleDataNotification(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data);

    void onBleWriteStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, byte[] data, int status);

    void onBleNotificationStatus(BluetoothDevice device, UUID serviceUuid, UUID characteristicUuid, boolean isEnabled);

    void onBleDataBlockChanged(BluetoothDevice device, int block, int status);

    void onBtDeviceConnectStatus(BluetoothDevice device, int status);

    void onConnectionUpdated(BluetoothGatt gatt, int interval, int latency, int timeout, int status);

    void onBrEdrConnection(BluetoothDevice device, int status);
}
