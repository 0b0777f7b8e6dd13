/*
 * Writes study-center debug messages under the StudyCenter tag through Loger.d.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import com.evrirex.lib.log.Loger;

/**
 * 学习中心的调试日志
 */
public class StudyLogUtil {

    private static final String TAG = "StudyCenter";

    public static void log(String msg) {
        Loger.d(TAG, msg);
    }
}
