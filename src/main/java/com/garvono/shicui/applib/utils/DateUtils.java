/*
 * Turns a chat message date into a display string, choosing the pattern by comparing its calendar
 * year and day of year with the current time.
 */
package com.garvono.shicui.applib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天时间工具类
 */
public class DateUtils {

    /**
     * @return "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year, else the full date
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern = "yyyy-MM-dd HH:mm";
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            // The difference is only taken within one year, so 31 December seen on 1 January gets
            // the full pattern rather than yesterday; a future date in the same year gives a
            // negative number and falls to the month-day pattern.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            pattern = days == 0 ? "HH:mm" : days == 1 ? "昨天 HH:mm" : "M月d日 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
