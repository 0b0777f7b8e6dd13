/*
 * Draws two white ring outlines that grow from startDiameter toward the view's smaller side and
 * fade as they grow. The animation runs only while startEffect has created a ProgressComputer. The
 * framework calls computeScroll during drawing, which updates the elapsed time and posts another
 * invalidate. That keeps frames coming until stopEffect drops the computer. Each ring repeats a
 * 1000 ms grow phase followed by a 1600 ms rest, with the second ring 400 ms behind the first.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.groupclass.R;

/**
 * 音量大小显示控件
 */

public class VoiceEffectView extends View {

    /**
     * Reused bounds for each ring, so onDraw creates no objects.
     */
    private RectF circleRectF;
    private Paint circlePaint;
    private int fromDiameter;//开始宽度
    private int borderWidth;//环行宽度
    private int waveNumbers = 2;        //暂定显示2层
    private ProgressComputer waveComputer;  //用来计算透明度和宽度

    /**
     * 波值
     *
     * @param context
     */
    public VoiceEffectView(Context context) {
        this(context, null);
    }

    public VoiceEffectView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceEffectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Default stroke width is 6 px, and the start diameter defaults to 0 when not set in XML.
        TypedArray aTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceEffectView);
        this.fromDiameter = aTypedArray.getDimensionPixelSize(R.styleable.VoiceEffectView_startDiameter, 0);
        this.borderWidth = aTypedArray.getDimensionPixelSize(R.styleable.VoiceEffectView_borderWidth, 6);
        aTypedArray.recycle();
        this.circleRectF = new RectF();
        this.circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(this.borderWidth);
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * 开始播放语音
     */
    public void startEffect() {
        // A running effect is not restarted, so its timing continues.
        if (waveComputer == null) {
            waveComputer = new ProgressComputer();
            invalidate();
        }
    }

    /**
     * 停止播放语音
     */
    public void stopEffect() {
        if (waveComputer != null) {
            waveComputer = null;
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (waveComputer == null) {
            return;
        }
        // Subtracting the stroke width keeps the outermost ring inside the view. A start diameter
        // not smaller than end falls back to 0.
        int end = Math.min(getMeasuredWidth(), getMeasuredHeight()) - borderWidth;
        int start = this.fromDiameter < end ? this.fromDiameter : 0;
        int mMiddleX = getMeasuredWidth() / 2;
        int mMiddleY = getMeasuredHeight() / 2;
        for (int i = 0; i < this.waveNumbers; i++) {

            float progress = waveComputer.getProgess(i);
            // Diameter d = start + (end - start) * progress, centred in the view; a corner radius
            // of d / 2 turns the rounded rect into a circle. Example: for a 200 px view with
            // border 6 and start 50, end is 194, so progress 0.5 gives d = 122.
            this.circleRectF.left = mMiddleX - ((start + (end - start) * progress) / 2);
            this.circleRectF.right = mMiddleX + ((start + (end - start) * progress) / 2);
            this.circleRectF.top = mMiddleY - ((start + (end - start) * progress) / 2);
            this.circleRectF.bottom = mMiddleY + ((start + (end - start) * progress) / 2);
            // Alpha falls from 96 at progress 0 to 24 at progress 1; a resting ring at progress 0
            // is drawn at the start diameter with alpha 96.
            this.circlePaint.setAlpha((int) (96 + (-72 * progress)));
            canvas.drawRoundRect(this.circleRectF, (start + (end - start) * progress) / 2, (start + (end - start) * progress) / 2, this.circlePaint);
        }
    }

    @Override
    public void computeScroll() {
        if (waveComputer != null) {
            waveComputer.compute();
            // Requests the next frame, which calls computeScroll again, keeping the loop alive
            // until waveComputer is null.
            postInvalidate();
        }

    }

    /**
     * 计算圆圈动画进度
     */
    private class ProgressComputer {

        private long animationFrom;     //起始时间
        private long animationPass;     //过渡

        private int durationMillis; //显示时间
        private int sleepDuration; //消失时间
        private int intervalMillis; //间隔时间

        public ProgressComputer() {
            this.animationFrom = AnimationUtils.currentAnimationTimeMillis();
            this.durationMillis = 1000;
            this.intervalMillis = 400;
            this.sleepDuration = 1600;
        }

        /**
         * 过度时间
         */
        public void compute() {
            this.animationPass =
                    AnimationUtils.currentAnimationTimeMillis() - this.animationFrom;
        }

        /**
         * 获取透明度
         * @param index
         * @return
         */
        public float getProgess(int index) {
            // Ring index is delayed by index * 400 ms and returns 0 until its delay has passed.
            // Example: at 500 ms, ring 0 gives 500 / 1000 = 0.5 and ring 1 gives 100 / 1000 = 0.1.
            // At 1500 ms, both fall in the rest phase and return 0.
            long pointSleep = this.animationPass - (index * this.intervalMillis);
            if (pointSleep > 0) {
                long rest = pointSleep % (this.durationMillis + this.sleepDuration);
                return rest < this.durationMillis ? (float) rest / (float) this.durationMillis : 0;
            }

            return 0;
        }
    }

}
