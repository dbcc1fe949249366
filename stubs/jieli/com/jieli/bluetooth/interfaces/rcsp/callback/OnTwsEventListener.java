// Stand-in for the JieLi RCSP SDK (not served): ITwsEventListener with empty bodies.
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;

public abstract class OnTwsEventListener implements ITwsEventListener {
    @Override
    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
    }

    @Override
    public void onDeviceSettingsInfo(BluetoothDevice device, int mask, ADVInfoResponse response) {
    }

    @Override
    public void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected) {
    }

    @Override
    public void onDeviceRequestOp(BluetoothDevice device, int op) {
    }
}
