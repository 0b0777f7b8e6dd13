/*
 * Draws a 270-degree arc whose start angle a ValueAnimator sweeps through a full turn each second,
 * so the arc appears to spin. startLoadingView creates the animator, and stopLoadingView cancels
 * and drops it. Detaching from the window also stops it, so a removed view stops animating.
 */
package com.evrirex.ui.dataload;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 通用加载动画：转动的圆弧
 */
public class XesCommonLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private ValueAnimator animator;
    private float startAngle;

    public XesCommonLoadingView(Context context) {
        this(context, null);
    }

    public XesCommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XesCommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FFE02727"));
        // The stroke width is 4 dp in pixels; for example, 12 px at density 3.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * 开始加载动画
     */
    public void startLoadingView() {
        // A second start while already running is ignored, so animators and listeners do not pile
        // up.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        // Repeats until cancelled, with linear timing so the rotation speed stays even.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the angle and requests a redraw; onDraw reads the stored
                // angle.
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 停止加载动画
     */
    public void stopLoadingView() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * True only between a start and the next stop or detach.
     */
    public boolean isLoading() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoadingView();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is centered on the arc's path,
        // inside the view bounds.
        float inset = paint.getStrokeWidth();
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, startAngle, 270f, false, paint);
    }
}
