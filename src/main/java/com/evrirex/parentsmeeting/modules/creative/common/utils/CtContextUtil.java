/*
 * Gives creative-module code the Context kept by ContextManager.
 */
package com.evrirex.parentsmeeting.modules.creative.common.utils;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * 创作模块取应用 Context
 */
public class CtContextUtil {

    public static Context getContext() {
        return ContextManager.getContext();
    }
}
