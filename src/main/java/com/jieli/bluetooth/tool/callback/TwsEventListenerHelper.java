/*
 * Relays device-initiated TWS notifications to every registered ITwsEventListener via
 * CbBasicHelper. It uses the inherited default constructor, so calls from background threads are
 * posted to the main looper and calls on the main thread run inline.
 */
package com.jieli.bluetooth.tool.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.device.DevBroadcastMsg;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.interfaces.rcsp.callback.ITwsEventListener;

/**
 * 设备主动通知相关的回调结果
 */
public class TwsEventListenerHelper extends CbBasicHelper<ITwsEventListener> implements ITwsEventListener {
    @Override
    public void onDeviceBroadcast(BluetoothDevice device, DevBroadcastMsg broadcastMsg) {
        postCbEvent(listener -> listener.onDeviceBroadcast(device, broadcastMsg));
    }

    @Override
    public void onDeviceSettingsInfo(BluetoothDevice device, int mask, ADVInfoResponse response) {
        // mask and response are forwarded together untouched; listeners interpret the mask
        // themselves.
        postCbEvent(listener -> listener.onDeviceSettingsInfo(device, mask, response));
    }

    @Override
    public void onTwsStatusChange(BluetoothDevice device, boolean isTwsConnected) {
        postCbEvent(listener -> listener.onTwsStatusChange(device, isTwsConnected));
    }

    @Override
    public void onDeviceRequestOp(BluetoothDevice device, int reason) {
        postCbEvent(listener -> listener.onDeviceRequestOp(device, reason));
    }
}
