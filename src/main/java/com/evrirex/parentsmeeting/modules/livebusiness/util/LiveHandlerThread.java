/*
 * Shares one lazily started HandlerThread across live components and keeps a count of its users.
 * Each getLooper call starts the thread if needed and increments the count; quit only decrements
 * and logs, so the thread keeps running.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.os.HandlerThread;
import android.os.Looper;

import com.evrirex.lib.log.XesLog;

/**
 * 描述：直播共享的HandlerThread,按获取次数计数.
 */


public class LiveHandlerThread {
    static String TAG = "LiveHandlerThread";
    /**
     * Counts getLooper calls minus quit calls; it is used only for logging.
     */
    private static int THREAD_COUNT;
    static private HandlerThread handlerThread;

    public static Looper getLooper() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("LiveHandlerThread");
            handlerThread.start();
        }
        THREAD_COUNT++;
        XesLog.dt(TAG, "get:count=" + THREAD_COUNT);
        return handlerThread.getLooper();
    }

    public static void quit() {
        THREAD_COUNT--;
        XesLog.dt(TAG, "quit:count1=" + THREAD_COUNT);
    }

}
