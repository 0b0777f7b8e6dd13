/*
 * Singleton that, given a page being destroyed, uses reflection to clear the system input method
 * manager's view references that point into that page.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * 页面销毁时断开系统输入法对它的视图的引用，避免页面泄漏
 */
public class ContextInstance {
    private static final ContextInstance INSTANCE = new ContextInstance();
    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private ContextInstance() {
    }

    public static ContextInstance getInstance() {
        return INSTANCE;
    }

    public void clear(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Each field is tried separately, so a name missing on one platform version skips only
        // that field.
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Only views whose context is this exact activity object are cleared, leaving
                // other pages' focused views in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Exception e) {
                // 不同系统版本字段不同，没有的跳过
            }
        }
    }
}
