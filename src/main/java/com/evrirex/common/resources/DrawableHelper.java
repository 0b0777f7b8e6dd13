/*
 * Converts between Drawable and Bitmap and decodes bitmap resources. Both converters return null
 * when given null.
 */
package com.evrirex.common.resources;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * Drawable 与 Bitmap 互转
 */
public class DrawableHelper {

    public static Bitmap drawable2bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Returns the drawable's own bitmap without copying it, so both share the same pixels.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable that reports -1, would give
        // createBitmap a size it rejects. Clamping to 1 gives a 1x1 bitmap instead.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Drawable bitmap2drawable(Bitmap bitmap) {
        // Wraps the bitmap using the app-wide context's resources, so the density comes from
        // there.
        return bitmap == null ? null : new BitmapDrawable(ContextManager.getContext().getResources(), bitmap);
    }

    public static Bitmap bitmapFromResource(Resources resources, int resId) {
        // BitmapFactory returns null when the resource cannot be decoded.
        return BitmapFactory.decodeResource(resources, resId);
    }
}
