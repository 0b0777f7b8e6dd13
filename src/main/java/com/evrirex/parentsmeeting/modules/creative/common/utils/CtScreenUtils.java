package com.evrirex.parentsmeeting.modules.creative.common.utils;

import android.content.Context;

/**
 * Screen sizes of the creative pages.
 */
public class CtScreenUtils {

    /**
     * dp in whole px, rounded: 8dp at density 2.75 gives 22px.
     */
    public static int dpToPxInt(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
