/*
 * A horizontal recording bar that fills a red rectangle from the left edge in proportion to a
 * percentage. setProgress clamps the value and invalidates, and onDraw scales the width on each
 * draw.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音进度条：按百分比画出已录的长度
 */
public class LineProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public LineProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#EF5C51"));
    }

    /**
     * @param progress 0 到 100
     */
    public void setProgress(int progress) {
        // Clamped to the range 0 to 100, so e.g. 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a width of 300 and progress 40, this fills 0 to 120 pixels, and the float divisor
        // keeps the fraction.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
