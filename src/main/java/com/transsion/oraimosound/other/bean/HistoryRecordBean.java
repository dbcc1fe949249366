/*
 * Plain holder for one record's key, text and time, all set through the constructor or the
 * setters. The id stays null until HistoryRecordBeanDao writes back the row id that SQLite
 * assigned on insert.
 */
package com.transsion.oraimosound.other.bean;

/**
 * One saved conversation record, stored by HistoryRecordBeanDao in HISTORY_RECORD_BEAN.
 */
public class HistoryRecordBean {

    /**
     * Null means the record has not been inserted yet; the DAO's hasKey tests exactly this.
     */
    private Long id;
    private String content;
    private long timestamp;

    public HistoryRecordBean(Long id, String content, long timestamp) {
        this.id = id;
        this.content = content;
        this.timestamp = timestamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
