/*
 * Tells whether a context can still be used for UI work: null is rejected, an Activity must be
 * neither finishing nor destroyed, and any other context counts as usable.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.app.Activity;
import android.content.Context;

/**
 * 页面是否还可用（未结束、未销毁）
 */
public class ActivityUtils {

    public static boolean isActiveted(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Contexts that are not an Activity, such as the application, have no such lifecycle check
        // here and pass.
        return true;
    }
}
