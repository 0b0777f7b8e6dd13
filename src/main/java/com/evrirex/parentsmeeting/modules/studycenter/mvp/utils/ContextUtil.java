/*
 * Gives study-center code the application context held by ContextManager through one static call.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * 学习中心取应用上下文
 */
public class ContextUtil {

    public static Context getContext() {
        return ContextManager.getContext();
    }
}
