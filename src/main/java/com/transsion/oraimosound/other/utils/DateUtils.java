/*
 * Formats a millisecond epoch timestamp as year/month/day text, or returns an empty string for
 * null.
 */
package com.transsion.oraimosound.other.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 获取yyyy/MM/dd格式的日期
     */
    public static String getFormattedDate(Long timestamp) {
        if (timestamp == null) {
            return "";
        }
        // Uses the device's default locale and time zone, so one timestamp can show different
        // dates on different devices.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }
}
