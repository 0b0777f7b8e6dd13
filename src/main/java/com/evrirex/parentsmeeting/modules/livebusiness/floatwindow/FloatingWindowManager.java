/*
 * Singleton that owns the single floating overlay. createWindow fetches the WindowManager once
 * through the application context, removes any window it currently holds, builds fresh layout
 * params and adds a new FloatWindowLayout inflated from the bean. Only one window exists at a time
 * because each create calls remove first, which also marks the old layout removed so its snap
 * animation stops updating it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.view.FloatWindowLayout;

public class FloatingWindowManager {

    private static volatile FloatingWindowManager mInstance;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatWindowLayout windowLayout;

    private FloatingWindowManager() {

    }

    /**
     * Double-checked locking on the volatile field yields one instance even when called from
     * several threads.
     */
    public static FloatingWindowManager getInstance() {
        if (mInstance == null) {
            synchronized (FloatingWindowManager.class) {
                if (mInstance == null) {
                    mInstance = new FloatingWindowManager();
                }
            }
        }
        return mInstance;
    }


    public void createWindow(Context context, FloatingWindowBean bean) {
        if (windowManager == null) {
            // Fetched from the application context and cached, so later calls reuse it whatever
            // context they pass.
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        remove();
        initParams();
        addView(context, bean);
    }

    private void initParams() {
        layoutParams = new WindowManager.LayoutParams();
        // The overlay type is chosen by API level: TYPE_APPLICATION_OVERLAY from Android O on,
        // TYPE_PHONE before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        //注意一定要是左上角的gravity
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The window is neither focusable nor touch-modal, so key events and touches outside it
        // still reach the app behind.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void addView(Context context, FloatingWindowBean bean) {
        windowLayout = new FloatWindowLayout(context);
        windowLayout.init(windowManager, layoutParams, bean);
        windowManager.addView(windowLayout, layoutParams);
    }

    public void remove() {
        if (windowManager != null && windowLayout != null) {
            // removeViewImmediate detaches synchronously, so the layout's onDetachedFromWindow
            // dismiss callback runs before this returns.
            windowManager.removeViewImmediate(windowLayout);
            windowLayout.setRemove(true);
            windowLayout = null;
        }
    }

}
