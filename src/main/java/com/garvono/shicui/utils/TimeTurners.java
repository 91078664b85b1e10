package com.garvono.shicui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间转换工具类
 * The server's times are Unix seconds.
 */
public class TimeTurners {

    public static String getTimeStr(long seconds) {
        return getTimeStr(seconds, "yyyy-MM-dd HH:mm");
    }

    public static String getTimeStr(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /**
     * @return the date in milliseconds, or 0 if it does not match the pattern
     */
    public static long getTimeStamp(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
