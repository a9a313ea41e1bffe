/*
 * Formats the current time in fixed patterns with the China locale, and compares two yyyy-MM-dd
 * strings. Each call builds its own SimpleDateFormat, so no formatter is shared between callers.
 */
package com.dk.mp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期 yyyy-MM-dd，月份 yyyy-MM。
 */
public class TimeUtils {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getToday() {
        return format("yyyy-MM-dd", new Date());
    }

    public static String getCurrMonth() {
        return format("yyyy-MM", new Date());
    }

    public static String getAfterMonth(int n) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add moves across year boundaries, and a negative n goes back: n = -1 in January
        // yields December of the previous year.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, n);
        return format("yyyy-MM", calendar.getTime());
    }

    /** 当月的第几天（dd） */
    public static String getSimpleDate() {
        return format("dd", new Date());
    }

    public static String getNowyear() {
        return format("yyyy", new Date());
    }

    public static String getNowTime() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /** 日期 b 不早于日期 a 时为 true */
    public static boolean comparedDate(String a, String b) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            // Equal dates return true because only a strictly earlier b fails. If either string
            // cannot be parsed, the result is false.
            return !sdf.parse(b).before(sdf.parse(a));
        } catch (ParseException e) {
            return false;
        }
    }
}
