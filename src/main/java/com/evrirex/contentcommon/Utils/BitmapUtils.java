package com.evrirex.contentcommon.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrirex.common.base.BaseApplication;

public class BitmapUtils {

    /**
     * Draws the drawable into a bitmap scaled by the given factor and returns it as a new drawable.
     */
    public static Drawable zoomDrawable(Drawable drawable, float scale) {
        int width = Math.max(1, Math.round(drawable.getIntrinsicWidth() * scale));
        int height = Math.max(1, Math.round(drawable.getIntrinsicHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        BitmapDrawable zoomed = new BitmapDrawable(BaseApplication.getContext().getResources(), bitmap);
        return zoomed;
    }
}
