/*
 * Holds one decoded sample: a time in milliseconds and one or more int values whose meaning
 * depends on the record type that built it. It writes both to a Parcel in the same order the
 * Parcel constructor reads them.
 */
package com.jieli.bluetooth.bean.file.small.v0;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 记录模型
 *
 */
public class Record implements Parcelable {
    private final long time;
    private final int[] value;
    /**
     * The varargs array is kept as given, so single-value and multi-value samples share this one
     * class.
     */
    public Record(long time, int... value) {
        this.time = time;
        this.value = value;
    }

    protected Record(Parcel in) {
        time = in.readLong();
        value = in.createIntArray();
    }

    public static final Creator<Record> CREATOR = new Creator<Record>() {
        @Override
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        @Override
        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    public long getTime() {
        return time;
    }

    public int[] getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(time);
        dest.writeIntArray(value);
    }
}
