/*
 * Draws an image stretched to the shape's bounding rect, taking the drawable from a fetcher set by
 * setImageFetcher; nothing is drawn while the fetcher or its drawable is null.
 */
package com.evrirex.lib.graffiti.draw.shape.basic;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.RectBoundShape;
import com.evrirex.lib.graffiti.img.LoadImageManager;

/**
 * 在Rect范围内绘制图片的图形
 */
public class ImageShape extends RectBoundShape {

    private LoadImageManager.Fetcher imageFetcher;

    public void setImageFetcher(LoadImageManager.Fetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The field is copied once so the null check and the later use see the same fetcher.
        LoadImageManager.Fetcher imageFetcher = this.imageFetcher;
        if (imageFetcher == null) return;
        Drawable drawable = imageFetcher.getDrawable();
        if (drawable == null) return;
        try {
            drawable.setBounds(rect);
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new ImageShape();
        }
    }
}
