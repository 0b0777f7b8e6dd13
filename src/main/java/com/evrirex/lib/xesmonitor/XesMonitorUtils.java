package com.evrirex.lib.xesmonitor;

import android.app.ActivityManager;
import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Device facts for the monitors.
 */
public class XesMonitorUtils {

    public static int getNumberOfCPUCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** The device's memory in MB, 0 before the app context is set. */
    public static long getAllMemory() {
        Context context = ContextManager.getContext();
        if (context == null) {
            return 0;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem / (1024 * 1024);
    }
}
