/*
 * Singleton that gives the debug panel the current top activity. Each call to peek asks
 * ActivityUtils, so this class keeps no stack of its own.
 */
package com.evrirex.lib.xesdebug.asprofiler.no.op;

import android.app.Activity;

import com.evrirex.lib.framework.utils.ActivityUtils;

/**
 * 当前在前台的Activity，取自ActivityUtils记录的栈顶
 */
public class ActivityStackHelper {

    private static final ActivityStackHelper INSTANCE = new ActivityStackHelper();

    public static ActivityStackHelper getInstance() {
        return INSTANCE;
    }

    public Activity peek() {
        return ActivityUtils.getTopActivity();
    }
}
