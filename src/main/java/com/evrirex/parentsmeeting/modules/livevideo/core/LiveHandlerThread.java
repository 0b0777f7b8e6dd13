/*
 * Hands out the looper of one process-wide background HandlerThread, which is created and started
 * lazily on the first request, and keeps a static count of callers.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.os.HandlerThread;
import android.os.Looper;

import com.evrirex.lib.log.XesLog;

public class LiveHandlerThread {
    static String TAG = "LiveHandlerThread";
    private static HandlerThread handlerThread;
    private static int THREAD_COUNT = 0;

    public static Looper getLooper() {
        if(handlerThread == null){
            handlerThread = new HandlerThread("LiveHandlerThread");
            handlerThread.start();
        }
        // Each call adds one, the first included, so three calls give a count of three before any
        // quit.
        THREAD_COUNT++;
        XesLog.dt(TAG, "get:count=" + THREAD_COUNT);
        return handlerThread.getLooper();
    }

    public static void quit() {
        THREAD_COUNT--;
        XesLog.dt(TAG, "quit:count1=" + THREAD_COUNT);
        if (THREAD_COUNT == 0) {
        }
    }

}
