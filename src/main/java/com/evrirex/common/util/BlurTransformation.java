/*
 * Glide transformation that blurs loaded bitmaps with FastBlur at a fixed radius. The cache key,
 * equals and hashCode all depend on the radius, so Glide treats two instances with the same radius
 * as the same transformation.
 */
package com.evrirex.common.util;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.evrirex.parentsmeeting.widget.blurpopupwindow.FastBlur;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs a picture (FastBlur's box blur) with the given radius in pixels.
 */
public class BlurTransformation extends BitmapTransformation {
    private static final String ID = "com.evrirex.common.util.BlurTransformation.";

    private final int radius;

    public BlurTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The pool and the target size are unused; the result is whatever FastBlur returns.
        return FastBlur.fastBlur(toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // With radius 25, this adds the UTF-8 bytes of ID followed by "25".
        messageDigest.update((ID + radius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation && ((BlurTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return (ID + radius).hashCode();
    }
}
