// Stand-in for the JieLi RCSP SDK (not served): a public-settings function frame
// (function id, version, op, payload).
package com.jieli.bluetooth.bean.settings.v0;

import android.os.Parcel;

import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.utils.CHexConver;

public class SettingFunction extends SettingData {
    private int function;
    private int version;
    private int op;
    private byte[] payload = new byte[0];

    public SettingFunction(byte[] datas) {
        parseData(datas);
    }

    public SettingFunction(int function, int version, int op, byte[] payload) {
        this.function = function;
        this.version = version;
        this.op = op;
        this.payload = payload == null ? new byte[0] : payload;
    }

    protected SettingFunction(Parcel in) {
        function = in.readInt();
        version = in.readInt();
        op = in.readInt();
        payload = in.createByteArray();
    }

    /** 1-4: charging case functions, 6: tone replacement. */
    public int getFunction() {
        return function;
    }

    public int getOp() {
        return op;
    }

    public byte[] getPayload() {
        return payload;
    }

    public byte[] toData() {
        byte[] data = new byte[3 + payload.length];
        data[0] = (byte) function;
        data[1] = (byte) version;
        data[2] = (byte) op;
        System.arraycopy(payload, 0, data, 3, payload.length);
        return data;
    }

    /** @return the bytes consumed, 0 when the data is too short */
    public int parseData(byte[] datas) {
        if (datas == null || datas.length < 3) return 0;
        function = datas[0] & 0xFF;
        version = datas[1] & 0xFF;
        op = datas[2] & 0xFF;
        payload = new byte[datas.length - 3];
        System.arraycopy(datas, 3, payload, 0, payload.length);
        return datas.length;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{function=" + function + ", op=" + op + ", payload=" + CHexConver.byte2HexStr(payload) + '}';
    }
}
