/*
 * Routes common H5 logging through one static LogToFile. Nothing is written until setLogToFile
 * supplies one, and after release every call is dropped again. The holder is shared by all callers
 * in the process, so the last setLogToFile call wins.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log;

import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

/***
 * 日志
 *
 */
public class LCH5Log {
    public static String TAG = "LiveCommonH5";
    private static LogToFile logToFile;

    /**
     * 初始化设置
     *
     * @param logToFile
     */
    public static void setLogToFile(LogToFile logToFile) {
        LCH5Log.logToFile = logToFile;
    }

    public static void release() {
        logToFile = null;
    }

    /**
     * 添加日志参数
     */
    public static void addInteractId(String interactId) {
        // Null or empty ids are skipped, as are calls made while no LogToFile is set.
        if (logToFile != null && !TextUtils.isEmpty(interactId)) {
            logToFile.addCommon("interactId", interactId);
        }
    }

    /**
     * 记录日志
     *
     * @param message
     */
    public static void log(String message) {
        // Null or empty messages are dropped.
        if (logToFile != null && !TextUtils.isEmpty(message)) {
            logToFile.d(message);
        }
    }

    public static void loge(String message, Throwable e) {
        if (logToFile != null && !TextUtils.isEmpty(message)) {
            logToFile.e(message, e);
        }
    }


}
