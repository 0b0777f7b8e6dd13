/*
 * Formats, parses and compares dates and durations, and builds relative-time labels in Chinese for
 * display. The conversion helpers chain together: string2String parses with string2Date and then
 * reformats, and a failed parse comes back as null. Several public SimpleDateFormat fields are
 * shared by every caller, while other methods build a new formatter on each call. Some duration
 * formatters take milliseconds and others take seconds, so check the unit before calling. Timers
 * made here get a unique name from a static counter.
 */
package com.evrirex.lib.frameutils.time;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint("SimpleDateFormat")
public class XesTimerUtils {

    /**
     * Prefix for the names of timers made by createTimer. A process-wide counter follows it in
     * each name.
     */
    private static final String TIMER_SUFFIX = "TM-";
    /**
     * Gives each created Timer a distinct number, even when several threads call createTimer at
     * once.
     */
    private static AtomicInteger id = new AtomicInteger();
    /**
     * Shared formatters that use the device's default locale and time zone. Methods below that
     * take a format accept one of these or one the caller builds.
     */
    public static SimpleDateFormat dateFormatyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormatyyyyMMddHHmm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateFormatMMddHHmm = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat dateFormatyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat dateFormatyyyyMMddHH = new SimpleDateFormat("yyyy-MM-dd:HH");
    public static SimpleDateFormat dateFormatHHmmss = new SimpleDateFormat("HH:mm:ss");
    public static SimpleDateFormat dateFormatMMdd=new SimpleDateFormat("MM-dd");
    private static final String STARD_FROMAT="yyyy-MM-dd HH:mm:ss";
    public static String getToday() {
        return getToday(dateFormatyyyyMMddHHmmss);
    }

    public static Date getDate() {
        return new Date();
    }

    public static String getToday(SimpleDateFormat format) {
        java.util.Date d = getDate();
        return format.format(d);
    }

    public static String string2String(String strDate, SimpleDateFormat format) {
        // The source pattern is fixed to "yyyy-MM-dd HH:mm:ss", so the input must include seconds.
        // Only the output pattern is the caller's choice; for example, dateFormatMMdd keeps just
        // the month and day.
        return string2String(strDate, dateFormatyyyyMMddHHmmss, format);
    }

    public static String string2String(String strDate, SimpleDateFormat format, SimpleDateFormat toFormat) {
        // A null from a failed parse is returned as null instead of being formatted.
        Date date = string2Date(strDate, format);
        if (date != null)
            return toFormat.format(date);
        return null;
    }

    public static Date string2Date(String strDate, SimpleDateFormat format) {
        try {
            return format.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static Date long2Date(long time) {
        return new java.util.Date(time);
    }

    public static String long2String(long time, SimpleDateFormat format) {
        return format.format(new java.util.Date(time));
    }

    /**
     * Turns milliseconds into a clock string and shows hours only when they are nonzero. For
     * example, 3725000 ms is 3725 s and gives "01:02:05", while 65000 ms gives "01:05".
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    public static String generateTime(long time, int reverse) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Truncates to whole seconds, so 1999 ms gives 1.
     */
    public static int gennerSecond(long time) {
        int totalSeconds = (int) (time / 1000);
        return totalSeconds;
    }

    /**
     * Builds a coarse "ago" label from a millisecond timestamp. Over 30 days reads one month; over
     * 21, 14 or 7 days reads 3, 2 or 1 weeks. Below that it uses whole days, then whole hours
     * above 5 hours, then whole minutes above 1 minute, and otherwise seconds. Between 1 minute
     * and 5 hours the count stays in minutes, so 3 hours gives "180分钟前".
     */
    public static String getTimeDiff(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - time;
        // The trailing long literal makes the product long. Thirty days is 2592000000 ms, which
        // does not fit in an int.
        if (diff > 30 * 24 * 60 * 60 * 1000l) {
            return "1个月前";
        } else if (diff > 3 * 7 * 24 * 60 * 60 * 1000l) {
            return "3周前";
        } else if (diff > 2 * 7 * 24 * 60 * 60 * 1000l) {
            return "2周前";
        } else if (diff > 1 * 7 * 24 * 60 * 60 * 1000l) {
            return "1周前";
        } else if (diff > 1 * 24 * 60 * 60 * 1000l) {
            // Takes the floor of a float ratio, so a diff of 2.5 days gives "2天前".
            return (int) Math.floor(diff / (24 * 60 * 60 * 1000f)) + "天前";
        } else if (diff > 5 * 60 * 60 * 1000l) {
            return (int) Math.floor(diff / (60 * 60 * 1000f)) + "小时前";
        } else if (diff > 1 * 60 * 1000l) {
            return (int) Math.floor(diff / (60 * 1000l)) + "分钟前";
        } else {
            return (int) Math.floor(diff / (1000l)) + "秒前";
        }

    }

    /**
     * Works like getTimeDiff, except that anything older than 7 days shows its yyyy-MM-dd date and
     * the smallest unit is minutes.
     */
    public static String getTimeDiffNew(long time) {
        long currentTimeMillis = System.currentTimeMillis();
        long diff = currentTimeMillis - time;
        if (diff > 7 * 24 * 60 * 60 * 1000l) {
            return dateFormatyyyyMMdd.format(new Date(time));
        } else if (diff > 1 * 24 * 60 * 60 * 1000l) {
            return (int) Math.floor(diff / (24 * 60 * 60 * 1000f)) + "天前";
        } else if (diff > 5 * 60 * 60 * 1000l) {
            return (int) Math.floor(diff / (60 * 60 * 1000f)) + "小时前";
        } else {
            // Clamped to at least 1, so a diff under one minute, or a future timestamp, reads
            // "1分钟前".
            return (int) Math.floor(Math.max(1, diff / (60 * 1000l))) + "分钟前";
        }

    }

    /**
     * Returns the following day's date as a yyyyMMdd integer, not today's date.
     */
    public static int getStringToday() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        // Hour 24 is out of range. The lenient Calendar rolls it over to midnight of the next day,
        // which is why the result is tomorrow's date.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long begin = cal.getTimeInMillis();
        Date date = new Date(begin);
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return Integer.parseInt(mSimpleDateFormat.format(date));
    }

    @SuppressLint("SimpleDateFormat")
    public static long time2millionSeconds(String time) throws ParseException, ParseException {
        long millionSeconds = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        millionSeconds = format.parse(time).getTime();
        return millionSeconds;
    }

    /**
     * Labels a timestamp as today or yesterday with its HH:mm time. Anything else gets the full
     * yyyy-MM-dd HH:mm form.
     */
    public static String getTimeTip(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) {
            // The day-of-year difference is only compared inside the same year, which the check
            // above ensures. Any difference other than 0 or 1 falls through to the full date.
            switch (now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR)) {
                case 1:
                    return "昨天" + " " + XesTimerUtils.long2String(time, new SimpleDateFormat("HH:mm"));
                case 0:
                    return "今天" + " " + XesTimerUtils.long2String(time, new SimpleDateFormat("HH:mm"));
            }
        }
        return XesTimerUtils.long2String(time, dateFormatyyyyMMddHHmm);
    }

    /**
     * Names the timer's thread as "TM-", then the counter, then the given name; for example, a
     * first call with "poll" gives "TM-0poll". A null or empty name leaves just the prefix and the
     * number.
     */
    public static Timer createTimer(String timerName) {
        return new Timer(TIMER_SUFFIX + id.getAndIncrement() + (TextUtils.isEmpty(timerName) ? "" : timerName));
    }

    /**
     * 将秒数格式化为"##:##"或"##:##:##"的时间
     * @param seconds 秒数
     * @return ##:## 或 ##:##:##
     */
    public static String stringForTime(long seconds) {
        long minute;
        long second;
        String time;
        // Input is in seconds, not milliseconds: 45 gives "00:45", 125 gives "02:05" and 3725
        // gives "01:02:05".
        if (seconds < 60) {
            time = String.format("00:%02d", seconds % 60);
        } else if (seconds < 3600) {
            minute = seconds / 60;
            second = seconds % 60;
            time = String.format("%02d:%02d", minute, second);
        } else {
            long hour = seconds / 3600;
            minute = seconds % 3600 / 60;
            second = seconds % 60;
            time = String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return time;
    }
    /**
     * 将秒数格式化为"##时##分##秒"的时间，不足一小时时省略小时
     * @param seconds 秒数
     * @return ##时##分##秒
     */
    public static String stringForTimeChs(int seconds) {
        int hour = 0;
        int minute = 0;
        int second = 0;
        int tmp = seconds % 3600;
        // The test is strictly greater, so exactly 3600 seconds takes the else branch and yields
        // "60分00秒". For other inputs, 3725 gives tmp 125 and "01时02分05秒", and 90 gives "01分30秒".
        if (seconds > 3600) {
            hour = seconds / 3600;
            if (tmp != 0) {
                if (tmp > 60) {
                    minute = tmp / 60;
                    int tmp1 = tmp % 60;
                    if (tmp1 != 0) {
                        second = tmp1;
                    }
                } else {
                    second = tmp;
                }
            }
        } else {
            minute = seconds / 60;
            int tmp1 = seconds % 60;
            if (tmp1 != 0) {
                second = tmp1;
            }
        }
        String strHour = (hour < 10 ? "0" : "") + hour;
        String strMinute = (minute < 10 ? "0" : "") + minute;
        String strSecond = (second < 10 ? "0" : "") + second;
        StringBuffer sb = new StringBuffer();
        if (hour != 0) {
            sb.append(strHour + "时");
        }
        sb.append(strMinute + "分");
        sb.append(strSecond + "秒");
        return sb.toString();
    }
    /**
     * Turns seconds into "mm:ss" without ever carrying minutes into hours, so 3725 gives "62:05"
     * and 65 gives "01:05".
     */
    public static String formatTime(int time) {
    	StringBuilder sb = new StringBuilder();
    	int minute = time / 60;
    	int sed = time % 60;
    	if (minute < 10) {
    		sb.append("0");
    		sb.append(minute);
    		sb.append(":");
    	} else {
    		// Writes the tens and units digits separately. For three-digit minutes such as 105,
    		// the tens part is 10, so the text still reads "105".
    		sb.append(minute/10);
    		sb.append(minute%10);
    		sb.append(":");
    	}

    	if (sed < 10) {
    		sb.append("0");
    		sb.append(sed);
    	} else {
    		sb.append(sed/10);
    		sb.append(sed%10);
    	}
    	return sb.toString();

    }


    /**
     * 将string转化成date，支持秒级时间戳和GMT格式
     * **/
    public static Date formatGMT(String s){
        // Without "GMT", the string is read as a Unix time in seconds and scaled to milliseconds.
        // Any non-numeric text returns null.
        if(s.indexOf("GMT")<0){
            try{
                long timeStamp=Long.valueOf(s);
                return new Date(timeStamp*1000);
            }catch(Exception e){

            }
            return null;

        }
        // Locale.US lets English day and month names parse whatever the device language is.
        SimpleDateFormat g = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        try {
            return g.parse(s.trim());
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
    /***比较两个时间的大小
     * @param source 源时间
     * @param target 目标时间
     * @return source大于target时间
     */
    public static boolean compare(Date source, Date target) {
        if (source != null && target != null) {
            // The comparison is strict, so equal times give false, as does a null on either side.
            return (source.getTime() - target.getTime()) > 0;
        } else {
            return false;
        }
    }
    /**
     * Uses the same pattern as dateFormatyyyyMMddHHmmss but builds its own formatter on each call.
     * Returns null when parsing fails.
     */
    public static Date getStardTime(String stardTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(STARD_FROMAT);
        Date date = null;
        try {
            date = simpleDateFormat.parse(stardTime);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Treats the value as seconds. A null argument fails when it is unboxed, and the catch turns
     * that into a null result.
     */
    public static Date getStardTime(Long stardTime) {
        Date date = null;
        try {
            date = new Date(stardTime*1000);
            return date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Returns the current local time as "yyyy-MM-dd HH:mm:ss", using a new formatter.
     */
    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(STARD_FROMAT);
        return simpleDateFormat.format(new Date());
    }
    /**
     * Returns true when now is later than next by more than the margin. For example, now 5000,
     * next 3000 and margin 1000 gives 5000 > 4000, which is true; a margin of 2000 gives false.
     */
    public static boolean compareDateByLong(long now, long next, int compareDateByLong) {
        return now > next + compareDateByLong;
    }
}
