// Stand-in for the JieLi RCSP SDK (not served): Bluetooth helpers on Android's adapter. Whether a
// bonded device's audio link is up is read from the stand-in earbuds (present = in range and on).
package com.jieli.bluetooth.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.jieli.bluetooth.bean.BluetoothOption;
import com.jieli.bluetooth.tool.DeviceAddrManager;

import java.util.ArrayList;
import java.util.List;

import standin.earbuds.Earbuds;

@SuppressLint("MissingPermission")
public class BluetoothUtil {

    public static String printBtDeviceInfo(BluetoothDevice device) {
        if (device == null) return "null";
        String name;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            name = null;
        }
        return name + "(" + device.getAddress() + ")";
    }

    public static boolean isBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean enableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    public static boolean disableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && (!adapter.isEnabled() || adapter.disable());
    }

    public static BluetoothDevice getRemoteDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return null;
        return adapter.getRemoteDevice(address);
    }

    public static List<BluetoothDevice> getPairedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.getBondedDevices() == null) return new ArrayList<>();
        return new ArrayList<>(adapter.getBondedDevices());
    }

    public static List<BluetoothDevice> getPairedBLEDevices() {
        List<BluetoothDevice> list = new ArrayList<>();
        for (BluetoothDevice device : getPairedDevices()) {
            if (device.getType() != BluetoothDevice.DEVICE_TYPE_CLASSIC) list.add(device);
        }
        return list;
    }

    /** Bonded devices whose classic link is up. */
    public static List<BluetoothDevice> getSystemConnectedBtDeviceList() {
        List<BluetoothDevice> list = new ArrayList<>();
        for (BluetoothDevice device : getPairedDevices()) {
            if (isBTConnected(device)) list.add(device);
        }
        return list;
    }

    public static List<BluetoothDevice> getConnectedBleDeviceList(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (manager == null) return new ArrayList<>();
        return new ArrayList<>(manager.getConnectedDevices(BluetoothProfile.GATT));
    }

    /** A bonded device is linked (A2DP/HFP) while its earbuds are present. */
    public static boolean isBTConnected(BluetoothDevice device) {
        return device != null && device.getBondState() == BluetoothDevice.BOND_BONDED
                && Earbuds.find(device.getAddress()) != null;
    }

    public static boolean deviceHasHfp(BluetoothDevice device) {
        return device != null && Earbuds.find(device.getAddress()) != null;
    }

    public static boolean deviceHasA2dp(BluetoothDevice device) {
        return device != null && Earbuds.find(device.getAddress()) != null;
    }

    public static boolean isUseBle(BluetoothOption option, BluetoothDevice device) {
        return getDeviceProtocol(option, device) == 0;
    }

    /** The way saved for the device (or its mapped address), else the option's priority: 0 BLE, 1 SPP. */
    public static int getDeviceProtocol(BluetoothOption option, BluetoothDevice device) {
        if (device != null) {
            DeviceAddrManager addrManager = DeviceAddrManager.getInstance();
            int way = addrManager.getDeviceConnectWay(device.getAddress());
            if (way == -1) way = addrManager.getDeviceConnectWay(addrManager.getDeviceAddr(device.getAddress()));
            if (way != -1) return way;
        }
        return option == null ? 0 : option.getPriority();
    }

    public static boolean deviceEquals(BluetoothDevice device1, BluetoothDevice device2) {
        return device1 != null && device2 != null && device1.getAddress().equals(device2.getAddress());
    }
}
