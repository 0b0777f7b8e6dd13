/*
 * Detects repeat clicks by keeping the last click time in a tag on the view itself.
 */
package com.evrirex.common.util;

import android.view.View;

/**
 * 防重复点击：同一个 View 在间隔时间内的再次点击算重复
 */
public class InputEventUtils {
    private static final int KEY_LAST_CLICK = 0x7f0f1a01;

    public static boolean isRepeatClick(View view, long delay) {
        long now = System.currentTimeMillis();
        Object last = view.getTag(KEY_LAST_CLICK);
        view.setTag(KEY_LAST_CLICK, now);
        // A first click finds no Long tag and is never a repeat; every call stores the new time,
        // repeat or not.
        return last instanceof Long && now - (Long) last < delay;
    }
}
