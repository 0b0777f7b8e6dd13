/*
 * Static wrapper around Bugly: initialize once, then report caught exceptions, breadcrumb logs,
 * the user id and extra key-value data attached to later crash reports.
 */
package com.evrirex.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ErrorRun;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 崩溃上报：对 Bugly 的封装
 */
public class XrsCrashReport {

    private static boolean isInit = false;

    /**
     * 初始化 Bugly，只上报当前进程
     *
     * @param processName 当前进程名
     */
    public static synchronized void init(String processName) {
        // The lock and the flag together make every call after the first do nothing.
        if (isInit) {
            return;
        }
        Context context = ContextManager.getContext();
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads only from the main process or when no name is given: process com.a:push against
        // package com.a gives false.
        strategy.setUploadProcess(processName == null || processName.equals(context.getPackageName()));
        CrashReport.initCrashReport(context, strategy);
        isInit = true;
    }

    /**
     * 上报捕获到的异常
     */
    public static void postCatchedException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        BuglyLog.e("XrsCrashReport", "postCatchedException", throwable);
        // The log line is kept even before init; the report itself is sent only after init.
        if (isInit) {
            CrashReport.postCatchedException(throwable);
        }
    }

    /**
     * 记录一条日志，崩溃时随崩溃一起上报
     */
    public static void d(String tag, String msg) {
        BuglyLog.d(tag, msg);
    }

    public static String getUserId() {
        return CrashReport.getUserId();
    }

    public static void setUserId(String userId) {
        // Null or empty ids are ignored, and the previous id is kept.
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
    }

    /**
     * 给后续崩溃附加自定义数据
     */
    public static void addError(ErrorRun errorRun) {
        LinkedHashMap<String, String> postArr = new LinkedHashMap<>();
        // The callback fills the map in insertion order; each entry is then stored, and repeated
        // keys overwrite earlier values.
        errorRun.onError(postArr);
        Context context = ContextManager.getContext();
        for (Map.Entry<String, String> entry : postArr.entrySet()) {
            CrashReport.putUserData(context, entry.getKey(), entry.getValue());
        }
    }
}
