/*
 * A new SimpleDateFormat is built on each call, so concurrent callers share no formatter state.
 */
package com.garrora.speechonline.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * 当前的GMT时间，签名的时间戳
     */
    public static String getCurrentDate() {
        // Locale.US keeps the day and month names in English whatever the device language.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }
}
