package com.evrirex.lib.frameutils.os;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evrirex.lib.frameutils.FrameUtilsContext;

import java.lang.reflect.Field;

/**
 * Drops references the system keeps to finished activities, so they can be freed.
 */
public class XesLeakMemoryUtil {
    private static final String[] IMM_FIELDS = {"mCurRootView", "mServedView", "mNextServedView", "mLastSrvView"};

    /** Clears the input method manager's views that belong to a finished activity. */
    public static void freeLeakActivities() {
        Context context = FrameUtilsContext.getContext();
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View) {
                    Activity activity = activityOf(((View) value).getContext());
                    if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                        field.set(imm, null);
                    }
                }
            } catch (Throwable ignored) {
                // The field is not there on this system release.
            }
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Lets go of the window's background picture. */
    public static void freeWindowBg(Window window) {
        if (window != null) {
            window.setBackgroundDrawable(null);
        }
    }
}
