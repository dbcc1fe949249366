/*
 * Mutable holder for one day's step record. A caller can fill it field by field through the
 * no-argument constructor and the setters, or set all eight fields at once with the full
 * constructor. The class only stores values and has no checks or logic of its own.
 */
package com.transsion.oraimosound.other.bean;

/**
 * Step count of one day for one device, stored by SportBeanDao in SPORT_BEAN.
 */
public class SportBean {

    /**
     * Nullable Long key; null marks a bean that has no key yet.
     */
    private Long id;
    private String deviceTag;
    private int count;
    private long time;
    private String timeTag;
    /**
     * The date is kept both in time and in the separate year, month and day fields. Nothing here
     * keeps them in step, so a caller that changes one must change the other too.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Leaves id and both strings null and all numbers zero, so every field that is needed must be
     * set before the bean is saved.
     */
    public SportBean() {
    }

    public SportBean(Long id, String deviceTag, int count, long time, String timeTag, int year,
            int month, int day) {
        this.id = id;
        this.deviceTag = deviceTag;
        this.count = count;
        this.time = time;
        this.timeTag = timeTag;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceTag() {
        return deviceTag;
    }

    public void setDeviceTag(String deviceTag) {
        this.deviceTag = deviceTag;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(String timeTag) {
        this.timeTag = timeTag;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
