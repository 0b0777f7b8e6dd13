/*
 * A horizontal LinearLayout that draws a thin rounded border around itself. When it has at least
 * two children, it also draws a vertical dashed line at the right edge of the first child. The
 * stroke width, corner radius and dash lengths all scale with screen density.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 课程卡片上的优惠券标签：圆角边框，标题和副标题之间一条虚线
 */
public class CourseCardCouponView extends LinearLayout {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;

    public CourseCardCouponView(Context context) {
        this(context, null);
    }

    public CourseCardCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default when it has no background; without this call
        // neither the border nor the dash would be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        radius = 2 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(Color.parseColor("#FFFF5E50"));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(density);
        dashPaint.setColor(Color.parseColor("#FFFF5E50"));
        // Dash and gap are both 2dp long and start at phase 0.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{2 * density, 2 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The half-stroke inset keeps the whole 1dp border inside the view's bounds.
        float half = borderPaint.getStrokeWidth() / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(rect, radius, radius, borderPaint);
        // With a single child there is nothing to separate, so the dash is skipped; otherwise it
        // runs the full height at the first child's right edge.
        if (getChildCount() > 1) {
            float x = getChildAt(0).getRight();
            canvas.drawLine(x, 0, x, getHeight(), dashPaint);
        }
    }
}
