/*
 * Logs, for each recorded step, the milliseconds since the singleton was created, which happens
 * when the class is first used.
 */
package com.evrirex.common.util;

import android.os.SystemClock;

import com.evrirex.lib.log.XesLog;

/**
 * 启动耗时：记下从第一次记录起各节点经过的毫秒数
 */
public class LaunchTimerUtil {
    private static final LaunchTimerUtil INSTANCE = new LaunchTimerUtil();

    private final long startTime = SystemClock.elapsedRealtime();

    private LaunchTimerUtil() {
    }

    public static LaunchTimerUtil getInstance() {
        return INSTANCE;
    }

    public void recordTime(String tag, String msg) {
        // elapsedRealtime keeps counting during sleep and ignores wall-clock changes.
        XesLog.it(tag, msg + " cost=" + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
