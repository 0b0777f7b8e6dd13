/*
 * Formats dates with a new SimpleDateFormat on each call, in the default time zone, and reads the
 * month through Calendar.
 */
package com.evrirex.lib.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getSysDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String formatYMD(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** The month, 1 to 12. */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1 and December gives 11 + 1 = 12.
        return calendar.get(Calendar.MONTH) + 1;
    }
}
