/*
 * Draws a colored rectangle with a circular hole cleared out of it, using a CLEAR xfermode on an
 * offscreen layer, and animates the hole's radius. startOut grows the radius from 0 to the view
 * width, and startIn shrinks it from the width back to 0. Each onDraw advances a frame counter,
 * draws, computes the next radius through the optional interpolator and invalidates again until
 * the run finishes. The single listener hears about the first frame and the end. stop only clears
 * the running flag, so the next draw does nothing and no end callback fires.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.BaseInterpolator;

/**
 * 头像矩形扩散/圆形收缩动画效果
 */
public class HeadOutView extends View {
    /**
     * Progress is frameIndex / 16. The animation therefore lasts a fixed number of redraws, not a
     * fixed time, so its duration follows the display frame rate.
     */
    private static final int TOTAL_FRAMES = 16;
    boolean start = false;
    Paint mPaint = new Paint();
    Paint paint2 = new Paint();
    PorterDuffXfermode porterDuffXfermode;

    private int frameIndex = 0;

    /**
     * Current hole radius in pixels; it is read by onDraw and updated after each frame.
     */
    private float radio2 = 0;

    private int mStep = 5;
    /**
     * Set in onSizeChanged and used for the layer bounds and the circle center; both stay 0 until
     * the view has been laid out.
     */
    float width;
    float height;
    private boolean zeroToWidth = true;

    private BaseInterpolator mInterpolator;

    private int color = 0xFFFFCC44;

    public HeadOutView(Context context) {
        super(context);
        init();
    }

    public HeadOutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeadOutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setColor(Color.RED);
        paint2.setColor(Color.CYAN);
        //设置图形重合时的处理方式：清除重合部分
        porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    }

    /**
     * If the view has no width yet, the radius target is 0. The first draw then fires
     * onAnimationStart and, because 0 < 0 is false, onAnimationEnd straight away.
     */
    public void startOut() {
        zeroToWidth = true;
        start = true;
        radio2 = 0;
        frameIndex = 0;
        mStep = getWidth() / TOTAL_FRAMES;
        //触发重绘，开始逐帧绘制
        invalidate();
    }

    /**
     * The radius starts at the full width, so the first draw matches the start check in the shrink
     * branch.
     */
    public void startIn() {
        zeroToWidth = false;
        start = true;
        frameIndex = 0;
        radio2 = getWidth();
        mStep = getWidth() / TOTAL_FRAMES;
        invalidate();
    }

    /**
     * The frame is mapped to a 0..1 fraction and clamped: frame 4 gives 0.25, and frame 17 or
     * later gives 1. The fraction then passes through the interpolator when one is set.
     */
    private float getInterpolation(int mCurrentAnimTime) {
        float input = mCurrentAnimTime * 1.0f / TOTAL_FRAMES;
        if (input < 0.0f) {
            input = 0.0f;
        } else if (input > 1.0F) {
            input = 1.0F;
        }
        if (mInterpolator != null) {
            return mInterpolator.getInterpolation(input);
        } else {
            return input;
        }
    }

    public void setInterpolator(BaseInterpolator interpolator) {
        this.mInterpolator = interpolator;
    }

    public void stop() {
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
        // Before any start, or after stop or the end, nothing is drawn and the view stays
        // transparent.
        if (!start) {
            return;
        }
        // The counter is incremented before drawing, so the radius computed on the first draw is
        // for frame 1.
        frameIndex++;
        // The offscreen layer limits the CLEAR circle to the rectangle drawn in this layer,
        // instead of clearing whatever lies under the view.
        int save = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        // 绘制长方形(需要被剪切的图形)
        mPaint.setColor(color);//画笔颜色
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);

        // 设置混合模式
        mPaint.setXfermode(porterDuffXfermode);
        // 绘制圆
        mPaint.setColor(color);//画笔颜色
        // For a square view the corners are 0.707 × width from the center, so the rectangle is
        // fully cleared before the radius reaches the width.
        canvas.drawCircle(width / 2, height / 2, radio2, mPaint);

        // 清除混合模式
        mPaint.setXfermode(null);
        // 恢复层
        canvas.restoreToCount(save);

        //重新渲染
        if (zeroToWidth) {
            // The start callback runs on the first draw only, because the radius is still exactly
            // 0 there; later frames have already advanced it.
            if (radio2 == 0) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
            // Linear case with a width of 160: draw 1 sets the radius to 10, draw 16 sets it to
            // 160, and draw 17 sees that it is not below 160, stops and fires onAnimationEnd.
            if (radio2 < getWidth()) {
                radio2 = getWidth() * getInterpolation(frameIndex);
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        } else {
            if (radio2 == getWidth()) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }
            if (radio2 > 0) {
                // Mirror of the growth case. At frame 16 the fraction is 1, so the radius becomes
                // 0, and the next draw ends the run.
                radio2 = getWidth() * (1.0f - getInterpolation(frameIndex));
                invalidate();
            } else {
                start = false;
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        }
    }

    /**
     * Only one listener is held; each setListener call replaces the previous one.
     */
    AnimationListener listener;

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
