/*
 * Sizes a view to a 16:9 box that covers the whole screen, cropping on whichever side the screen's
 * aspect differs. It applies the new size only when it differs from the current one.
 */
package com.evrirex.parentsmeeting.modules.livepublic.util;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.lib.frameutils.screen.XesScreenUtils;

public class LayoutParamsUtil {


    public static void setViewLayoutParams(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
    }

    public static void setViewFullScreen(View videoLayout) {
        int initialScreenWidth = XesScreenUtils.getScreenWidth();
        int initialScreenHeight = XesScreenUtils.getScreenHeight();

        float density = XesScreenUtils.getScreenDensity();
        int desginHeight = (int) (1280 * density);
        int desginWidth = (int) (720 * density);
        // On a wider screen, e.g. 2400x1080, the height grows to 2400*720/1280 = 1350; on a
        // narrower one, e.g. 1920x1200, the width grows to 1200*1280/720 = 2133. Density cancels
        // out apart from int truncation.
        if (initialScreenWidth / (float) initialScreenHeight > 16 / 9f) {
            initialScreenHeight = (int) (((float) initialScreenWidth) * desginWidth / desginHeight);
        } else if (initialScreenWidth / (float) initialScreenHeight < 16 / 9f) {
            initialScreenWidth = (int) (((float) initialScreenHeight) * desginHeight / desginWidth);
        }
        // The view's current params must be MarginLayoutParams or this cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) videoLayout.getLayoutParams();
        if (mlp.width != initialScreenWidth || mlp.height != initialScreenHeight) {
            mlp.width = initialScreenWidth;
            mlp.height = initialScreenHeight;
            setViewLayoutParams(videoLayout, mlp);
        }
    }


}
