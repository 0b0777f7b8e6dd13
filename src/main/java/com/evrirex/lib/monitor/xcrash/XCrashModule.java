/*
 * Sets up xCrash to capture Java, native and ANR crashes and forwards results to a
 * CrashMonitorCallback. During init, one ICrashCallback serves all three crash types: it appends
 * the static context fields, the activity name and WebView crash text as extra sections to the new
 * tombstone, then signals onRunningCrash. After xCrash is configured, a ThreadPool task collects
 * tombstones left on disk, parses them into CrashInfo objects and reports them in one onCrash
 * batch. It then copies each file into the external cache and deletes it. The public static fields
 * are shared state that other code sets ahead of time so their values are recorded at crash time.
 */
package com.evrirex.lib.monitor.xcrash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.lib.monitor.MonitorDebugLog;
import com.evrirex.lib.monitor.ThreadPool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import xcrash.ICrashCallback;
import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class XCrashModule {
    /**
     * Written by outside code; whatever these four hold when a crash happens is appended to that
     * tombstone and later appears in CrashInfo.extras.
     */
    public static String planId;
    public static String pattern;
    public static String lastIrc;
    public static String lastLottieView;

    /**
     * XCrash.init runs before the background scan is queued, because TombstoneManager lists files
     * from the log directory that xCrash sets up.
     */
    public static void init(final Context context, boolean debugMode, final CrashMonitorCallback crashMonitorCallback) {
        ICrashCallback callback = new ICrashCallback() {
            @Override
            public void onCrash(String xcrashPath, String logPath) throws Exception {
                MonitorDebugLog.d("xCrashPath+callback");
                TombstoneManager.appendSection(xcrashPath, "planId", planId);
                TombstoneManager.appendSection(xcrashPath, "pattern", pattern);
                TombstoneManager.appendSection(xcrashPath, "lastIrc", lastIrc);
                TombstoneManager.appendSection(xcrashPath, "lastLottieView", lastLottieView);
                TombstoneManager.appendSection(xcrashPath, "ActivityName", crashMonitorCallback.getActivityName());
                // Yields an empty string when the optional WebView class cannot be reached, so a
                // section is still written.
                TombstoneManager.appendSection(xcrashPath, "webviewCrashInfo", getWebViewCrashInfo(context));
                if (crashMonitorCallback != null) {
                    crashMonitorCallback.onRunningCrash();
                }
            }
        };
        // Java crashes are not rethrown, while native crashes and ANRs are. Each type keeps at
        // most 10 log files, and thread dumps cover at most 10 threads whose names match the
        // whitelist patterns. Three 512 KB placeholder files are reserved.
        XCrash.init(context, new XCrash.InitParameters()
                .setAppVersion(getAppVersion(context))
                .setJavaRethrow(false)
                .setJavaLogCountMax(10)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(callback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(10)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(callback)
                .setAnrRethrow(true)
                .setAnrLogCountMax(10)
                .setAnrCallback(callback)
                .setPlaceholderCountMax(3)
                .enableAnrCrashHandler()
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000));

        // Runs off the calling thread; any exception from the scan is printed and swallowed, so
        // init itself never fails because of old logs.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    sendThenDeleteCrashLogs(context, crashMonitorCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles one tombstone. It is parsed only when a callback exists and is then reported as a
     * single-element list. The file is copied and deleted whether or not a callback is present.
     */
    private static void sendThenDeleteCrashLog(Context context,
                                               String xcrashPath, CrashMonitorCallback crashMonitorCallback) throws Exception {
        Log.e("handleCrash :", xcrashPath);
        if (crashMonitorCallback != null) {
            final Map<String, String> map = TombstoneParser.parse(xcrashPath, null);
            crashMonitorCallback.onCrash(Collections.singletonList(wrapCrashMessage(map)));
        }
        copyTombstoneFile(context, xcrashPath);
        TombstoneManager.deleteTombstone(xcrashPath);
    }

    /**
     * Builds an hour-level date prefix followed by '-' and the epoch milliseconds, so two copies
     * made within the same hour still get different names.
     */
    private static String genFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getDefault());
        Date date = new Date(System.currentTimeMillis());
        String dateFormatStr = sdf.format(date);
        return dateFormatStr + '-' + System.currentTimeMillis();
    }

    /**
     * Does nothing when the context is null, the path is empty or no external cache directory
     * exists. Otherwise the tombstone goes into the xeslog folder as "<genFileName>.txt".
     */
    private static void copyTombstoneFile(Context context, String xCrashPath) {
        if (context != null && !TextUtils.isEmpty(xCrashPath)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                File cacheDir = context.getExternalCacheDir();
                if (cacheDir != null) {
                    String dest = cacheDir.getAbsolutePath() + File.separator + "/xeslog/";
                    CFileUtils.copyFile(xCrashPath, dest + genFileName() + ".txt");
                }
            }
        }
    }

    /**
     * Files that throw IOException while parsing are left out of the report. Deletion happens only
     * when at least one file parsed, and then every listed file is copied and deleted. Example:
     * three tombstones with one unreadable lead to onCrash with two entries, and all three are
     * removed. If none parse, all files stay for the next launch.
     */
    private static void sendThenDeleteCrashLogs(Context context, CrashMonitorCallback crashMonitorCallback) throws Exception {
        File[] tombstones = TombstoneManager.getAllTombstones();
        List<CrashInfo> list = new ArrayList<>();
        Log.e("handleCrash:", "sendThenDeleteCrashLogs" + tombstones.length);
        for (File file : tombstones) {
            Log.e("handleCrash", "sendThenDeleteCrashLogs" + file.getAbsolutePath());
            Map<String, String> map = null;
            try {
                map = TombstoneParser.parse(file.getAbsolutePath(), null);
                list.add(wrapCrashMessage(map));
            } catch (IOException e) {
                Log.e("handleCrash", "IOException" + e.getMessage());
            }
        }
        if (!list.isEmpty()) {
            Log.e("handleCrash", "" + list.size());
            if (crashMonitorCallback != null) {
                crashMonitorCallback.onCrash(list);
            }
            for (File file : tombstones) {
                copyTombstoneFile(context, file.getAbsolutePath());
                TombstoneManager.deleteTombstone(file.getAbsoluteFile());
            }
        }
    }

    /**
     * Falls back to an empty version string if the package lookup fails.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MonitorDebugLog.d(e.getMessage());
            return "";
        }
    }

    /**
     * Removes each known key from the parsed map, so the map itself becomes extras holding only
     * the remaining sections, such as planId or ActivityName. crashMessage joins the native code
     * and signal, each followed by " | ", then the first line of any Java stack trace. Example:
     * code "A", signal "B" and no Java trace give "A | B | ", while a trace "X\n\tat ..." gives
     * "X".
     */
    private static CrashInfo wrapCrashMessage(Map<String, String> map) {
        CrashInfo crashInfo = new CrashInfo();
        crashInfo.startTime = map.remove("Start time");
        crashInfo.crashTime = map.remove("Crash time");
        crashInfo.crashType = map.remove("Crash type");

        crashInfo.processId = map.remove("pid");
        crashInfo.processName = map.remove("pname");
        crashInfo.threadId = map.remove("tid");
        crashInfo.threadName = map.remove("tname");

        crashInfo.nativeCrashCode = map.remove("code");
        crashInfo.nativeCrashSignal = map.remove("signal");
        crashInfo.nativeCrashBacktrace = map.remove("backtrace");
        crashInfo.nativeCrashStack = map.remove("stack");

        crashInfo.javaCrashStacktrace = map.remove("java stacktrace");

        crashInfo.aboutMessage = map.remove("Abort message");
        crashInfo.extras = map;

        StringBuilder crashMessage = new StringBuilder();
        if (!TextUtils.isEmpty(crashInfo.nativeCrashCode)) {
            crashMessage.append(crashInfo.nativeCrashCode).append(" | ");
        }
        if (!TextUtils.isEmpty(crashInfo.nativeCrashSignal)) {
            crashMessage.append(crashInfo.nativeCrashSignal).append(" | ");
        }
        if (crashInfo.javaCrashStacktrace != null) {
            // Splitting a trace made only of newlines gives an empty array, which the length check
            // guards against.
            String[] stringTrace = crashInfo.javaCrashStacktrace.split("\n");
            if (stringTrace.length > 0) {
                crashMessage.append(stringTrace[0]);
            }
        }
        crashInfo.crashMessage = crashMessage.toString();
        return crashInfo;
    }


    /**
     * Loads an optional WebView SDK class by name and calls its static
     * getCrashExtraMessage(Context) through reflection. Any failure, such as a missing class or
     * method, returns an empty string.
     */
    private static String getWebViewCrashInfo(Context context) {
        try {
            Class<?> webview = Class.forName("com.tencent.smtt.sdk.WebView");
            Method webViewMethod = webview.getMethod("getCrashExtraMessage", Context.class);
            String webViewCrashMessage = (String) webViewMethod.invoke(null, context);
            Log.e("webViewCrashMessage", webViewCrashMessage);
            return webViewCrashMessage;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Asks xCrash to raise a Java test crash, which goes through the same callback and tombstone
     * handling as a real one.
     */
    public static void test() {
        XCrash.testJavaCrash(false);
    }
}
