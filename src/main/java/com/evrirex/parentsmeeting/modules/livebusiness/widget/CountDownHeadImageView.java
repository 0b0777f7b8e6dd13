package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.evrirex.ui.widget.CircleImageView;

/**
 * 带倒计时圆环的头像：开始倒计时后每秒回调剩余秒数，圆环按剩余时间画出未完成的部分
 */
public class CountDownHeadImageView extends CircleImageView {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private int finishBorderColor;
    private int unFinishBorderColor;
    private boolean beginCountdownTime;
    private long totalTime;
    private long leftTime;
    private countDownTimeImpl countDownListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            leftTime -= 1000;
            if (leftTime < 0) {
                leftTime = 0;
            }
            if (countDownListener != null) {
                countDownListener.countTime(leftTime / 1000);
            }
            invalidate();
            if (beginCountdownTime && leftTime > 0) {
                postDelayed(this, 1000);
            }
        }
    };

    public CountDownHeadImageView(Context context) {
        this(context, null);
    }

    public CountDownHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
    }

    public void setFinishBorderColor(int finishBorderColor) {
        this.finishBorderColor = finishBorderColor;
    }

    public void setUnFinishBorderColor(int unFinishBorderColor) {
        this.unFinishBorderColor = unFinishBorderColor;
    }

    /**
     * false停止正在进行的倒计时
     */
    public void setBeginCountdownTime(boolean beginCountdownTime) {
        this.beginCountdownTime = beginCountdownTime;
        if (!beginCountdownTime) {
            removeCallbacks(tick);
        }
    }

    /**
     * @param totalTime 总时长(毫秒)
     * @param leftTime  剩余时长(毫秒)，不大于0时从总时长开始
     */
    public void startCountDown(long totalTime, long leftTime, countDownTimeImpl listener) {
        removeCallbacks(tick);
        this.totalTime = totalTime;
        this.leftTime = leftTime > 0 ? leftTime : totalTime;
        this.countDownListener = listener;
        beginCountdownTime = true;
        invalidate();
        postDelayed(tick, 1000);
    }

    /**
     * 恢复为普通头像
     */
    public void restore() {
        setBeginCountdownTime(false);
        totalTime = 0;
        leftTime = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (totalTime <= 0) {
            return;
        }
        float stroke = Math.max(getWidth() / 20f, 2f);
        ringPaint.setStrokeWidth(stroke);
        ringRect.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        ringPaint.setColor(finishBorderColor);
        canvas.drawOval(ringRect, ringPaint);
        ringPaint.setColor(unFinishBorderColor);
        canvas.drawArc(ringRect, -90, 360f * leftTime / totalTime, false, ringPaint);
    }

    public interface countDownTimeImpl {
        void countTime(long time);
    }
}
