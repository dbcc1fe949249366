// Stand-in for the JieLi RCSP SDK (not served): the BLE link module, linked to the stand-in earbuds
// (no GATT: writes go to the earbuds, their notifications come back on the notify characteristic).
package com.jieli.bluetooth.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.interfaces.bluetooth.OnBtBleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothBle extends EarbudsLinkModule {
    private static final int DEFAULT_MTU = 23;
    private OnBtBleListener listener;
    private final Map<String, Integer> mtus = new HashMap<>();

    public interface OnWriteDataCallback {
        void onBleResult(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, boolean result, byte[] data);
    }

    public BluetoothBle(Context context, BluetoothPair pair, BluetoothOption option, OnBtBleListener listener) {
        super(option);
        this.listener = listener;
    }

    @Override
    protected void onConnection(BluetoothDevice device, int status) {
        if (status != 1) mtus.remove(device.getAddress());
        if (listener != null) listener.onBleConnection(device, status);
    }

    @Override
    protected void onData(BluetoothDevice device, byte[] data) {
        if (listener != null) {
            listener.onBleDataNotify(device, option.getBleServiceUUID(), option.getBleNotificationUUID(), data);
        }
    }

    public BluetoothDevice getConnectedBleDevice() {
        return current();
    }

    public void setConnectedBleDevice(BluetoothDevice device) {
        setCurrent(device);
    }

    /** The stand-in link has no GATT. */
    public BluetoothGatt getConnectedBluetoothGatt() {
        return null;
    }

    public BluetoothGatt getDeviceGatt(BluetoothDevice device) {
        return null;
    }

    public List<BluetoothDevice> getConnectedBleDevices() {
        return connectedDevices();
    }

    public boolean isConnectedBleDevice(BluetoothDevice device) {
        return isConnected(device);
    }

    public boolean isBleConnecting() {
        return connectingDevice() != null;
    }

    public BluetoothDevice getConnectingBleDevice() {
        return connectingDevice();
    }

    public int getBleMtu(BluetoothDevice device) {
        Integer mtu = device == null ? null : mtus.get(device.getAddress());
        return mtu == null ? DEFAULT_MTU : mtu;
    }

    public int connectBLEDevice(BluetoothDevice device) {
        return connect(device);
    }

    public boolean disconnectBLEDevice(BluetoothDevice device) {
        return disconnect(device);
    }

    public boolean requestBleMtu(BluetoothDevice device, int mtu) {
        if (!isConnected(device)) return false;
        // In this stub the requested MTU is stored as asked and reported with status 0 without
        // involving the device, unlike a GATT MTU request, where the peer negotiates the value and
        // may grant a smaller one.
        handler.post(() -> {
            mtus.put(device.getAddress(), mtu);
            if (listener != null) listener.onBleMtuChanged(device, mtu, 0);
        });
        return true;
    }

    public void writeDataByBleAsync(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data,
                                    OnWriteDataCallback callback) {
        boolean ret = write(device, data);
        if (callback != null) {
            handler.post(() -> callback.onBleResult(device, serviceUUID, characteristicUUID, ret, data));
        }
    }

    /**
     * Both UUIDs are ignored in this stub, and the bytes go to the earbuds linked to the device's
     * address instead of to a GATT characteristic.
     */
    public boolean writeDataByBleSync(BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data) {
        return write(device, data);
    }

    public void removeListener(OnBtBleListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void destroy() {
        closeAll();
        mtus.clear();
    }
}
