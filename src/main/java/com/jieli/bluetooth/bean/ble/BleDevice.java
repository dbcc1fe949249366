/*
 * Wraps an Android BluetoothDevice together with its GATT handle, a stored MTU and a connection
 * state. The device is fixed at construction, and the other three values are set through setters
 * that return the same instance for chaining. Equality and hashing rely on the wrapped device
 * alone.
 */
package com.jieli.bluetooth.bean.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/**
 * BLE设备
 *
 */
public class BleDevice {
    private final BluetoothDevice device;
    private BluetoothGatt bluetoothGatt;
    private int bleMtu = 20;
    private int connection;

    public BleDevice(BluetoothDevice device) {
        // A new wrapper starts as disconnected, and its GATT handle stays null until
        // setBluetoothGatt is called.
        this.connection = BluetoothProfile.STATE_DISCONNECTED;
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public BluetoothGatt getBluetoothGatt() {
        return bluetoothGatt;
    }

    public BleDevice setBluetoothGatt(BluetoothGatt bluetoothGatt) {
        this.bluetoothGatt = bluetoothGatt;
        return this;
    }

    public int getBleMtu() {
        return bleMtu;
    }

    public BleDevice setBleMtu(int bleMtu) {
        // Values of 128 or more are stored 6 lower, so 247 becomes 241. A value of 127 or less is
        // kept as given.
        this.bleMtu = bleMtu >= 128 ? bleMtu - 6 : bleMtu;
        return this;
    }

    public int getConnection() {
        return connection;
    }

    public BleDevice setConnection(int connection) {
        this.connection = connection;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BleDevice)) return false;
        BleDevice bleDevice = (BleDevice)obj;
        return this.device.equals(bleDevice.device);
    }

    @Override
    public int hashCode(){
        return this.device.hashCode();
    }

    @Override
    public String toString() {
        return "BleDevice{" +
                "device=" + device +
                ", bluetoothGatt=" + bluetoothGatt +
                ", bleMtu=" + bleMtu +
                ", connection=" + connection +
                '}';
    }
}
