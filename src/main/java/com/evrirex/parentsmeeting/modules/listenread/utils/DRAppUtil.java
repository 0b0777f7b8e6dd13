/*
 * Converts dp to whole pixels using the display density.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.content.Context;

public class DRAppUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
