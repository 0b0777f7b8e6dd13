package com.evrirex.lib.log.logger;

import android.util.Log;

import com.evrirex.lib.log.LoggerConfig;
import com.evrirex.lib.log.XesLog;

/**
 * A tagged logger. Debug and info lines go to logcat while {@link LoggerConfig} is enabled;
 * warnings and errors always go to logcat and to the XesLog file.
 */
public class Logger {
    private final String tag;
    /** When true the calling method's name is put in front of each line. */
    private boolean logMethod = true;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void setLogMethod(boolean logMethod) {
        this.logMethod = logMethod;
    }

    private String format(Object msg) {
        String text = String.valueOf(msg);
        if (!logMethod) {
            return text;
        }
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // [0] format, [1] d/i/w/e, [2] the caller
        if (stack.length > 2) {
            return stack[2].getMethodName() + ":" + text;
        }
        return text;
    }

    public void d(Object msg) {
        if (LoggerConfig.isEnable()) {
            Log.d(tag, format(msg));
        }
    }

    public void d(Object msg, Throwable e) {
        if (LoggerConfig.isEnable()) {
            Log.d(tag, format(msg), e);
        }
    }

    public void i(Object msg) {
        if (LoggerConfig.isEnable()) {
            Log.i(tag, format(msg));
        }
    }

    public void i(Object msg, Throwable e) {
        if (LoggerConfig.isEnable()) {
            Log.i(tag, format(msg), e);
        }
    }

    public void w(Object msg) {
        String text = format(msg);
        Log.w(tag, text);
        XesLog.wt(tag, text);
    }

    public void w(Object msg, Throwable e) {
        String text = format(msg);
        Log.w(tag, text, e);
        XesLog.wt(tag, text, Log.getStackTraceString(e));
    }

    public void e(Object msg) {
        String text = format(msg);
        Log.e(tag, text);
        XesLog.et(tag, text);
    }

    public void e(Object msg, Throwable e) {
        String text = format(msg);
        Log.e(tag, text, e);
        XesLog.et(tag, text, Log.getStackTraceString(e));
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
        XesLog.et(tag, msg);
    }
}
