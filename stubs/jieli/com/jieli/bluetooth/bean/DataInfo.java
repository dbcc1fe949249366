// Stand-in for the JieLi RCSP SDK (not served): one job for a data handler (send or receive).
package com.jieli.bluetooth.bean;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;

public class DataInfo {
    private BluetoothDevice device;
    /** 0: send, 1: receive. */
    private int type;
    private BasePacket basePacket;
    private int timeoutMs;
    private CommandCallback callback;
    private RcspCommandCallback rcspCmdCallback;
    private byte[] recvData;

    public BluetoothDevice getDevice() {
        return device;
    }

    public DataInfo setDevice(BluetoothDevice device) {
        this.device = device;
        return this;
    }

    public int getType() {
        return type;
    }

    public DataInfo setType(int type) {
        this.type = type;
        return this;
    }

    public BasePacket getBasePacket() {
        return basePacket;
    }

    public DataInfo setBasePacket(BasePacket basePacket) {
        this.basePacket = basePacket;
        return this;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public DataInfo setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public CommandCallback getCallback() {
        return callback;
    }

    public DataInfo setCallback(CommandCallback callback) {
        this.callback = callback;
        return this;
    }

    public RcspCommandCallback getRcspCmdCallback() {
        return rcspCmdCallback;
    }

    public DataInfo setRcspCmdCallback(RcspCommandCallback rcspCmdCallback) {
        this.rcspCmdCallback = rcspCmdCallback;
        return this;
    }

    public byte[] getRecvData() {
        return recvData;
    }

    public DataInfo setRecvData(byte[] recvData) {
        this.recvData = recvData;
        return this;
    }
}
