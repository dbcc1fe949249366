/*
 * Carries the end step of a key-tone replacement as a single reason byte. The reason can come from
 * a received payload, from a value to send, or from a Parcel.
 */
package com.jieli.bluetooth.bean.settings.v0.tone;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.utils.CHexConver;

/**
 * 结束键音数据参数
 */
public class EndParam extends Param {
    /**
     * 原因
     */
    private int reason;

    /**
     * The reason is filled by parseData, which the Param constructor calls. The field has no
     * initializer, so the parsed value is not reset after super returns.
     */
    public EndParam(byte[] payload) {
        super(OP_END, payload);
    }

    public EndParam(int reason) {
        // Only the low 8 bits of reason reach the payload: 300, for example, is sent as 44. The
        // field still keeps 300, because it is assigned after super returns.
        super(OP_END, new byte[]{(byte) reason});
        this.reason = reason;
    }

    protected EndParam(Parcel in) {
        super(in);
        // Read after super(in), because writeToParcel writes the base op and payload before the
        // reason.
        reason = in.readInt();
    }

    public static final Creator<EndParam> CREATOR = new Creator<EndParam>() {
        @Override
        public EndParam createFromParcel(Parcel in) {
            return new EndParam(in);
        }

        @Override
        public EndParam[] newArray(int size) {
            return new EndParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(reason);
    }

    public int getReason() {
        return reason;
    }

    @Override
    public int parseData(byte[] datas) {
        // Only the first byte is used, so the return is 1. Null or empty input returns 0 and
        // leaves reason untouched.
        if (datas == null || datas.length == 0) return 0;
        reason = CHexConver.byteToInt(datas[0]);
        return 1;
    }

    @Override
    public String toString() {
        return "EndParam{" +
                "reason=" + reason +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
