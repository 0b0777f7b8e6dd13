/*
 * Keeps one floating overlay window, built around a caller-supplied view, in static fields that
 * every caller shares. addView must run first: it builds fresh layout params, removes any layout
 * already shown, wraps the view in a new FloatLayout, adds that layout to the window manager and
 * marks it shown. show and hide then re-add or remove that same layout with the stored params, and
 * removeFloatWindowManager detaches it. mHasShown records whether the layout is currently added,
 * so the same view is not added or removed twice.
 */
package com.evrirex.parentsmeeting.modules.livepublic.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class FloatWindowManager {


    private static FloatLayout mFloatLayout;

    private static WindowManager.LayoutParams wmParams;

    private static WindowManager mWindowManager;

    /**
     * True while mFloatLayout is believed to be added to the window manager; show, hide and the
     * remove paths check it before touching the window.
     */
    private static boolean mHasShown;

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context Context
     * @return WindowManager
     */
    private static WindowManager getWindowManager(Context context) {
        // The first WindowManager obtained is cached, so the context passed on later calls is not
        // used to look it up again.
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }

    public static void checkRedDot(Context context) {
        if (mFloatLayout == null)
            return;
    }

    public static void hide() {
        if (mHasShown) {
            // removeViewImmediate detaches the layout synchronously rather than on a later frame.
            mWindowManager.removeViewImmediate(mFloatLayout);
        }
        mHasShown = false;
    }

    public static void show() {
        if (!mHasShown) {
            // Re-adds the same layout with the params built by the most recent addView.
            mWindowManager.addView(mFloatLayout, wmParams);
        }
        mHasShown = true;
    }

    public static void removeFloatWindowManager() {
        if (mFloatLayout == null) {
            return;
        }
        boolean isAttached = true;
        // isAttachedToWindow exists only from API 19, so older versions assume the layout is
        // attached; removing a view the window manager does not hold throws
        // IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isAttached = mFloatLayout.isAttachedToWindow();
        }
        if (mHasShown && isAttached) {
            if (mWindowManager != null) {
                mWindowManager.removeView(mFloatLayout);
            }
        }
        mHasShown = false;
    }

    public static void addView(Context context, View view, int RedDotType) {
        wmParams = new WindowManager.LayoutParams();

        WindowManager windowManager = getWindowManager(context);
        // The old layout is removed before mFloatLayout is replaced, because afterwards no
        // reference to it would be left for removing it.
        if (mFloatLayout != null && mHasShown) {
            windowManager.removeView(mFloatLayout);
        }

        mFloatLayout = new FloatLayout(context, RedDotType);
        /**
         * 以下都是WindowManager.LayoutParams的相关属性 具体用途请参考SDK文档
         */

        if (Build.VERSION.SDK_INT >= 26) {
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; API 24–25 use
            // TYPE_PHONE without checking the permission.
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= 24) {
                wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                // Below API 24 the type depends on SYSTEM_ALERT_WINDOW: TYPE_PHONE when it is
                // granted, otherwise TYPE_TOAST.
                String pkgName = context.getPackageName();
                boolean pmStatus = context.getPackageManager().checkPermission(
                		Manifest.permission.SYSTEM_ALERT_WINDOW, pkgName) == PackageManager.PERMISSION_GRANTED;
                if (pmStatus) {
                    wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // 悬浮窗不获取焦点
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // 以左上角为坐标原点
        wmParams.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        // mWindowManager is non-null here because getWindowManager filled it a few lines above.
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // 逻辑屏幕的宽度
        int logicalWidth = dm.widthPixels;
        //逻辑屏幕的高度
        int logicalHeight = dm.heightPixels;

        // With START|TOP gravity, x and y place the window's top-left corner; on a 1080×1920
        // screen that is (540, 960), the screen centre.
        wmParams.x = logicalWidth / 2;
        wmParams.y = logicalHeight / 2;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The wrapped view gets a fixed 480×270 px size, and the window wraps that content.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(480,
                270);
        mFloatLayout.addView(view, params);
        mFloatLayout.setParams(wmParams);

        windowManager.addView(mFloatLayout, wmParams);
        mHasShown = true;
        // Called after the layout has been added and mHasShown set.
        checkRedDot(context);
    }


}
