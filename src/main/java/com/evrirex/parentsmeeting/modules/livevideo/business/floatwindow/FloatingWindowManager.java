/*
 * Keeps the single overlay window on screen through a lazily created singleton. createWindow
 * resolves the system window service once from the application context, removes any window it
 * still holds, builds fresh layout parameters and adds a new FloatWindowLayout, so repeated calls
 * replace the window rather than stack windows. The layout keeps this same parameters object and
 * mutates it to move the window.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.bean.FloatingWindowBean;
import com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view.FloatWindowLayout;

public class FloatingWindowManager {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private FloatWindowLayout windowLayout;


    private volatile static FloatingWindowManager mInstance;

    private FloatingWindowManager() {
    }

    /**
     * Double-checked locking on the volatile field creates the instance once even when several
     * threads call this.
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
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        remove();
        initParams();
        addView(context, bean);
    }

    private void initParams() {
        layoutParams = new WindowManager.LayoutParams();
        // On API 26 and later, app windows drawn over other apps must use the overlay type; older
        // versions use the system alert type.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        //设置窗口初始停靠的位置
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        //设置悬浮窗以外的区域可以触控
        //设置悬浮窗以内的区域可以触控
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Wrap content sizes the window to the inflated layout instead of covering the screen.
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
            // Removed synchronously, then flagged so a snap animation still running stops updating
            // it; clearing the reference makes a second call do nothing.
            windowManager.removeViewImmediate(windowLayout);
            windowLayout.setRemove(true);
            windowLayout = null;
        }
    }

}
