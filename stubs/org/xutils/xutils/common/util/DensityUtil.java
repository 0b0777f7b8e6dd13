package org.xutils.xutils.common.util;

import android.content.res.Resources;

/**
 * Stand-in for the app's relocated copy of xUtils (org.xutils.xutils, not served): dp to pixels
 * with the screen's density (the served xUtils' DensityUtil needs x.Ext.init, which the app
 * never calls).
 */
public final class DensityUtil {
    public static int dip2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
