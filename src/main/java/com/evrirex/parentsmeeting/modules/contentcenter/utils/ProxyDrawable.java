/*
 * Draws a rounded bar along the bottom edge of a host view, reading the bar's left and right x
 * positions from the view's private mIndicatorLeft and mIndicatorRight fields by reflection. The
 * reflected Field objects are looked up once and cached. The width and height are given in dp and
 * converted to pixels with the display density at construction. Each draw insets the reported
 * range by a computed padding and draws only when the range is valid.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * 代替绘制 indicator 的 Drawable，通过反射读取 view 中 indicator 的位置
 */
@Deprecated
public class ProxyDrawable extends Drawable {
    Paint paint;
    View view;
    private Field mLeftIndicatorField = null;
    private Field mRightIndicatorField = null;
    float mIndicatorWidth;
    float indicatorHeight;
    float density;

    public ProxyDrawable(View view, float indicatorWidth, float indicatorHeight) {
        this.view = view;
        paint = new Paint();
        // A fixed opaque colour; setAlpha and setColorFilter leave the paint unchanged.
        paint.setColor(0xFFEB002A);
        density = view.getResources().getDisplayMetrics().density;
        this.indicatorHeight = indicatorHeight * density;
        mIndicatorWidth = indicatorWidth * density;
    }

    private float getPaddingLeft() {
        float v = 16 * density;
        // The default inset is 16dp. When the view is wider than the indicator, the inset is
        // (viewWidth - 2*indicatorWidth)/4; for example 400 and 60 give (400-120)/4 = 70.
        if (view.getWidth() > mIndicatorWidth && mIndicatorWidth > 0) {
            v = (view.getWidth() - (mIndicatorWidth * 2)) / 4;
        }
        return v;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {

        //绘制 indicator 的 部分
        int mIndicatorLeft = getLeftIndicatorX();
        int mIndicatorRight = getRightIndicatorX();
        int height = view.getHeight();
        // Half the height as the corner radius gives fully rounded ends, for example 8px tall
        // gives radius 4; the cast truncates odd values.
        final int indicatorCorners = (int) (this.indicatorHeight / 2);

        //更新 indicator 坐标
        int padding = (int) getPaddingLeft();

        // A failed reflection returns 0 for both sides, which fails the right > left test, so
        // nothing is drawn.
        if (mIndicatorLeft >= 0 && mIndicatorRight > mIndicatorLeft) {
            // The bar occupies the bottom indicatorHeight pixels of the view, inset by padding on
            // each side.
            RectF mIndicatorRect = new RectF(mIndicatorLeft + padding, height - this.indicatorHeight, mIndicatorRight - padding, height);
            canvas.drawRoundRect(mIndicatorRect,
                    indicatorCorners, indicatorCorners, this.paint);
        }

    }

    /**
     * 获取 indicator 的左边的x轴的位置
     */
    public int getLeftIndicatorX() {
        try {
            if (mLeftIndicatorField == null) {
                // getDeclaredField finds only fields declared on the view's exact runtime class.
                // If the field is absent there, the catch returns 0.
                mLeftIndicatorField = view.getClass().getDeclaredField("mIndicatorLeft");
                mLeftIndicatorField.setAccessible(true);
            }
            //mIndicatorLeft 是私有变量，通过反射来读取
            return (int) mLeftIndicatorField.get(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取 indicator 的右边的x轴的位置
     */
    public int getRightIndicatorX() {
        try {
            if (mRightIndicatorField == null) {
                mRightIndicatorField = view.getClass().getDeclaredField("mIndicatorRight");
                mRightIndicatorField.setAccessible(true);
            }
            // Reads the current value on every draw, so the bar follows the field as the view
            // updates it.
            return (int) mRightIndicatorField.get(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return 0;
    }
}
