/*
 * Turns a blood-oxygen RecordData (file type 4, version 0) into a list of timestamped Record
 * entries when it is constructed. Any other type or version leaves the list empty. Each data byte
 * becomes one single-value Record, stamped at the start time plus one interval in minutes for each
 * byte before it.
 */
package com.jieli.bluetooth.bean.file.small.v0;

import com.jieli.bluetooth.bean.file.small.RecordData;
import com.jieli.bluetooth.utils.CHexConver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 血氧记录
 * 血氧文件类型：4
 *
 */
public class BloodOxygenRecord {
    private final RecordData recordData;
    private final List<Record> recordList;

    public BloodOxygenRecord(RecordData recordData) {
        this.recordData = recordData;
        this.recordList = new ArrayList<>();
        parseBloodOxygen(recordData);
    }

    public RecordData getRecordData() {
        return recordData;
    }

    public List<Record> getRecordList() {
        return recordList;
    }

    /**
     * For a start time T, an interval of 5 and three bytes, the entries are stamped T, T+5 min and
     * T+10 min.
     */
    private void parseBloodOxygen(RecordData recordData) {
        int type = recordData.getFileType();
        if (type != 4 || recordData.getVersion() != 0) {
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
