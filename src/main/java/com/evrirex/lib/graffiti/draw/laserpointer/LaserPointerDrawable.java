/*
 * Draws a laser-pointer dot as two concentric filled circles centred in a fixed-size box: a
 * translucent 12-pixel halo under a solid 9-pixel core. setColor builds both paints from one color
 * and must run before draw, because the paints stay null until then.
 */
package com.evrirex.lib.graffiti.draw.laserpointer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class LaserPointerDrawable extends Drawable {
    private int mWidth;
    private int mHeight;
    private Paint mPaint;
    private Paint mFistPaint;
    private int mFirstColor;

    public LaserPointerDrawable(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        // Integer division, so a 25 by 25 box centres at (12, 12).
        int centerX = mWidth / 2;
        int centerY = mHeight / 2;
        // The halo goes first and the smaller core is drawn over it, which leaves a 3-pixel
        // translucent ring.
        canvas.drawCircle(centerX, centerY, 12f, mFistPaint);
        canvas.drawCircle(centerX, centerY, 9f, mPaint);
    }

    private int mColor;

    public void setColor(int color) {
        mColor = color;
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
        }
        mPaint.setColor(mColor);

        mFirstColor = getColorWithAlpha(0.3f, color);
        if (mFistPaint == null) {
            mFistPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.FILL);
        }
        mFistPaint.setColor(mFirstColor);
        invalidateSelf();
    }

    /**
     * Replaces the alpha byte of baseColor and keeps its RGB, clamping alpha to 0..255 after
     * truncation; for example 0.3f gives 76 (0x4C), so 0xFFFF0000 becomes 0x4CFF0000.
     */
    private int getColorWithAlpha( float alpha, int baseColor ) {
        int a = Math.min( 255, Math.max( 0, (int)(alpha * 255) ) ) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }
}
