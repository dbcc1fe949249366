// Stand-in for the JieLi RCSP SDK (not served): what a scan found besides the device.
package com.jieli.bluetooth.bean;

import com.jieli.bluetooth.utils.CHexConver;

public class BleScanMessage {
    private byte[] rawData;
    private int rssi;
    private boolean enableConnect;

    public byte[] getRawData() {
        return rawData;
    }

    public BleScanMessage setRawData(byte[] rawData) {
        this.rawData = rawData;
        return this;
    }

    public BleScanMessage setRssi(int rssi) {
        this.rssi = rssi;
        return this;
    }

    public boolean isEnableConnect() {
        return enableConnect;
    }

    public BleScanMessage setEnableConnect(boolean enableConnect) {
        this.enableConnect = enableConnect;
        return this;
    }

    /** The stand-in filter never asks for a product dialog. */
    public boolean isShowDialog() {
        return false;
    }

    @Override
    public String toString() {
        return "BleScanMessage{rssi=" + rssi + ", enableConnect=" + enableConnect
                + ", rawData=" + CHexConver.byte2HexStr(rawData) + '}';
    }
}
