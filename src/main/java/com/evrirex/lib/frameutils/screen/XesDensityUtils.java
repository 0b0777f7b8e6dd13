/*
 * Each conversion reads the display metrics afresh, from the context held by FrameUtilsContext
 * when there is one, or else from the system resources. Integer results round half up by adding
 * 0.5 before truncating.
 */
package com.evrirex.lib.frameutils.screen;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.evrirex.lib.frameutils.FrameUtilsContext;

/**
 * Converts between dp, sp and pixels with the screen's density.
 */
public class XesDensityUtils {

    private static DisplayMetrics metrics() {
        if (FrameUtilsContext.getContext() != null) {
            return FrameUtilsContext.getContext().getResources().getDisplayMetrics();
        }
        // Used when no app context has been registered, e.g. before it is set up.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getDensity() {
        return metrics().density;
    }

    public static int dp2px(float dp) {
        // E.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static float px2dpF(float px) {
        return px / metrics().density;
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same sp can give more pixels
     * than dp.
     */
    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }
}
