/*
 * Holds two small checks: whether the device runs Android 7.0 or later, and a one-second guard
 * against repeated clicks that every caller shares through one static timestamp.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.os.Build;

/**
 * 系统版本与连点判断
 */
public class OratorVersionUtils {
    private static final long MIN_CLICK_DELAY_TIME = 1000;
    /**
     * 上次有效点击的时间，置 0 让下一次点击生效
     */
    public static long lastClickTime;

    /**
     * @return 系统为 Android N（7.0）及以上，可暂停录制
     */
    public static boolean afterAndroidN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * @return 距上次有效点击不足 1 秒
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        // A rejected click doesn't move the timestamp. After a valid click at 1000 ms, clicks at
        // 1500 and 1999 return true, and one at 2000 passes.
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
