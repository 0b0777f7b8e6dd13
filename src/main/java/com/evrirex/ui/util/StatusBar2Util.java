/*
 * Window-level status bar helpers. They set its color, switch the decor view's dark-icon flag on
 * or off, and read the system's status bar height in pixels.
 */
package com.evrirex.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色、亮色(深色文字)模式和高度
 */
public class StatusBar2Util {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The bar-background flag must be on and translucent status off, or setStatusBarColor has
        // no visible effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
    }

    /**
     * 浅色状态栏：深色图标和文字
     */
    public static void setStatusBarLight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // OR-ing keeps the other system UI flags. clearStatusBarLight masks out only this bit.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void clearStatusBarLight(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform exposes no such dimension resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
