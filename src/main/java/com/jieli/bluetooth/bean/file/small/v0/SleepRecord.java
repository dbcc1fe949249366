/*
 * Decodes a sleep RecordData (file type 5, version 0) into timestamped Record entries and grades
 * sleep metrics from those entries. When the source's hour and minute are both 0xFF, the data is
 * treated as analysis data in 7-byte entries; otherwise it is read as 2-byte entries. The same
 * check drives the four evaluate methods, which return a grade only for analysis data. Parsed
 * results survive Parcel round trips without re-parsing.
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
 * 睡眠记录
 * 睡眠数据类型：5
 *
 */
public class SleepRecord implements Parcelable {
    public static final int TYPE_CLEAR = 0xFF;
    public static final int TYPE_LIGHT_SLEEP = 1;// 浅睡
    public static final int TYPE_DEEP_SLEEP = 2;// 深睡
    public static final int TYPE_REM = 3;// 快速眼动
    public static final int TYPE_SNOOZE = 4;// 打盹

    /**
     * The 2-bit grade read by sleepEvaluate yields 0 to 3, and -1 is returned when no grade can be
     * read.
     */
    public static final int EVALUATE_UNKNOWN = -1;// 未知级别
    public static final int EVALUATE_NOT_UPDATED = 0; // 未上传
    public static final int EVALUATE_LOW = 1; // 低
    public static final int EVALUATE_NORMAL = 2; // 正常
    public static final int EVALUATE_HIGH = 3; // 高
    private final RecordData recordData;
    private final List<Record> recordList;

    public SleepRecord(RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseSleep(recordData);
    }

    protected SleepRecord(Parcel in) {
        recordData = in.readParcelable(RecordData.class.getClassLoader());
        recordList = in.createTypedArrayList(Record.CREATOR);
    }

    public static final Creator<SleepRecord> CREATOR = new Creator<SleepRecord>() {
        @Override
        public SleepRecord createFromParcel(Parcel in) {
            return new SleepRecord(in);
        }

        @Override
        public SleepRecord[] newArray(int size) {
            return new SleepRecord[size];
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
     * Marks the source as analysis data; parseSleep repeats this same test to pick the 7-byte
     * entry layout.
     */
    public boolean isAnalyzeData() {
        return recordData.getHour() == 0xFF && recordData.getMinute() == 0xFF;
    }

    /**
     * 睡眠时长值高低的评价结果
     *
     * @param record 睡眠基础记录
     * @return 评价等级
     * @see SleepRecord#EVALUATE_NOT_UPDATED
     * @see SleepRecord#EVALUATE_HIGH
     * @see SleepRecord#EVALUATE_LOW
     * @see SleepRecord#EVALUATE_NORMAL
     * @see SleepRecord#EVALUATE_UNKNOWN
     */
    public int sleepDurationEvaluate(Record record) {
        // Reads bits 0 and 1 of the fifth value.
        return sleepEvaluate(record, 0);
    }

    /**
     * 深睡数值高低的评价结果
     *
     * @param record 睡眠基础记录
     * @return 评价等级
     * @see SleepRecord#EVALUATE_NOT_UPDATED
     * @see SleepRecord#EVALUATE_HIGH
     * @see SleepRecord#EVALUATE_LOW
     * @see SleepRecord#EVALUATE_NORMAL
     * @see SleepRecord#EVALUATE_UNKNOWN
     */
    public int deepSleepEvaluate(Record record) {
        // Reads bits 2 and 3 of the fifth value.
        return sleepEvaluate(record, 1);
    }

    /**
     * 浅睡数值高低的评价结果
     *
     * @param record 睡眠基础记录
     * @return 评价等级
     * @see SleepRecord#EVALUATE_NOT_UPDATED
     * @see SleepRecord#EVALUATE_HIGH
     * @see SleepRecord#EVALUATE_LOW
     * @see SleepRecord#EVALUATE_NORMAL
     * @see SleepRecord#EVALUATE_UNKNOWN
     */
    public int lightSleepEvaluate(Record record) {
        // Reads bits 4 and 5 of the fifth value.
        return sleepEvaluate(record, 2);
    }

    /**
     * 快速眼动数值高低的评价结果
     *
     * @param record 睡眠基础记录
     * @return 评价等级
     * @see SleepRecord#EVALUATE_NOT_UPDATED
     * @see SleepRecord#EVALUATE_HIGH
     * @see SleepRecord#EVALUATE_LOW
     * @see SleepRecord#EVALUATE_NORMAL
     * @see SleepRecord#EVALUATE_UNKNOWN
     */
    public int remEvaluate(Record record) {
        // Reads bits 6 and 7 of the fifth value.
        return sleepEvaluate(record, 3);
    }

    /**
     * Returns -1 for a null record, non-analysis data or fewer than seven values. Otherwise it
     * shifts the fifth value right by two bits per index and keeps the low two bits. With value[4]
     * = 155 (binary 10011011), index 0 gives 3, index 1 gives 2, index 2 gives 1 and index 3 gives
     * 2.
     */
    private int sleepEvaluate(Record record, int index) {
        if (record == null || !isAnalyzeData() || record.getValue().length < 7) {
            return -1;
        }
        return (record.getValue()[4] >> (index * 2)) & 0x03;
    }

    private void parseSleep(RecordData recordData) {
        int type = recordData.getFileType();
        if (type != 5 || recordData.getVersion() != 0) {
            return;
        }
        byte[] data = recordData.getData();
        long startTime = recordData.getStartTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        recordList.clear();
        // pos walks the byte array while index counts the entries already built, and index decides
        // when the calendar advances.
        int pos = 0, index = 0;
        boolean isAnalyzeData = recordData.getHour() == 0xFF && recordData.getMinute() == 0xFF;
        // 分析数据每条7字节，其余每条2字节
        while (pos < data.length && (isAnalyzeData ? (pos + 7 <= data.length) : (pos + 2 <= data.length))) {
            // Each entry after the first is one interval in minutes later than the one before.
            if (index > 0) {
                calendar.add(Calendar.MINUTE, recordData.getInterval());
            }
            // Only whole entries are read. With 16 bytes of analysis data, two 7-byte entries are
            // built and the last 2 bytes are ignored; with 5 bytes of ordinary data, two 2-byte
            // entries are built and 1 byte is left.
            if (isAnalyzeData) {
                recordList.add(new Record(calendar.getTimeInMillis(),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++])));
            } else {
                recordList.add(new Record(calendar.getTimeInMillis(),
                        CHexConver.byteToInt(data[pos++]),
                        CHexConver.byteToInt(data[pos++])));
            }
            index++;
        }
    }
}
