/*
 * Throttles clicks with one static timestamp shared by every caller in the process.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

/**
 * 防止连续点击：上次被接受的点击之后 1 秒内的点击算作重复点击
 */
public class FastDoubleClick {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A gap of zero or less is not treated as a repeat. Example: a second click 1000 ms or
        // more later is accepted and becomes the new reference time.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
