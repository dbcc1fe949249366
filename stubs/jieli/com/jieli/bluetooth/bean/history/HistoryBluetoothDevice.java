// Stand-in for the JieLi RCSP SDK (not served): a device this phone has connected before.
package com.jieli.bluetooth.bean.history;

import java.util.Objects;

public class HistoryBluetoothDevice {
    private String address;
    /** BluetoothDevice type of the recorded address, 0 when unknown. */
    private int type;
    private int chipType;
    /** 0: BLE, 1: SPP. */
    private int connectType;
    private String mappedAddress;
    private int vid;
    private int uid;
    private int pid;
    private int version;
    private long connectTime;

    public String getAddress() { return address; }
    public HistoryBluetoothDevice setAddress(String address) { this.address = address; return this; }
    public int getType() { return type; }
    public HistoryBluetoothDevice setType(int type) { this.type = type; return this; }
    public int getChipType() { return chipType; }
    public HistoryBluetoothDevice setConnectType(int connectType) { this.connectType = connectType; return this; }
    public HistoryBluetoothDevice setMappedAddress(String mappedAddress) { this.mappedAddress = mappedAddress; return this; }
    public HistoryBluetoothDevice setVid(int vid) { this.vid = vid; return this; }
    public HistoryBluetoothDevice setUid(int uid) { this.uid = uid; return this; }
    public HistoryBluetoothDevice setPid(int pid) { this.pid = pid; return this; }
    public HistoryBluetoothDevice setVersion(int version) { this.version = version; return this; }
    public HistoryBluetoothDevice setConnectTime(long connectTime) { this.connectTime = connectTime; return this; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryBluetoothDevice)) return false;
        return Objects.equals(address, ((HistoryBluetoothDevice) o).address);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(address);
    }

    @Override
    public String toString() {
        return "HistoryBluetoothDevice{address=" + address + ", type=" + type + ", connectType=" + connectType
                + ", mappedAddress=" + mappedAddress + ", vid=" + vid + ", uid=" + uid + ", pid=" + pid
                + ", version=" + version + ", connectTime=" + connectTime + '}';
    }
}
