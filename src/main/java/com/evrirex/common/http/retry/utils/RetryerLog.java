/*
 * Debug-only logging for the retry code under one tag.
 */
package com.evrirex.common.http.retry.utils;

import com.evrirex.common.config.AppConfig;

import android.util.Log;

/**
 * 重试模块的调试日志，只在 debug 包输出
 */
public class RetryerLog {
    private static final String TAG = "Retryer";

    public static void logd(String msg) {
        // Checked on each call, so release builds write nothing.
        if (AppConfig.DEBUG) {
            Log.d(TAG, msg);
        }
    }
}
