/*
 * Time helpers working in the device's default time zone: a calendar-day closeness test, pattern
 * formatting, and current or offset timestamps.
 */
package com.branelin.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 比较两个时间戳是否相差一天以内
     *
     * @param timestamp1 时间戳1
     * @param timestamp2 时间戳2
     * @return true 如果两个时间戳相差一天以内，false 如果相差超过一天
     */
    public static boolean isOneDayApart(long timestamp1, long timestamp2) {
        // 86,400,000 fits in an int, so the product does not overflow before widening to long.
        long oneDayMillis = 24 * 60 * 60 * 1000; // 一天的毫秒数

        // 获取两个时间戳的日期起始时间（00:00:00）
        long time1 = getStartOfDay(timestamp1);
        long time2 = getStartOfDay(timestamp2);

        long timeDifference = Math.abs(time1 - time2);

        // Rounding absorbs 23- or 25-hour days around clock changes. Example: 23:59 on the 1st and
        // 00:01 on the 2nd give 1 day, so true; 00:01 on the 1st and 23:59 on the 3rd give 2 days,
        // so false, although they are under 72 hours apart.
        return Math.round((double) timeDifference / oneDayMillis) <= 1;
    }

    private static long getStartOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        // A new formatter is made per call, so no SimpleDateFormat instance is shared between
        // threads; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        return sdf.format(new Date(timestamp));
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static long getOneHourLater() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return calendar.getTime().getTime();
    }

    public static long getSecondLater(int second) {
        Calendar calendar = Calendar.getInstance();
        // A negative second count moves the time back.
        calendar.add(Calendar.SECOND, second);
        return calendar.getTime().getTime();
    }
}
