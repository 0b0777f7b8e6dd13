/*
 * Draws a thin progress bar along the bottom of its bounds. It has a full-width white base line
 * and a red line whose length is seekPos as a fraction of duration. Callers set the duration and
 * then push positions through setSeekPos, which triggers the redraw.
 */
package com.evrirex.parentsmeeting.module.play.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.module.player.R;

public class VideoBottomSeekLine extends View {
    Paint mPaint;
    ConstraintLayout.LayoutParams cachedLayoutParams;
    View cachedLineView;
    long duration;
    Paint seekPaint;
    long seekPos=0;
    long videoCachedDuration;

    public VideoBottomSeekLine(Context context) {
        super(context);
        init();
    }

    public VideoBottomSeekLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoBottomSeekLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public VideoBottomSeekLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    {
        // The instance initializer runs before any constructor body, so both paints already exist
        // when init sets their colors and widths.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        seekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    void init() {
        mPaint.setColor(getContext().getColor(R.color.COLOR_FFFFFF));
        mPaint.setStrokeWidth(XesDensityUtils.dp2px(2));
        seekPaint.setColor(getContext().getColor(R.color.COLOR_EB002A));
        seekPaint.setStrokeWidth(XesDensityUtils.dp2px(3));
    }

    int mStartpos = -1;
    int seekStartTop = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With wrap_content the bar is 3dp tall, matching the thicker seek stroke; exact heights
        // pass through unchanged.
        if (heightMode == MeasureSpec.AT_MOST) {
            height = XesDensityUtils.dp2px(3);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        int paddingTop = getPaddingTop();
        int width = getWidth();
        int height = getHeight();
        // Both lines are anchored to the bottom edge: each runs from one stroke width above the
        // bottom down to the bottom.
        int baseTop = (int) (getHeight() - mPaint.getStrokeWidth());
        canvas.drawLine(paddingLeft, baseTop, getWidth()-paddingRight, baseTop + mPaint.getStrokeWidth(), mPaint);//横线
        int seekTop = (int) (getHeight() - seekPaint.getStrokeWidth());
        // For example, width 400 with padding 20 on each side, seekPos 30000 and duration 120000
        // gives 20 + 0.25 × 360 = 110.
        int endX = paddingLeft + (int) (seekPos * 1.0 / duration * (getWidth() - paddingLeft - paddingRight));
        canvas.drawLine(paddingLeft, seekTop, endX, seekTop + seekPaint.getStrokeWidth(), seekPaint);//横线
    }

    /**
     * Does not redraw; the new duration shows on the next setSeekPos.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSeekPos(long seekPos) {
        this.seekPos = seekPos;
        invalidate();
    }

    public void setVideoCachedDuration(long videoCachedDuration) {
        this.videoCachedDuration = videoCachedDuration;
    }
}
