/*
 * Draws a round progress ring. A light grey full circle is the track, and a red round-capped arc
 * starts at the top and runs clockwise over progress/max of a full turn. Setters only store the
 * value and invalidate, so onDraw reads the latest max and progress on the next frame. Neither
 * value is clamped when set.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按progress/max画红色进度
 */
public class CommonCircleProgressView extends View {

    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int max = 100;
    private int progress;

    public CommonCircleProgressView(Context context) {
        this(context, null);
    }

    public CommonCircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both paints use the same 3dp stroke, converted to pixels, so the red arc sits exactly on
        // the grey track.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(stroke);
        backPaint.setColor(Color.parseColor("#FFEEEEEE"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFE02727"));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring from being clipped at the bounds. The ring
        // fits the smaller side and is anchored at the top-left.
        float half = backPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        rect.set(half, half, size - half, size - half);
        canvas.drawOval(rect, backPaint);
        // A max of zero or less skips the arc, which avoids dividing by zero. Progress above max
        // is capped: progress 150 of max 100 sweeps 360 degrees. Progress 25 of 100 sweeps 90
        // degrees from -90, which is twelve o'clock.
        if (max > 0 && progress > 0) {
            canvas.drawArc(rect, -90, 360f * Math.min(progress, max) / max, false, progressPaint);
        }
    }
}
