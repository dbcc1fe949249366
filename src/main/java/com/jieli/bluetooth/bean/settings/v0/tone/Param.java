/*
 * Holds an operation code and raw payload bytes for one key-tone replacement step, and is the
 * generic holder when the op is neither end nor start. The constructor runs parseData on the
 * payload, and through virtual dispatch subclasses fill their own fields at that point. In the
 * Parcel form the op comes first, then the payload, and subclasses append their fields after
 * these.
 */
package com.jieli.bluetooth.bean.settings.v0.tone;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

/**
 * 终端的键音数据参数
 */
public class Param implements IDataOp, Parcelable {

    /**
     * 操作类型: 结束
     */
    public static final int OP_END = 0;

    /**
     * 操作类型：开始
     */
    public static final int OP_START = 1;

    /**
     * 操作类型
     */
    private final int op;

    /**
     * 功能负载数据
     */
    private final byte[] payload;

    public Param(int op, byte[] payload) {
        this.op = op;
        this.payload = payload;
        // This call runs before any subclass constructor body or field initializer. An override
        // must not rely on subclass state, and a subclass field given an initializer would
        // overwrite what was parsed here.
        parseData(payload);
    }

    protected Param(Parcel in) {
        op = in.readInt();
        // No parseData call here: subclasses restore their fields from the Parcel instead.
        payload = in.createByteArray();
    }

    public static final Creator<Param> CREATOR = new Creator<Param>() {
        @Override
        public Param createFromParcel(Parcel in) {
            return new Param(in);
        }

        @Override
        public Param[] newArray(int size) {
            return new Param[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(op);
        dest.writeByteArray(payload);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getOp() {
        return op;
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public byte[] toData() {
        // Returns the stored array itself, so a caller that changes it changes this object's
        // payload.
        return payload;
    }

    @Override
    public int parseData(byte[] datas) {
        // The base form only reports how many bytes it would take: all of them, or 0 for null or
        // empty input.
        if (datas == null || datas.length == 0) return 0;
        return datas.length;
    }

    @Override
    public String toString() {
        return "Param{" +
                "op=" + op +
                ", payload=" + CHexConver.byte2HexStr(payload) +
                '}';
    }
}
