/*
 * Gives access to the main thread's Looper. post, postDelayed and removeCallbacks all go through
 * one shared static Handler, while the factory methods build a separate Handler on every call.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.os.Handler;
import android.os.Looper;

public class LiveMainHandler {
    //共享的主线程handler
    private static Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * This returns a new Handler on every call, not the shared one, so removeCallbacks here cannot
     * cancel anything posted through it.
     */
    @Deprecated
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean post(Runnable r) {
        return mHandler.post(r);
    }

    public static boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        // A null runnable is ignored. Only runnables posted through this class's post and
        // postDelayed are removed.
        if (r != null) {
            mHandler.removeCallbacks(r);
        }
    }
}
