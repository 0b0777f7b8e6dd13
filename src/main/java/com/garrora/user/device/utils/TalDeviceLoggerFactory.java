/*
 * Hands out tagged loggers whose info messages reach Logcat only while the shared static debug
 * flag is on.
 */
package com.garrora.user.device.utils;

import android.util.Log;

/**
 * 设备SDK日志，调试时输出
 */
public class TalDeviceLoggerFactory {
    private static boolean sDebug;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    public static class Logger {
        private final String tag;

        Logger(String tag) {
            this.tag = tag;
        }

        public void i(String msg) {
            // The flag is read at each call, so loggers created before setDebug follow later
            // changes.
            if (sDebug) {
                Log.i(tag, msg);
            }
        }
    }
}
