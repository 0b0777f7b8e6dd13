/*
 * A Glide transformation that scales the source until it covers a target box, keeps a top, centre
 * or bottom slice, and always centres horizontally. The box comes from the constructor, not from
 * Glide's outWidth/outHeight. id() folds width, height and crop type into one string, which drives
 * the disk cache key, equals and hashCode, so instances with equal settings share cached results.
 */
package com.evrirex.lib.imageloader.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Scales a picture to cover the given size and keeps its top, middle or bottom part.
 */
public class CropTransformation extends BitmapTransformation {

    public enum CropType {
        TOP, CENTER, BOTTOM
    }

    private final int mWidth;
    private final int mHeight;
    private final CropType mCropType;

    public CropTransformation(int width, int height, CropType cropType) {
        mWidth = width;
        mHeight = height;
        mCropType = cropType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A zero width or height means the source's own size is kept on that axis.
        int width = mWidth == 0 ? toTransform.getWidth() : mWidth;
        int height = mHeight == 0 ? toTransform.getHeight() : mHeight;
        // getConfig() may return null, and in that case ARGB_8888 is used.
        Bitmap bitmap = pool.get(width, height, toTransform.getConfig() != null ? toTransform.getConfig() : Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        // The larger ratio makes the image cover the box on both axes; a 400x200 source into
        // 100x100 gives max(0.25, 0.5) = 0.5, so it is scaled to 200x100.
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        // Continuing the example, left = (100 - 200) / 2 = -50, which trims 50 px from each side.
        float left = (width - scaledWidth) / 2;
        float top;
        // TOP keeps the top edge, BOTTOM lines up the bottom edge (top is zero or negative), and
        // CENTER splits the overflow; switching on a null type throws.
        switch (mCropType) {
            case TOP:
                top = 0;
                break;
            case BOTTOM:
                top = height - scaledHeight;
                break;
            default:
                top = (height - scaledHeight) / 2;
        }
        // A null source rect draws the whole source into the destination, and whatever lies
        // outside the output bitmap is clipped.
        new Canvas(bitmap).drawBitmap(toTransform, null, new RectF(left, top, left + scaledWidth, top + scaledHeight), null);
        return bitmap;
    }

    private String id() {
        return "CropTransformation(width=" + mWidth + ",height=" + mHeight + ",type=" + mCropType + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropTransformation && ((CropTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
