/*
 * Holds a static debug flag, a compile-time constant false, and two static debug hooks whose
 * bodies are empty, so calling them does nothing.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;

public class QuestionCacheConfig {
    /**
     * 调试开关
     */
    public final static boolean isDebug = false;
    public static void debugToast(String msg) {
    }
    public static void debugView(Context activity, LiveViewAction liveViewAction) {
    }
}
