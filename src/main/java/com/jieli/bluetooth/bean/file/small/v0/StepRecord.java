/*
 * Decodes a step-count RecordData (file type 9, version 0) into timestamped Record entries that
 * carry step, calorie and distance values. It supports Parcel round trips that restore the parsed
 * list without parsing again. Each 6-byte entry splits into three 2-byte fields in that order.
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
 * 计步记录
 * 计步数据类型：9
 *
 */
public class StepRecord implements Parcelable {
    private final RecordData recordData;
    /**
     * Exposed directly by getRecordList; it is empty when the type or version does not match or
     * the data holds fewer than 6 bytes.
     */
    private final List<Record> recordList;

    public StepRecord(RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseStep(recordData);
    }

    protected StepRecord(Parcel in) {
        recordData = in.readParcelable(RecordData.class.getClassLoader());
        recordList = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Creator<StepRecord> CREATOR = new Creator<StepRecord>() {
        @Override
        public StepRecord createFromParcel(Parcel in) {
            return new StepRecord(in);
        }

        @Override
        public StepRecord[] newArray(int size) {
            return new StepRecord[size];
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


    private void parseStep(RecordData recordData) {
        int type = recordData.getFileType();
        if (type != 9 || recordData.getVersion() != 0) {
            return;
        }
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        int pos = 0, index = 0;
        // Only complete entries are read: 14 bytes give two entries, and the last 2 bytes are
        // ignored.
        while (pos + 6 <= data.length) {
            // Entries after the first are spaced one interval in minutes apart, counting from the
            // start time.
            if (index > 0) {
                calendar.add(Calendar.MINUTE, recordData.getInterval());
            }
            int step = CHexConver.bytesToInt(data, pos, 2);
            pos += 2;
            int calories = CHexConver.bytesToInt(data, pos, 2);
            pos += 2;
            int distance = CHexConver.bytesToInt(data, pos, 2);
            pos += 2;
            // Values are stored as step, calories and distance, so readers index them 0, 1 and 2.
            recordList.add(new Record(calendar.getTimeInMillis(), step, calories, distance));
            index++;
        }
    }
}
