/*
 * Installs a default uncaught-exception handler for the monitor's lifetime. On a crash it records
 * the stack, the thread name as the label, and whether the error is an OutOfMemoryError, then
 * passes the exception to the handler that was default before. onStop restores that earlier
 * handler only if ours is still the default, so a handler installed later is left in place.
 * Clearing mHandler then makes our handler, if it is still chained inside a later one, forward the
 * exception without logging it.
 */
package com.evrirex.lib.xesmonitor.crash;

import android.util.Log;

import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches a page for crashes (out of memory among them): while it runs, an uncaught exception is
 * written as a level "2" record before the previous handler gets it.
 */
public class CrashMonitorTask extends BaseMonitorTask {
    private Thread.UncaughtExceptionHandler mPrevious;
    private volatile Thread.UncaughtExceptionHandler mHandler;

    public CrashMonitorTask(String pageName, XesMonitorConfig config) {
        super(pageName, config);
    }

    @Override
    protected void onStart() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        mPrevious = previous;
        mHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // This identity check is how a stopped monitor stays silent. After onStop,
                // mHandler is null and never equals this.
                if (mHandler == this) {
                    Map<String, String> map = new HashMap<>();
                    map.put("stack", Log.getStackTraceString(e));
                    map.put("oom", String.valueOf(e instanceof OutOfMemoryError));
                    writeLog("2", mPageName, type(), t.getName(), map);
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(mHandler);
    }

    @Override
    protected void onStop(Map<String, String> result) {
        if (Thread.getDefaultUncaughtExceptionHandler() == mHandler) {
            Thread.setDefaultUncaughtExceptionHandler(mPrevious);
        }
        mHandler = null;
    }

    @Override
    protected String type() {
        return "oom";
    }
}
