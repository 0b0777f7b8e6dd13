/*
 * A Glide bitmap transformation that cuts the picture to a circle at the requested output size
 * with TransformationUtils.circleCrop, taking the target bitmap from Glide's pool. It has no
 * settings, so every instance shares one disk cache key and compares equal, which lets Glide reuse
 * cached results across them.
 */
package com.evrirex.lib.imageloader.transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Cuts the middle of a picture to a circle.
 */
public class CropCircleTransformation extends BitmapTransformation {
    /**
     * One fixed text works as the cache identity because there are no parameters to encode.
     */
    private static final String ID = "com.evrirex.lib.imageloader.transformation.CropCircleTransformation";

    public CropCircleTransformation(Context context) {
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The constant is hashed into the disk cache key, so any change to it invalidates earlier
        // cached results.
        messageDigest.update(ID.getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        // Type-only equality matches the single fixed cache key.
        return o instanceof CropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
