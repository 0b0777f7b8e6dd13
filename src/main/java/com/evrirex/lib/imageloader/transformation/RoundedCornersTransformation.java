/*
 * A Glide transformation that paints the source through a bitmap shader into a same-size ARGB
 * bitmap. It fills only a rounded rectangle inset by the margin, so everything outside that shape
 * stays transparent. has() picks which corners get the radius from the corner type. Radius, margin
 * and type make up id(), which drives the disk cache key, equals and hashCode.
 */
package com.evrirex.lib.imageloader.transformation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a picture with the given radius, inside the given margin.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    public enum CornerType {
        ALL, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, TOP, BOTTOM, LEFT, RIGHT, NONE
    }

    private final int mRadius;
    private final int mMargin;
    private final CornerType mCornerType;

    public RoundedCornersTransformation(Context context, int radius, int margin, CornerType cornerType) {
        mRadius = radius;
        mMargin = margin;
        // A null corner type counts as ALL, so id() never contains null.
        mCornerType = cornerType == null ? CornerType.ALL : cornerType;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The output keeps the source's size rather than Glide's outWidth and outHeight.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader has no matrix, so each output pixel shows the source pixel at the same
        // coordinates, and the margin crops the image rather than shrinking it.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = mRadius;
        // A corner is rounded for ALL, for that corner, or for either side it touches: TOP rounds
        // top-left and top-right, LEFT rounds top-left and bottom-left, and NONE matches nothing.
        boolean tl = has(CornerType.TOP_LEFT, CornerType.TOP, CornerType.LEFT);
        boolean tr = has(CornerType.TOP_RIGHT, CornerType.TOP, CornerType.RIGHT);
        boolean bl = has(CornerType.BOTTOM_LEFT, CornerType.BOTTOM, CornerType.LEFT);
        boolean br = has(CornerType.BOTTOM_RIGHT, CornerType.BOTTOM, CornerType.RIGHT);
        // addRoundRect expects x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, which is why br comes before bl.
        float[] radii = {tl ? r : 0, tl ? r : 0, tr ? r : 0, tr ? r : 0, br ? r : 0, br ? r : 0, bl ? r : 0, bl ? r : 0};
        Path path = new Path();
        // With margin 10 on a 200x100 source the shape spans (10,10) to (190,90), and the 10 px
        // border stays transparent.
        path.addRoundRect(new RectF(mMargin, mMargin, width - mMargin, height - mMargin), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return bitmap;
    }

    private boolean has(CornerType corner, CornerType side1, CornerType side2) {
        return mCornerType == CornerType.ALL || mCornerType == corner || mCornerType == side1 || mCornerType == side2;
    }

    private String id() {
        return "RoundedCornersTransformation(radius=" + mRadius + ",margin=" + mMargin + ",type=" + mCornerType + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).id().equals(id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
