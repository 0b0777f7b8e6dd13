/*
 * Static helpers for truncating a string with a trailing "..." and for reading screen size from a
 * view's display, which FloatWindowLayout uses for placement and edge snapping.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.tool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

public class SoundWavesTool {

    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    public static Bundle bundle;


    public static String subStringWithDot(String value, int overNum) {
        // For example, "abcdef" with overNum 4 gives "abcd..."; strings no longer than overNum
        // come back unchanged.
        return value.length() > overNum ? value.substring(0, overNum) + "..." : value;
    }

    /**
     * 得到当前屏幕的尺寸
     */
    public static Point getDisplaySize(View view) {
        Point point = new Point();
        view.getDisplay().getSize(point);
        return point;
    }

    public static void launchBigLiveVideoActivity(Activity activity) {
    }

}
