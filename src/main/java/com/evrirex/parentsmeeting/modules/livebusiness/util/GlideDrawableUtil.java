package com.evrirex.parentsmeeting.modules.livebusiness.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;

/**
 * Draws an image Glide loaded (a head image) into a bitmap of its own, so the caller may scale and
 * recycle it without touching Glide's pooled bitmap.
 */
public class GlideDrawableUtil {

    /**
     * @return the drawable's pixels, or null (logged under method and url) when it has no size
     */
    public static Bitmap getBitmap(Drawable drawable, DLLoggerToDebug logger, String method, String url) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            logger.d(method + ":drawable=" + drawable + ",url=" + url);
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            logger.e(method + ":url=" + url, e);
            return null;
        }
    }
}
