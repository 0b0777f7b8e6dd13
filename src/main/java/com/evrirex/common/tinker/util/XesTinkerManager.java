/*
 * Holds process-wide static state for Tinker setup: the ApplicationLike, a crash handler installed
 * at most once, and an install flag. installTinker passes a custom load reporter, patch reporter,
 * patch listener, result service and UpgradePatch to TinkerInstaller, while sampleInstallTinker
 * installs with the library defaults. Both methods share isInstalled, so whichever runs first
 * takes effect and later calls only log and return. setTinkerApplicationLike must run before
 * setUpgradeRetryEnable, which dereferences the stored instance.
 */
package com.evrirex.common.tinker.util;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.evrirex.common.tinker.crash.SampleUncaughtExceptionHandler;
import com.evrirex.common.tinker.reporter.ResultReport;
import com.evrirex.common.tinker.reporter.XesTinkerLoadReporter;
import com.evrirex.common.tinker.reporter.XesTinkerPatchListener;
import com.evrirex.common.tinker.reporter.XesTinkerPatchReporter;
import com.evrirex.common.tinker.reporter.XesTinkerReport;
import com.evrirex.common.tinker.service.XesTinkerResultService;
import com.evrirex.lib.log.XesLog;

public class XesTinkerManager {

    private static final String TAG = "TINKER_TASK_XesTinkerManager";

    /**
     * Stays null until setTinkerApplicationLike is called.
     */
    private static ApplicationLike applicationLike = null;
    private static SampleUncaughtExceptionHandler uncaughtExceptionHandler  = null;

    /**
     * Set only after TinkerInstaller.install returns, so if install throws it stays false and a
     * later call tries again.
     */
    private static boolean isInstalled = false;

    public static void setTinkerApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
    }

    public static ApplicationLike getTinkerApplicationLike() {
        return applicationLike;
    }

    /**
     * The null check turns repeat calls into no-ops, keeping the first handler as the default for
     * every thread.
     */
    public static void initFastCrashProtect() {
        if (uncaughtExceptionHandler == null) {
            uncaughtExceptionHandler = new SampleUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        }
    }

    public static void setUpgradeRetryEnable(boolean enable) {
        // Throws NullPointerException if setTinkerApplicationLike has not been called first.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void sampleInstallTinker(ApplicationLike appLike) {
        if (isInstalled) {
            XesLog.wt(TAG, "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(appLike);
        isInstalled = true;
    }

    public static void installTinker(ApplicationLike appLike) {
        if (isInstalled) {
            XesLog.wt(TAG, "" +
                    "install tinker, but has installed, ignore");
            return;
        }
        // ResultReport is handed to a new XesTinkerReport through setReporter before install.
        ResultReport result = new ResultReport();
        XesTinkerReport report = new XesTinkerReport();
        report.setReporter(result);
        // Every component is built from appLike's Application; the result service is passed as a
        // class for the library to start.
        TinkerInstaller.install(appLike,
                new XesTinkerLoadReporter(appLike.getApplication()),
                new XesTinkerPatchReporter(appLike.getApplication()),
                new XesTinkerPatchListener(appLike.getApplication()),
                XesTinkerResultService.class,
                new UpgradePatch());
        isInstalled = true;
    }

    public static boolean isInstalled() {
        return isInstalled;
    }

}
