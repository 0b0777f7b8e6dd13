/*
 * Resolves drawables, colors and strings by resource id through the context that
 * ContextUtil.getContext() returns, so callers need no Context of their own.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class UIUtil {
    private UIUtil() {

    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(ContextUtil.getContext(), resId);
    }

    public static int getColor(int color) {
        return ContextCompat.getColor(ContextUtil.getContext(), color);
    }

    public static String getString(int resId) {
        return ContextUtil.getContext().getString(resId);
    }
}
