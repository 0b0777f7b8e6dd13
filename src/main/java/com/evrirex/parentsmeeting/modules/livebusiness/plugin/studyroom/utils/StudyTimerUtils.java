/*
 * Keeps a device-to-server clock offset in seconds so the room shows server-relative time, and
 * formats elapsed time since entry as hours and minutes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils;

/**
 * desc: 服务器时间统一，获取直播间的相对服务器时间
 */
public class StudyTimerUtils {
    /**
     * Shared static offset; stays 0 until getVerifyTimeDiffValue is called, so getVerifyTime
     * returns plain device time before that.
     */
    private static long diffValue = 0;//服务器时间和设备时间差值

    private StudyTimerUtils() {
    }

    /**
     * 记录服务器时间和设备时间的差值
     *
     * @param serverTime 服务器时间，秒
     */
    public static void getVerifyTimeDiffValue(long serverTime) {
        // Example: server time 1000 with device time 990 sets the offset to 10.
        long currentTimeSecond = getCurrentTimeSecond();
        //获取服务器时间和设备时间的差值
        diffValue = serverTime - currentTimeSecond;
    }

    /**
     * 获取当前时间的秒数
     */
    public static long getCurrentTimeSecond() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 获取处理好差值的服务器时间 , s秒
     */
    public static long getVerifyTime() {
        // Device seconds plus the stored offset, an estimate of the current server time.
        return getCurrentTimeSecond() + diffValue;
    }

    public static String getShowTime(long enterRoomTimestamp) {
        // The timestamp must be in seconds, since it is compared with getVerifyTime.
        return getShowTime(enterRoomTimestamp, getVerifyTime());
    }

    /**
     * 根据入场时间戳获取展示的时间
     *
     * @param showTime(启动课程的时间戳)
     */
    private static String getShowTime(long showTime, long now) {
        // Elapsed seconds are reduced modulo one day, so the hour part stays in 0 to 23. Example:
        // 90,061 s becomes 3,661 s, giving 1 hour and 1 minute.
        long diff = (now - showTime) % (3600 * 24);
        long hour = diff / 3600;
        long minute = diff % 3600 / 60;
        // Values below 10 are padded with a leading zero, so the example gives "01时01分".
        return String.format("%s时%s分", hour < 10 ? "0" + hour : hour, minute < 10 ? "0" + minute : minute);
    }
}
