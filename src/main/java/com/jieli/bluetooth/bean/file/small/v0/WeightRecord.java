/*
 * Decodes a weight RecordData (file type 0xFF, version 0) into timestamped Record entries made of
 * an integer part and a hundredths part, and converts such an entry back into a float weight.
 * Parsed entries travel through a Parcel in the same order the Parcel constructor reads them, so
 * nothing is re-parsed after a round trip.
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
 * 体重记录
 * 体重数据类型：255
 *
 */
public class WeightRecord implements Parcelable {
    private final RecordData recordData;
    private final List<Record> recordList;

    public WeightRecord(RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseWeight(recordData);
    }

    protected WeightRecord(Parcel in) {
        recordData = in.readParcelable(RecordData.class.getClassLoader());
        recordList = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Creator<WeightRecord> CREATOR = new Creator<WeightRecord>() {
        @Override
        public WeightRecord createFromParcel(Parcel in) {
            return new WeightRecord(in);
        }

        @Override
        public WeightRecord[] newArray(int size) {
            return new WeightRecord[size];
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
     * Returns 0 for a null or empty record and the lone value when only one is present. Otherwise
     * it returns the integer part plus the second value divided by 100, so values 65 and 42 give
     * 65.42.
     */
    public float getWeightRecord(Record record) {
        if (record == null || record.getValue().length == 0) {
            return 0;
        }
        if (record.getValue().length < 2) {
            return record.getValue()[0];
        }
        return record.getValue()[0] + (record.getValue()[1] / 100.0F);
    }

    private void parseWeight(RecordData recordData) {
        int type = recordData.getFileType();
        if (type != 0xFF || recordData.getVersion() != 0) {
            return;
        }
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        int pos = 0, index = 0;
        // Each 2-byte pair forms one entry, stamped one interval in minutes after the previous
        // one; an odd trailing byte is ignored.
        while (pos + 2 <= data.length) {
            if (index > 0) {
                calendar.add(Calendar.MINUTE, recordData.getInterval());
            }
            int integer = CHexConver.byteToInt(data[pos++]);
            // A fraction read as 150 is stored as 50, which keeps it from carrying into the
            // integer part.
            int fraction = CHexConver.byteToInt(data[pos++]) % 100;
            recordList.add(new Record(calendar.getTimeInMillis(), integer, fraction));
            index++;
        }
    }
}
