// Stand-in for the JieLi RCSP SDK (not served): TWS events (broadcast, settings, TWS link, device requests).
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public interface ITwsEventListener {
    void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg);

    void onDeviceSettingsInfo(BluetoothDevice device, int mask, ADVInfoResponse response);

    void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected);

    void onDeviceRequestOp(BluetoothDevice device, int op);
}
