/*
 * Static helpers that post and cancel runnables on one shared main-thread Handler.
 * createMainHandler instead returns a new handler, and removeCallbacks here cannot cancel tasks
 * queued on it.
 */
package com.evrirex.base.live.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class LiveMainHandler {
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean post(Runnable runnable) {
        return mHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMills) {
        return mHandler.postDelayed(runnable, delayMills);
    }

    public static void removeCallbacks(Runnable runnable) {
        // A null runnable is ignored here rather than passed to the handler.
        if (runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

}
