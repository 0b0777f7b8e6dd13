/*
 * Crash handler that cleans a loaded Tinker patch when the crash comes within 10 s of app start.
 * It then always forwards the crash to the handler that was the default when it was constructed.
 */
package com.evrirex.common.tinker.crash;

import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.evrirex.common.tinker.util.XesTinkerManager;
import com.evrirex.lib.log.XesLog;

/**
 * 补丁导致的快速崩溃保护：加载了补丁后，启动不久（10 秒内）就崩溃的，清掉补丁，下次启动回到原包；
 * 之后交给原来的异常处理
 */
public class SampleUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "TINKER_TASK_CrashHandler";
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    private final Thread.UncaughtExceptionHandler ueh;

    public SampleUncaughtExceptionHandler() {
        // Captured at construction, so build this before installing it as the default, or it would
        // capture and call itself.
        ueh = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        XesLog.et(TAG, "uncaughtException", ex);
        ApplicationLike applicationLike = XesTinkerManager.getTinkerApplicationLike();
        if (applicationLike != null && TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
            long elapsedTime = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
            // Example: a crash 4000 ms after start is under 10000 and cleans the patch; one at
            // 12000 ms keeps it.
            if (elapsedTime < QUICK_CRASH_ELAPSE) {
                XesLog.et(TAG, "quick crash with patch, clean patch");
                TinkerApplicationHelper.cleanPatch(applicationLike);
            }
        }
        if (ueh != null) {
            ueh.uncaughtException(thread, ex);
        }
    }
}
