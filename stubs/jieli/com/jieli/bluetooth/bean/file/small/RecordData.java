// Stand-in for the JieLi RCSP SDK (not served): a small health-data file read from a device.
package com.jieli.bluetooth.bean.file.small;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordData implements Parcelable {
    private final int fileType;
    private final int version;
    private final long startTime;
    private final int interval;
    private final int hour;
    private final int minute;
    private final byte[] data;

    public RecordData(int fileType, int version, long startTime, int interval, int hour, int minute, byte[] data) {
        this.fileType = fileType;
        this.version = version;
        this.startTime = startTime;
        this.interval = interval;
        this.hour = hour;
        this.minute = minute;
        this.data = data;
    }

    protected RecordData(Parcel in) {
        fileType = in.readInt();
        version = in.readInt();
        startTime = in.readLong();
        interval = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        data = in.createByteArray();
    }

    public static final Creator<RecordData> CREATOR = new Creator<RecordData>() {
        @Override
        public RecordData createFromParcel(Parcel in) {
            return new RecordData(in);
        }

        @Override
        public RecordData[] newArray(int size) {
            return new RecordData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fileType);
        dest.writeInt(version);
        dest.writeLong(startTime);
        dest.writeInt(interval);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** 3 heart rate, 4 blood oxygen, 5 sleep, 9 steps, 0xFF weight. */
    public int getFileType() { return fileType; }
    public int getVersion() { return version; }
    /** Epoch milliseconds. */
    public long getStartTime() { return startTime; }
    /** Minutes between records. */
    public int getInterval() { return interval; }
    public int getHour() { return hour; }
    public int getMinute() { return minute; }
    public byte[] getData() { return data; }
}
