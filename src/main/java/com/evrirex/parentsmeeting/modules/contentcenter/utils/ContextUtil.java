/*
 * Returns whatever ContextManager holds, so content-center code has one place to get a Context.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.content.Context;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * 内容中心取应用 Context 的入口
 */
public class ContextUtil {

    public static Context getContext() {
        return ContextManager.getContext();
    }
}
