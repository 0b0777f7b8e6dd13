/*
 * Reveals or hides a drawable by moving one horizontal edge of its bounds over time.
 * startShowAnimate and startHideAnimate reset the start time and progress, then invalidate. Each
 * draw then runs computeScroll, which turns the elapsed time into growProgress and posts another
 * invalidate until progress reaches 1. onDraw sets the drawable's bounds from that progress and
 * the show/hide flag.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.evrirex.ui.component.R;

/**
 * 渐现的控件
 */
public class GrowAnimteView extends View {
    /**
     * Stays 0 until a start call, so the first computeScroll sees a huge elapsed time and jumps
     * straight to progress 1. The view therefore first appears in the final state given by
     * showResources.
     */
    private long growStartTime;
    private int growDuration;
    /**
     * A value of 1 anchors the left edge and grows to the right. Any other value anchors the right
     * edge and grows to the left.
     */
    private int growDirection;
    private float growProgress;

    private Drawable growResources;
    /**
     * When true, progress 1 means fully shown. When false, progress 1 means zero width.
     */
    private boolean showResources;

    private Rect drawBounds;

    /**
     * Reads no attributes, so growResources stays null and nothing is drawn or animated.
     */
    public GrowAnimteView(Context context) {
        super(context);
    }

    public GrowAnimteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GrowAnimteView);
        growDuration = typedArray.getInt(R.styleable.GrowAnimteView_growDuration, 360);
        growDirection = typedArray.getInt(R.styleable.GrowAnimteView_growDirection, 1);
        growResources = typedArray.getDrawable(R.styleable.GrowAnimteView_growResources);
        showResources = typedArray.getBoolean(R.styleable.GrowAnimteView_showResources, false);
        typedArray.recycle();

        // A duration that is not positive falls back to 360 ms, which also keeps the division in
        // computeScroll away from zero.
        growDuration = growDuration > 0 ? growDuration : 360;
    }

    public GrowAnimteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GrowAnimteView);

        growDuration = typedArray.getInt(R.styleable.GrowAnimteView_growDuration, 360);
        growDirection = typedArray.getInt(R.styleable.GrowAnimteView_growDirection, 1);
        growResources = typedArray.getDrawable(R.styleable.GrowAnimteView_growResources);
        showResources = typedArray.getBoolean(R.styleable.GrowAnimteView_showResources, false);
        typedArray.recycle();

        growDuration = growDuration > 0 ? growDuration : 360;
    }

    public void startShowAnimate() {
        growStartTime = AnimationUtils.currentAnimationTimeMillis();
        showResources = true;
        growProgress = 0;
        invalidate();
    }

    public void startHideAnimate() {
        growStartTime = AnimationUtils.currentAnimationTimeMillis();
        showResources = false;
        growProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a drawable there is nothing to draw, and computeScroll also stops.
        if (null == growResources) {
            return;
        }
        if (null == drawBounds) {
            drawBounds = new Rect();
        }
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = width - getPaddingRight();
        int bottom = height - getPaddingBottom();

        drawBounds.top = top;
        drawBounds.bottom = bottom;
        if (growDirection == 1) {
            float showFactor = showResources ? growProgress : (1 - growProgress);
            drawBounds.left = left;
            // Equals left + (right - left) * factor. For example, left 10, right 210 and factor
            // 0.25 give a right edge of 60.
            drawBounds.right = (int) ((right * showFactor) + left - left * showFactor);
        } else {
            float showFactor = showResources ? growProgress : (1 - growProgress);
            drawBounds.right = right;
            // Equals right - (right - left) * factor, which is the mirror of the left-anchored
            // case.
            drawBounds.left = (int) ((left * showFactor) + right - right * showFactor);
        }
        growResources.setBounds(drawBounds);
        growResources.draw(canvas);
    }

    @Override
    public void computeScroll() {
        // Once progress reaches 1, nothing more is posted, so redrawing stops until the next start
        // call.
        if (null != growResources && !(growProgress >= 1.0f)) {
            long now = AnimationUtils.currentAnimationTimeMillis();
            long pass = now - growStartTime;
            if (pass > growDuration) {
                pass = growDuration;
            }
            // A negative elapsed time, meaning the clock reads earlier than the start, resets the
            // start to now.
            if (pass < 0) {
                pass = 0;
                growStartTime = AnimationUtils.currentAnimationTimeMillis();
            }
            growProgress = pass * 1.0f / growDuration;
            postInvalidate();
        }
    }
}
