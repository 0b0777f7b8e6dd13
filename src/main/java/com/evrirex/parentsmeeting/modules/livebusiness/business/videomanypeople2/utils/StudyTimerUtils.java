/*
 * Keeps a static offset in seconds between a reference clock and the local clock, and formats
 * elapsed class time from it. getVerifyTimeDiffValue must run first; until then the offset is zero
 * and verified time equals local time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils;

public class StudyTimerUtils {

    private StudyTimerUtils() {

    }

    private static long diffValue;

    /**
     * 服务器时间和本地时间的差值
     */
    public static void getVerifyTimeDiffValue(long diffValue) {
        // The argument is treated as a reference time: 1000 against a local 990 stores 10, so
        // later getVerifyTime adds 10.
        StudyTimerUtils.diffValue = diffValue - getCurrentTimeSecond();
    }

    /**
     * 当前时间，本地计算
     */
    public static long getCurrentTimeSecond() {
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime;
    }

    public static long getVerifyTime() {
        return getCurrentTimeSecond() + diffValue;
    }

    /**
     * 传入时间与当前时间的差值得到真实显示的时间
     */
    public static String getShowTime(long classStartTime) {
        return getShowTime(classStartTime, getVerifyTime());
    }

    /**
     * @param classStartTime 课程开始上课的时间
     * @param currentTime    当前时间
     * @return 返回显示的时间
     * @description 获取显示的时间
     */
    private static String getShowTime(long classStartTime, long currentTime) {
        long averageTime = currentTime - classStartTime;
        // For example, 90000 s wraps to 3600 s and shows 01时00分.
        averageTime = averageTime % (60 * 60 * 24); // averageTime所能标示的事件范围只到一天
        long classTimeH = averageTime / 3600;
        long classTimeM = (averageTime % 3600) / 60;
        String timeString = null;
        timeString = (classTimeH < 10 ? "0" + classTimeH : classTimeH) + "" +
                "时" +
                "" + (classTimeM < 10 ? "0" + classTimeM : classTimeM) + "分";

        return timeString;
    }
}
