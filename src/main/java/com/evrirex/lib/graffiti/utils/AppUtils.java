/*
 * Returns the system-wide display metrics from Resources.getSystem(), so no Context is needed.
 */
package com.evrirex.lib.graffiti.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class AppUtils {

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }
}
