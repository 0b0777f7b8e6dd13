package com.evrirex.lib.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through one shared handler.
 */
public class AppMainHandler {
    private static volatile Handler sMainHandler;

    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (AppMainHandler.class) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    /** A new handler of the main thread, for a caller that removes all its messages at once. */
    public static Handler createMainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean post(Runnable runnable) {
        return getMainHandler().post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return getMainHandler().postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }
}
