/*
 * Custom view that draws a ring: a faint full circle, then an arc over it whose sweep is progress
 * divided by max. Both setters store the value and invalidate, so the next onDraw uses the new
 * numbers. The oval is recomputed from the current size on every draw.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 圆环进度：灰色底环上自顶部顺时针画出 progress/max 的弧
 */
public class CircleArcProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private float progress;

    public CircleArcProgressView(Context context) {
        this(context, null);
    }

    public CircleArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(XesDensityUtils.dp2px(3));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width because a stroke is centred on its path;
        // without the inset, the outer half of the ring would be clipped at the view's edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.parseColor("#33FFFFFF"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#FFF9D486"));
        // The arc starts at -90 degrees, the top, and sweeps clockwise: max 100 with progress 25
        // gives 90 degrees, ending at the right. Progress above max is capped at a full circle,
        // and a max of zero or less draws nothing instead of dividing by zero.
        canvas.drawArc(oval, -90, max <= 0 ? 0 : 360f * Math.min(progress, max) / max, false, paint);
    }
}
