/*
 * Draws any drawable into a new ARGB_8888 bitmap of its intrinsic size, so the caller owns the
 * result; failures are logged through LogToFile with the caller's method name and url, and return
 * null.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;

/**
 * 把 Glide 加载好的头像画进一张自己的位图，调用方可以缩放、回收它而不动 Glide 池里的位图
 */
public class GlideDrawableUtil {

    /**
     * @return 头像的位图；没有尺寸或内存不够时为 null（按 method 和 url 记日志）
     */
    public static Bitmap getBitmap(Drawable drawable, LogToFile logToFile, String method, String url) {
        // Drawables with no intrinsic size report -1, e.g. a plain colour, and are rejected here.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            logToFile.d(method + ":drawable=" + drawable + ",url=" + url);
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable paints into its bounds; left unset, nothing would be drawn.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            // Only OutOfMemoryError is caught here.
            logToFile.e(method + ":url=" + url, e);
            return null;
        }
    }
}
