/*
 * Tells whether a Context can still be used. An Activity counts only while it is neither finishing
 * nor destroyed, any other non-null Context counts, and null does not, because it fails instanceof
 * and then the null check.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 页面状态
 */
public class ActivityUtils {
    /**
     * @return context 是未结束的页面，或不是页面
     */
    public static boolean isActiveted(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
