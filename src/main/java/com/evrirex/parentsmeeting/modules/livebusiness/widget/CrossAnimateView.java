/*
 * Moves a drawable from a start point to a stop point over a given duration, drawing one frame per
 * draw pass. becilAnimate stores a new BecilPlay, replacing any running one, and invalidates.
 * onDraw draws the current frame, and computeScroll, which the framework calls while drawing,
 * keeps requesting redraws until the animation reports completion and then drops it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

public class CrossAnimateView extends View {
    private AbsAnimate absAnimate;

    private Rect bounds = new Rect();

    public CrossAnimateView(Context context) {
        super(context);
    }

    public CrossAnimateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CrossAnimateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void becilAnimate(Drawable drawable, int startX, int startY, int stopX, int stopY) {
        becilAnimate(drawable, startX, startY, stopX, stopY, 500);
    }

    /**
     * A zero or negative duration falls back to 500 ms, which also keeps the progress division in
     * drawMain from dividing by zero.
     */
    public void becilAnimate(Drawable drawable, int startX, int startY, int stopX, int stopY, int duration) {
        if (duration <= 0) {
            duration = 500;
        }
        BecilPlay absAnimate = new BecilPlay(drawable, startX, startY, stopX, stopY, duration);
        this.absAnimate = absAnimate;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (absAnimate != null) {
            // drawMain overwrites this same Rect with the drawable's own frame bounds, so the view
            // rectangle set here serves only as reusable scratch space.
            bounds.left = 0;
            bounds.right = getMeasuredWidth();
            bounds.top = 0;
            bounds.bottom = getMeasuredHeight();
            absAnimate.drawMain(canvas, bounds);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (absAnimate != null) {
            if (absAnimate.isComplete()) {
                absAnimate = null;
            } else {
                postInvalidate();
            }
        }
    }

    abstract class AbsAnimate {

        abstract boolean isComplete();

        abstract void drawMain(Canvas canvas, Rect bounds);
    }

    class BecilPlay extends AbsAnimate {
        final int startX;
        final int startY;
        final int stopX;
        final int stopY;
        final int controlX;
        final int controlY;

        final Drawable drawable;
        final int duration;
        long startTime;
        boolean isFinish;

        public BecilPlay(Drawable drawable, int startX, int startY, int stopX, int stopY, int duration) {
            this.drawable = drawable;
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
            this.duration = duration;
            // The control point is the midpoint of start and stop, so the curve in drawMain
            // reduces to a straight line travelled at constant speed, apart from integer
            // truncation of the midpoint.
            controlX = startX + (stopX - startX) / 2;
            controlY = startY + (stopY - startY) / 2;
            startTime = 0;
        }

        @Override
        boolean isComplete() {
            return isFinish;
        }

        @Override
        void drawMain(Canvas canvas, Rect bounds) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // A startTime of 0 means not yet started, so the clock begins at the first drawn frame
            // rather than at becilAnimate. If the clock reads earlier than startTime, the
            // animation restarts from zero.
            if (startTime <= 0) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
            }
            long t = AnimationUtils.currentAnimationTimeMillis() - startTime;
            if (t < 0) {
                startTime = AnimationUtils.currentAnimationTimeMillis();
                t = 0;
            }
            float progress = t / (float) duration;
            if (progress > 1) {
                progress = 1;
            }
            float f = 1.f - progress;
            // This is the quadratic Bezier formula. With duration 500 and t = 250, progress is 0.5
            // and f is 0.5, so start 0, control 100 and stop 200 give x = 0.25*0 + 0.5*100 +
            // 0.25*200 = 100.
            float x = f * f * startX + 2 * f * progress * controlX + progress * progress * stopX;
            float y = f * f * startY + 2 * f * progress * controlY + progress * progress * stopY;

            // Centers the drawable on (x, y) at its intrinsic size; for example, a 40-pixel-wide
            // drawable at x = 100 spans 80 to 120.
            bounds.left = (int) (x - width / 2);
            bounds.right = (int) (x + width / 2);
            bounds.top = (int) (y - height / 2);
            bounds.bottom = (int) (y + height / 2);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
            // The flag is set after drawing, so the frame at progress 1 is drawn before
            // computeScroll sees completion.
            isFinish = progress >= 1;
        }
    }
}
