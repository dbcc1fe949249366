// Stand-in for the JieLi RCSP SDK (not served): what the BLE and SPP modules share. A link goes to
// the stand-in earbuds with the device's address; connecting succeeds only while they are present.
// Events are delivered on the main looper.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.utils.BluetoothUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.earbuds.Earbuds;
import standin.jieli.JieLiEarbuds;

abstract class EarbudsLinkModule {
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected BluetoothOption option;
    private final Map<String, BluetoothDevice> connected = new LinkedHashMap<>();
    private BluetoothDevice connectingDevice;
    private BluetoothDevice currentDevice;

    EarbudsLinkModule(BluetoothOption option) {
        this.option = option;
    }

    /** 0 disconnected, 1 connected, 2 failed. */
    protected abstract void onConnection(BluetoothDevice device, int status);

    protected abstract void onData(BluetoothDevice device, byte[] data);

    public void setBluetoothOption(BluetoothOption option) {
        this.option = option;
    }

    protected int connect(BluetoothDevice device) {
        if (device == null) return 4097;
        if (connectingDevice != null) return 12302;
        if (isConnected(device)) return 0;
        connectingDevice = device;
        handler.post(() -> {
            connectingDevice = null;
            Earbuds earbuds = Earbuds.find(device.getAddress());
            if (earbuds == null) {
                onConnection(device, 2);
                return;
            }
            JieLiEarbuds.of(earbuds).connect(device, new JieLiEarbuds.Link() {
                @Override
                public void onData(byte[] data) {
                    if (isConnected(device)) EarbudsLinkModule.this.onData(device, data);
                }

                @Override
                public void onDropped() {
                    if (connected.remove(device.getAddress()) != null) {
                        if (BluetoothUtil.deviceEquals(currentDevice, device)) currentDevice = null;
                        onConnection(device, 0);
                    }
                }
            });
            connected.put(device.getAddress(), device);
            onConnection(device, 1);
        });
        return 0;
    }

    protected boolean disconnect(BluetoothDevice device) {
        if (device == null || connected.remove(device.getAddress()) == null) return false;
        if (BluetoothUtil.deviceEquals(currentDevice, device)) currentDevice = null;
        Earbuds earbuds = Earbuds.find(device.getAddress());
        if (earbuds != null) JieLiEarbuds.of(earbuds).disconnect(device);
        handler.post(() -> onConnection(device, 0));
        return true;
    }

    protected boolean write(BluetoothDevice device, byte[] data) {
        Earbuds earbuds = device == null ? null : Earbuds.find(device.getAddress());
        if (earbuds == null || !isConnected(device)) return false;
        return JieLiEarbuds.of(earbuds).write(device, data);
    }

    protected boolean isConnected(BluetoothDevice device) {
        return device != null && connected.containsKey(device.getAddress());
    }

    protected List<BluetoothDevice> connectedDevices() {
        return new ArrayList<>(connected.values());
    }

    protected BluetoothDevice connectingDevice() {
        return connectingDevice;
    }

    /** The device chosen with setCurrent, else the first connected one. */
    protected BluetoothDevice current() {
        if (currentDevice != null && isConnected(currentDevice)) return currentDevice;
        return connected.isEmpty() ? null : connected.values().iterator().next();
    }

    protected void setCurrent(BluetoothDevice device) {
        currentDevice = device;
    }

    /** Drops every link without telling the listener. */
    protected void closeAll() {
        handler.removeCallbacksAndMessages(null);
        for (BluetoothDevice device : connectedDevices()) {
            Earbuds earbuds = Earbuds.find(device.getAddress());
            if (earbuds != null) JieLiEarbuds.of(earbuds).disconnect(device);
        }
        connected.clear();
        connectingDevice = null;
        currentDevice = null;
    }
}
