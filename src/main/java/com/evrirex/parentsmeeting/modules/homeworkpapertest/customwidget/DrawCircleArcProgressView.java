/*
 * Draws a circular progress ring. A full light-grey circle forms the track, then an orange arc
 * starts at the top and runs clockwise, sweeping progress out of max. Each setter stores its value
 * and calls invalidate, so onDraw works out the bounds and sweep again from the current size.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆弧进度：灰色底环上以橙色画出 progress / max
 */
public class DrawCircleArcProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;

    public DrawCircleArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(12);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by the full stroke width, so the stroke, which is centred on the path,
        // stays inside the view edges.
        float inset = mPaint.getStrokeWidth();
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(Color.parseColor("#FF6E1A"));
        // Starts at -90 degrees, which is 12 o'clock; e.g. progress 25 of max 100 sweeps 90
        // degrees, and a max of zero or less draws no arc instead of dividing by zero.
        canvas.drawArc(mRect, -90, mMax <= 0 ? 0 : 360f * mProgress / mMax, false, mPaint);
    }
}
