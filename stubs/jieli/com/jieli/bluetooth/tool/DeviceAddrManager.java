// Stand-in for the JieLi RCSP SDK (not served): the BLE <-> classic address pairs, the link way (0 BLE,
// 1 SPP) of each address and the history of connected devices (most recent last). Kept in memory.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.jieli.bluetooth.bean.history.HistoryBluetoothDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceAddrManager {
    private static volatile DeviceAddrManager instance;

    /** Both directions of each BLE <-> classic pair. */
    private final Map<String, String> mappedAddr = new HashMap<>();
    private final Map<String, Integer> connectWay = new HashMap<>();
    private final List<HistoryBluetoothDevice> history = new ArrayList<>();
    private String cacheBleDeviceAddr;

    public static boolean isInit() {
        return instance != null;
    }

    public static void init(Context context) {
        getInstance();
    }

    public static DeviceAddrManager getInstance() {
        if (instance == null) {
            synchronized (DeviceAddrManager.class) {
                if (instance == null) instance = new DeviceAddrManager();
            }
        }
        return instance;
    }

    public synchronized List<HistoryBluetoothDevice> getHistoryBtDeviceList() {
        return new ArrayList<>(history);
    }

    public synchronized void syncHistoryBluetoothDeviceRecord(List<HistoryBluetoothDevice> list) {
        history.clear();
        history.addAll(list);
    }

    public synchronized void clearHistoryDeviceList() {
        history.clear();
    }

    public synchronized String getDeviceAddr(String address) {
        return address == null ? null : mappedAddr.get(address);
    }

    public boolean isMatchDevice(String address1, String address2) {
        if (address1 == null || address2 == null) return false;
        return address1.equals(address2) || address2.equals(getDeviceAddr(address1));
    }

    public boolean isMatchDevice(BluetoothDevice device1, BluetoothDevice device2) {
        return device1 != null && device2 != null && isMatchDevice(device1.getAddress(), device2.getAddress());
    }

    public HistoryBluetoothDevice findHistoryBluetoothDevice(BluetoothDevice device) {
        return device == null ? null : findHistoryBluetoothDevice(device.getAddress());
    }

    public synchronized HistoryBluetoothDevice findHistoryBluetoothDevice(String address) {
        if (address == null) return null;
        for (HistoryBluetoothDevice h : history) {
            if (isMatchDevice(address, h.getAddress())) return h;
        }
        return null;
    }

    /** @return the index of the record with this address, or -1 */
    public int isContains(List<HistoryBluetoothDevice> list, String address) {
        if (list == null || address == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (address.equals(list.get(i).getAddress())) return i;
        }
        return -1;
    }

    /** Stores a BLE <-> classic pair; result 2 when the classic device had another BLE address. */
    public synchronized SaveAddrResult putDeviceAddr(String bleAddr, String edrAddr) {
        if (!BluetoothAdapter.checkBluetoothAddress(bleAddr) || !BluetoothAdapter.checkBluetoothAddress(edrAddr)) {
            return new SaveAddrResult(0, null);
        }
        String oldBle = mappedAddr.get(edrAddr);
        if (oldBle != null && !oldBle.equals(bleAddr)) mappedAddr.remove(oldBle);
        if (!bleAddr.equals(edrAddr)) {
            mappedAddr.put(bleAddr, edrAddr);
            mappedAddr.put(edrAddr, bleAddr);
        }
        boolean changed = oldBle != null && !oldBle.equals(bleAddr);
        return new SaveAddrResult(changed ? 2 : 1, changed ? oldBle : null);
    }

    public synchronized void removeDeviceAddr(String address) {
        String other = mappedAddr.remove(address);
        if (other != null) mappedAddr.remove(other);
    }

    /** The record of the device now uses this address and way. */
    public synchronized void updateHistoryBtDeviceInfo(BluetoothDevice device, int way, String address) {
        HistoryBluetoothDevice h = findHistoryBluetoothDevice(device);
        if (h == null || address == null) return;
        h.setAddress(address).setConnectType(way).setMappedAddress(mappedAddr.get(address));
        connectWay.put(address, way);
    }

    public synchronized void updateHistoryBtDeviceInfo(BluetoothDevice device, int vid, int uid, int pid) {
        HistoryBluetoothDevice h = findHistoryBluetoothDevice(device);
        if (h != null) h.setVid(vid).setUid(uid).setPid(pid);
    }

    public synchronized void updateHistoryBtDeviceInfo(BluetoothDevice device, int version) {
        HistoryBluetoothDevice h = findHistoryBluetoothDevice(device);
        if (h != null) h.setVersion(version);
    }

    /** Records a connection: the way used and the device as the most recent history entry. */
    public synchronized void saveBluetoothDeviceAddr(BluetoothDevice device, int protocol) {
        if (device == null) return;
        String address = device.getAddress();
        connectWay.put(address, protocol);
        HistoryBluetoothDevice h = findHistoryBluetoothDevice(address);
        if (h == null) {
            h = new HistoryBluetoothDevice().setAddress(address).setType(device.getType());
        }
        history.remove(h);
        history.add(h.setConnectType(protocol).setMappedAddress(mappedAddr.get(address))
                .setConnectTime(System.currentTimeMillis()));
    }

    public synchronized void saveDeviceConnectWay(BluetoothDevice device, int way) {
        if (device != null) connectWay.put(device.getAddress(), way);
    }

    /** @return 0 BLE, 1 SPP, -1 unknown */
    public synchronized int getDeviceConnectWay(String address) {
        Integer way = address == null ? null : connectWay.get(address);
        return way == null ? -1 : way;
    }

    public synchronized void saveCacheBleDeviceAddr(BluetoothDevice device) {
        if (device != null) cacheBleDeviceAddr = device.getAddress();
    }

    public synchronized String getCacheBleDeviceAddr() {
        return cacheBleDeviceAddr;
    }

    public synchronized void removeCacheBluetoothDeviceAddr() {
        cacheBleDeviceAddr = null;
    }

    /** The records are kept for the next connection; nothing to free. */
    public void release() {
    }

    public static class SaveAddrResult {
        private final int result;
        private final String replaceBleAddr;

        public SaveAddrResult(int result, String replaceBleAddr) {
            this.result = result;
            this.replaceBleAddr = replaceBleAddr;
        }

        /** 0 not saved, 1 saved, 2 saved and the BLE address changed. */
        public int getResult() {
            return result;
        }

        public String getReplaceBleAddr() {
            return replaceBleAddr;
        }
    }
}
