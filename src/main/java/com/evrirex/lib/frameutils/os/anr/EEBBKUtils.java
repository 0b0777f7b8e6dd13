package com.evrirex.lib.frameutils.os.anr;

import android.os.Build;
import android.os.Looper;

import java.util.Locale;

/**
 * EEBBK learning tablets watch the app's main thread with their own detectors, which slow it down
 * and report its stacks; on those devices they are taken off.
 */
public class EEBBKUtils {

    private static boolean isEEBBK() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.US).contains("eebbk");
    }

    /** The smooth-UI detector watches through the main looper's message logging. */
    public static void removeSmoothUIDetector() {
        if (isEEBBK()) {
            Looper.getMainLooper().setMessageLogging(null);
        }
    }

    /** The stack trace monitor runs on a thread of its own name; it is interrupted. */
    public static void removeStackTraceMonitor() {
        if (!isEEBBK()) {
            return;
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().contains("StackTraceMonitor")) {
                thread.interrupt();
            }
        }
    }
}
