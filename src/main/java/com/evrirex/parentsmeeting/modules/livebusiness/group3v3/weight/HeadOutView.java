/*
 * Draws a solid colour over the view with a circular hole cut through it, and animates the hole's
 * radius over 16 frames. startOut grows the hole from zero to the view width, which uncovers what
 * lies beneath, and startIn shrinks it back to zero, which covers it again. Each onDraw advances
 * one frame and invalidates itself until the radius reaches its limit. It then clears the running
 * flag and reports the end to the listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BaseInterpolator;

public class HeadOutView extends View {

    Paint secondPaint;

    Paint paint;

    private float width;

    private float height;

    PorterDuffXfermode porterDuffXfermode;

    private int color;

    boolean start = false;

    /**
     * Counts draw passes since the last start. It is advanced before use, so the first frame
     * samples 1/16 of the progress.
     */
    private int frameIndex = 0;

    private static final int TOTAL_FRAMES = 16;

    /**
     * Current hole radius in pixels. The start and end callbacks are chosen by comparing it with 0
     * and with the width.
     */
    private float radio2;
    private int mStep;
    private BaseInterpolator mInterpolator;

    /**
     * True for the growing hole started by startOut, false for the shrinking one started by
     * startIn.
     */
    private boolean zeroToWidth;

    private AnimationListener listener;

    public HeadOutView(Context context) {
        super(context);
        radio2 = 0;
        mStep = 5;
        zeroToWidth = true;
        color = 0xFFFFCC44;

        init();
    }

    public HeadOutView(Context context, AttributeSet attrs) {
        super(context, attrs);


        radio2 = 0;
        mStep = 5;
        zeroToWidth = true;
        color = 0xFFFFCC44;

        init();
    }

    public HeadOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        radio2 = 0;
        mStep = 5;
        zeroToWidth = true;
        color = 0xFFFFCC44;

        init();
    }

    private void init() {

        paint = new Paint();
        paint.setColor(0xffff0000);

        secondPaint = new Paint();
        secondPaint.setColor(0xff00ffff);

        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    private float getInterpolation(int frameIndex) {
        // Linear progress, clamped to 0..1 before an optional interpolator reshapes it; frame 8
        // gives 0.5.
        float result = frameIndex * 1.0f / TOTAL_FRAMES;
        result = result < 0 ? 0 : result;
        result = result > 1 ? 1 : result;
        return mInterpolator != null ? mInterpolator.getInterpolation(result) : result;
    }

    public void setInterpolator(BaseInterpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public void stop() {
        // No end callback is sent. The next draw paints nothing and schedules no further frame.
        start = false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!start) {
            return;
        }
        frameIndex++;
        // The offscreen layer makes the CLEAR circle erase only the rectangle drawn into this
        // layer. restoreToCount then composites the rectangle with its hole onto the canvas.
        int save = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        paint.setColor(color);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setXfermode(porterDuffXfermode);
        paint.setColor(color);
        canvas.drawCircle(width / 2, height / 2, radio2, paint);
        paint.setXfermode(null);
        canvas.restoreToCount(save);

        if (zeroToWidth) {
            // After the first frame the radius is above zero, so the start is reported once per
            // run.
            if (radio2 == 0 && listener != null) {
                listener.onAnimationStart();
            }
            if (radio2 < getWidth()) {
                // Frame 16 gives progress 1 and a radius equal to the width. The following draw
                // paints that radius, fails this test and ends the run, so a run takes 17 draws.
                radio2 = getWidth() * getInterpolation(frameIndex);
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        } else {
            if (radio2 == getWidth() && listener != null) {
                listener.onAnimationStart();
            }
            if (radio2 > 0) {
                // Mirrors the growing case: the radius is the width times the remaining progress
                // and reaches 0 at frame 16.
                radio2 = getWidth() * (1 - getInterpolation(frameIndex));
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
