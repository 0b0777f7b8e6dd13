/*
 * Null-tolerant view helpers that set visibility only when it differs and detach a view from a
 * ViewGroup parent.
 */
package com.evrirex.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * View 的小工具：只在可见性真的变了时才设置；把 View 从父布局里移除
 */
public class ViewUtils {

    public static void visibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void removeSelf(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A parent that is not a ViewGroup, such as the view root, is left alone.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
