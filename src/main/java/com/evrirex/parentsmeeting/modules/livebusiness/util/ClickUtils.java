package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.os.SystemClock;

/**
 * 防连点：离上一次放行不到 {@link #MIN_CLICK_INTERVAL} 毫秒的点击不放行
 */
public class ClickUtils {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * @return true 时放行（不是连点）
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
