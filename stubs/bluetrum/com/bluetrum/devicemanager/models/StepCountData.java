package com.bluetrum.devicemanager.models;

import java.util.Calendar;

/**
 * Stand-in for the Bluetrum SDK step count: a count and the time it was taken.
 */
public class StepCountData {

    private final int countData;
    private final long timeLong;
    private final Calendar calendar = Calendar.getInstance();

    public StepCountData(int countData, long timeLong) {
        this.countData = countData;
        this.timeLong = timeLong;
        calendar.setTimeInMillis(timeLong);
    }

    public int getCountData() {
        return countData;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public int getTimeYear() {
        return calendar.get(Calendar.YEAR);
    }

    /** 1 to 12. */
    public int getTimeMonth() {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public int getTimeDay() {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public String toString() {
        return countData + " steps at " + timeLong;
    }
}
