// Stand-in for the JieLi RCSP SDK (not served): Bluetooth and device events of the manager.
package com.jieli.bluetooth.interfaces.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.BleScanMessage;
import com.jieli.bluetooth.bean.VoiceData;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;

public interface IBluetoothEventListener {
    void onAdapterStatus(boolean bEnabled, boolean bHasBle);

    void onDiscoveryStatus(boolean isBle, boolean started);

    void onDiscovery(BluetoothDevice device);

    void onDiscovery(BluetoothDevice device, BleScanMessage bleScanMessage);

    void onShowDialog(BluetoothDevice device, BleScanMessage bleScanMessage);

    void onBondStatus(BluetoothDevice device, int status);

    void onConnection(BluetoothDevice device, int status);

    void onSwitchConnectedDevice(BluetoothDevice device);

    void onA2dpStatus(BluetoothDevice device, int status);

    void onHfpStatus(BluetoothDevice device, int status);

    void onSppStatus(BluetoothDevice device, int status);

    void onDeviceCommand(BluetoothDevice device, CommandBase command);

    void onDeviceData(BluetoothDevice device, byte[] data);

    void onDeviceVoiceData(BluetoothDevice device, byte[] data);

    void onDeviceVoiceData(BluetoothDevice device, VoiceData data);

    void onDeviceVadEnd(BluetoothDevice device);

    void onDeviceResponse(BluetoothDevice device, CommandBase response);

    void onError(BaseError error);
}
