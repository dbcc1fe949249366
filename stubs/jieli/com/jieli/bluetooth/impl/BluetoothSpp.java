// Stand-in for the JieLi RCSP SDK (not served): the SPP (RFCOMM) link module, linked to the stand-in
// earbuds.
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtSppListener;

import java.util.List;

public class BluetoothSpp extends EarbudsLinkModule {
    private OnBtSppListener listener;

    public BluetoothSpp(Context context, BluetoothPair pair, BluetoothOption option, OnBtSppListener listener) {
        super(option);
        this.listener = listener;
    }

    @Override
    protected void onConnection(BluetoothDevice device, int status) {
        if (listener != null) listener.onSppConnection(device, status);
    }

    @Override
    protected void onData(BluetoothDevice device, byte[] data) {
        if (listener != null) listener.onSppDataNotify(device, option.getSppUUID(), data);
    }

    public BluetoothDevice getConnectedSPPDevice() {
        return current();
    }

    public void setConnectedSppDevice(BluetoothDevice device) {
        setCurrent(device);
    }

    public List<BluetoothDevice> getConnectedSppDevices() {
        return connectedDevices();
    }

    public boolean isConnectedSppDevice(BluetoothDevice device) {
        return isConnected(device);
    }

    public boolean isSppConnecting() {
        return connectingDevice() != null;
    }

    public BluetoothDevice getSppConnectingDevice() {
        return connectingDevice();
    }

    public int connectSPPDevice(BluetoothDevice device) {
        return connect(device);
    }

    public boolean disconnectSPPDevice(BluetoothDevice device) {
        return disconnect(device);
    }

    /**
     * This stub opens no RFCOMM socket, and the bytes go straight to the earbuds linked to the
     * device's address.
     */
    public boolean writeDataToSppDevice(BluetoothDevice device, byte[] data) {
        return write(device, data);
    }

    public void removeListener(OnBtSppListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void destroy() {
        closeAll();
    }
}
