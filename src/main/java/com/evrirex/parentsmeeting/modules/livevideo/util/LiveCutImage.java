/*
 * Bitmap helpers for live screenshots: cutBitmap keeps the left part of a frame, and
 * getViewBitmap2 renders a view from its drawing cache, or by drawing it directly when that yields
 * nothing.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 直播截图的裁剪，和把界面画成图片
 */
public class LiveCutImage {

    /**
     * 三分屏的播放画面：保留左边 960/1280（视频区），整个高度
     */
    public static Bitmap cutBitmap(Bitmap bitmap) {
        // Keeps the left three quarters; e.g. 1920x1080 becomes 1440x1080, with any fraction
        // truncated.
        int evenWidth = (int) (bitmap.getWidth() * 960f / 1280f);
        return Bitmap.createBitmap(bitmap, 0, 0, evenWidth, bitmap.getHeight());
    }

    /**
     * 把 view 画成图片；先用 drawing cache，取不到时自己画，isDrawingCache 记下用的是哪种，error 记下失败原因
     */
    public static Bitmap getViewBitmap2(View view, StringBuilder error, AtomicBoolean isDrawingCache) {
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            if (cache != null) {
                // Taken before the cache is destroyed and caching is switched back off.
                bitmap = Bitmap.createBitmap(cache);
            }
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            // Only drawing-cache exceptions are recorded; a null cache adds nothing, and a failure
            // in the drawing path below propagates.
            error.append("drawingCache:").append(e.getMessage());
        }
        if (bitmap == null) {
            isDrawingCache.set(false);
            // Sizes floor at 1 because createBitmap rejects zero dimensions, e.g. for a view not
            // yet laid out.
            int width = Math.max(view.getWidth(), 1);
            int height = Math.max(view.getHeight(), 1);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } else {
            isDrawingCache.set(true);
        }
        return bitmap;
    }
}
