/*
 * Wraps an activity's view root message handling so that a RuntimeException thrown while a message
 * is handled is reported and dropped instead of ending the app. It reaches the root's Handler by
 * reflection and installs a Handler.Callback that calls the handler's own handleMessage inside a
 * try.
 */
package com.evrirex.common.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewParent;

import com.evrirex.common.base.XrsCrashReport;

import java.lang.reflect.Field;

/**
 * 给页面的 ViewRootImpl 消息处理加保护：处理消息时抛出的异常上报后丢弃，不让整个 app 崩溃
 */
public class HookViewRootImpl {

    public static void hookViewRootImpl(Activity activity) {
        try {
            // The decor view's parent is the view root; it is null while the window is not
            // attached, and then nothing is hooked.
            ViewParent viewRootImpl = activity.getWindow().getDecorView().getParent();
            if (viewRootImpl == null) {
                return;
            }
            Field handlerField = viewRootImpl.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler handler = (Handler) handlerField.get(viewRootImpl);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            // A callback that is already set is left alone, so a second call for the same activity
            // returns here.
            if (callbackField.get(handler) != null) {
                return;
            }
            callbackField.set(handler, new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        handler.handleMessage(msg);
                    } catch (RuntimeException e) {
                        XrsCrashReport.postCatchedException(e);
                    }
                    // Returning true tells Handler the message was handled, so it does not call
                    // handleMessage a second time.
                    return true;
                }
            });
        } catch (Exception e) {
            XrsCrashReport.d("HookViewRootImpl", "hook fail:" + e);
        }
    }
}
