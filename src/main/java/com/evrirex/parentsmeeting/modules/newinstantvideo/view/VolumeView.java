/*
 * Draws a volume meter: a row of equal-width, full-height rounded bars. The number of bars is how
 * many bar-plus-gap slots fit in the padded width. The first mVolume fraction of them are painted
 * in the highlight color and the rest in the normal color. setVolume stores the level and calls
 * postInvalidate, which is usable off the UI thread. onMeasure falls back to 80x30dp when the
 * parent does not fix the size.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 声音大小显示
 *
 */

public class VolumeView extends View {

    /**
     * ARGB colors used until the setters replace them.
     */
    private int mNormalColor = 0xFFCCCCCC;
    private int mHighLineColor = 0xFFFFFFFF;
    /**
     * Corner radius in pixels, used for both the x and y radii of every bar.
     */
    private int mRound;
    /**
     * 当前音量大小
     */
    private float mVolume;
    private Paint mPaint = new Paint();
    private int mVolumeWidth;
    private int mVolumeMargin;

    public VolumeView(Context context) {
        this(context, null);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setAntiAlias(true);
        mPaint.setColor(mNormalColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Sizes are converted to pixels once here: 2dp bars, 4dp gaps and 3.5dp corners.
        mVolumeWidth = XesDensityUtils.dp2px(2);
        mVolumeMargin = XesDensityUtils.dp2px(4);
        mRound = XesDensityUtils.dp2px(3.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Default size used when the parent gives AT_MOST or UNSPECIFIED.
        int wrapWidth = XesDensityUtils.dp2px(80);
        int wrapHeight = XesDensityUtils.dp2px(30);
        int width = measureSize(wrapWidth, widthMeasureSpec);
        int height = measureSize(wrapHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST the smaller of spec and default, and anything else
     * the default. Example: AT_MOST 60px with a 240px default gives 60.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        switch (measureMode) {
            case MeasureSpec.EXACTLY:
                result = measureSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(measureSize, defaultSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                result = defaultSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Negative padding is treated as zero.
        int leftPadding = Math.max(getPaddingLeft(), 0);
        int topPadding = Math.max(getPaddingTop(), 0);
        int rightPadding = Math.max(getPaddingRight(), 0);
        int bottomPadding = Math.max(getPaddingBottom(), 0);
        int allLineWidth = mVolumeWidth + mVolumeMargin;
        int allWidth = getMeasuredWidth();
        int allAvailableWidth = allWidth - leftPadding - rightPadding;
        // Integer division drops a partial slot, and each slot counts its trailing gap. Example:
        // 240px at density 3 (6px bar + 12px gap = 18) gives 13 bars.
        int volumeSize = allAvailableWidth / allLineWidth;
        // mVolume acts as a fraction, truncated. Example: 0.5 of 13 bars lights 6. A value of 1 or
        // more lights every bar; 0 or less lights none.
        int highLineCount = (int) (mVolume * volumeSize);
        int allHeight = getMeasuredHeight();
        int allAvailableHeight = allHeight - topPadding - bottomPadding;

        for (int i = 0; i < volumeSize; i++) {
            int left = i * allLineWidth + leftPadding;
            int right = left + mVolumeWidth;
            int top = topPadding;
            // Every bar spans the full padded height.
            int bottom = topPadding + allAvailableHeight;
            if (i < highLineCount) {
                mPaint.setColor(mHighLineColor);
            } else {
                mPaint.setColor(mNormalColor);
            }
            // This float-coordinate overload of drawRoundRect requires API 21 or later.
            canvas.drawRoundRect(left, top, right, bottom, mRound, mRound, mPaint);
        }
    }

    /**
     * 设置当前音量大小
     *
     * @param volume
     */
    public void setVolume(float volume) {
        mVolume = volume;
        postInvalidate();
    }

    /**
     * 设置底色展示颜色
     *
     * @param colorId
     */
    public void setNormalColor(@ColorRes int colorId) {
        // Only stores the color; it is used on the next draw.
        mNormalColor = getResources().getColor(colorId);
    }

    /**
     * 设置高亮展示颜色
     *
     * @param colorId
     */
    public void setHighLineColor(@ColorRes int colorId) {
        // Only stores the color; it is used on the next draw.
        mHighLineColor = getResources().getColor(colorId);
    }
}
