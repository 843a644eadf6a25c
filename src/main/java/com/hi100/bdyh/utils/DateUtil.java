package com.hi100.bdyh.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** Dates older than this many days are shown as a plain date. */
    private static final int MAX_DAYS = 30;

    private DateUtil() {
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern.
     */
    public static String date2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Relative time for display: 刚刚 (under a minute or in the future), N分钟前, N小时前, N天前
     * (up to 30 days), otherwise yyyy-MM-dd.
     */
    public static String getHistoryFormatTimeByDate(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return (diff / MINUTE) + "分钟前";
        }
        if (diff < DAY) {
            return (diff / HOUR) + "小时前";
        }
        long days = diff / DAY;
        if (days <= MAX_DAYS) {
            return days + "天前";
        }
        return date2String(date.getTime(), "yyyy-MM-dd");
    }
}
