/*
 * Decodes a heart-rate RecordData (file type 3, version 0) into timestamped single-value Record
 * entries and lets the result travel through an Android Parcel. The public constructor parses at
 * once. The Parcel constructor rebuilds the source data and the already-parsed list without
 * parsing again, so both must be read in the order writeToParcel writes them.
 */
package com.jieli.bluetooth.bean.file.small.v0;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.bean.file.small.RecordData;
import com.jieli.bluetooth.utils.CHexConver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 心跳记录
 * 心跳数据类型：3
 *
 */
public class HeartRateRecord implements Parcelable {
    private final RecordData recordData;
    /**
     * Returned directly by getRecordList, so callers see and can change this same list; it stays
     * empty when the type or version does not match.
     */
    private final List<Record> recordList;

    public HeartRateRecord(RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseHeartRate(recordData);
    }

    protected HeartRateRecord(Parcel in) {
        recordData = in.readParcelable(RecordData.class.getClassLoader());
        recordList = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Creator<HeartRateRecord> CREATOR = new Creator<HeartRateRecord>() {
        @Override
        public HeartRateRecord createFromParcel(Parcel in) {
            return new HeartRateRecord(in);
        }

        @Override
        public HeartRateRecord[] newArray(int size) {
            return new HeartRateRecord[size];
        }
    };

    public RecordData getRecordData() {
        return recordData;
    }

    public List<Record> getRecordList() {
        return recordList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(recordData, flags);
        dest.writeTypedList(recordList);
    }

    /**
     * Byte i is stamped at the start time plus i times the interval in minutes, because one
     * interval is added to the calendar before each entry after the first.
     */
    private void parseHeartRate(RecordData recordData) {
        int type = recordData.getFileType();
        if (type != 3 || recordData.getVersion() != 0) {
            return;
        }
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        for (int index = 0; index < data.length; index++) {
            if (index > 0) {
                calendar.add(Calendar.MINUTE, recordData.getInterval());
            }
            recordList.add(new Record(calendar.getTimeInMillis(), CHexConver.byteToInt(data[index])));
        }
    }
}
