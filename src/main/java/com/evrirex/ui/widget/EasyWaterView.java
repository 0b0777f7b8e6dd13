/*
 * Draws concentric stroked rings that grow out from the centre and fade, like ripples. During each
 * draw, computeScroll refreshes the elapsed time in ProgressComputer and posts another invalidate,
 * so the view keeps redrawing. onDraw then asks ProgressComputer for each ring's progress and
 * turns it into a diameter and an alpha. Ring sizes come from XML attributes and are capped to the
 * smaller side of the view.
 */
package com.evrirex.ui.widget;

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

import com.evrirex.ui.component.R;

/**
 * radio 扩散 View
 */
public class EasyWaterView extends View {
    private int fromDiameter; // 开始diameter
    private int stopDiameter;// 结束
    private int strokeWidth; // 画笔大小
    private int waveNumbers;// 水波纹数量

    private Paint circlePaint;  //  画笔
    private RectF circleRectF;  //  包含圆的 矩形

    /**
     * Created together with the view, so every ring measures its time from the moment the view was
     * constructed.
     */
    private ProgressComputer waveComputer = new ProgressComputer();

    public EasyWaterView(Context context) {
        this(context, null);
    }


    public EasyWaterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyWaterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EasyWaterView);
        fromDiameter = typedArray.getDimensionPixelSize(R.styleable.EasyWaterView_waterFromDiameter, 0);
        stopDiameter = typedArray.getDimensionPixelSize(R.styleable.EasyWaterView_waterStopDiameter, 0);
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.EasyWaterView_waterStrokeWidth, 10);
        waveNumbers = typedArray.getInt(R.styleable.EasyWaterView_waterWaveNumbers, 3);
        typedArray.recycle();

        circleRectF = new RectF();
        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setAntiAlias(true);
        // Only the colour is fixed here. The alpha is overwritten for each ring in onDraw.
        circlePaint.setColor(Color.parseColor("#27bee4"));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //  直径
        int stopDiameterTemp = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (stopDiameter > 0) {
            stopDiameterTemp = stopDiameter;
        }
        // The end diameter uses the attribute when it is positive, otherwise the smaller side, and
        // it is never larger than the smaller side. For example, a 200x300 view with a stop
        // diameter of 250 gives 200.
        stopDiameterTemp = Math.min(stopDiameterTemp, Math.min(getMeasuredWidth(), getMeasuredHeight()));

        int fromDiameterTemp = fromDiameter;
        // When the start diameter is not below the end diameter, the rings grow from a point
        // instead.
        if (fromDiameterTemp >= stopDiameterTemp) {
            fromDiameterTemp = 0;
        }
        int centerX = getMeasuredWidth() / 2;
        int centerY = getMeasuredHeight() / 2;
        for (int i = 0; i < waveNumbers; i++) {
            //  当前水波纹的动画进度
            float progress = waveComputer.getProgess(i);
            // 去绘制圆形
            circleRectF.left = centerX - (fromDiameterTemp + (stopDiameterTemp - fromDiameterTemp) * progress) / 2;
            circleRectF.right = centerX + (fromDiameterTemp + (stopDiameterTemp - fromDiameterTemp) * progress) / 2;
            circleRectF.top = centerY - (fromDiameterTemp + (stopDiameterTemp - fromDiameterTemp) * progress) / 2;
            circleRectF.bottom = centerY + (fromDiameterTemp + (stopDiameterTemp - fromDiameterTemp) * progress) / 2;
            //  设置画笔的透明度
            int alpha = (int) (96 - 24 * 3 * progress);
            circlePaint.setAlpha(alpha);
            // 圆角矩形完成绘制圆形
            canvas.drawRoundRect(circleRectF,
                    (fromDiameterTemp + (stopDiameterTemp - fromDiameterTemp) * progress) / 2,
                    (fromDiameterTemp + (stopDiameterTemp - fromDiameterTemp) * progress) / 2, circlePaint);
        }

    }


    /**
     * Gives each ring a progress value that is staggered in time and cycles repeatedly. A ring
     * grows for durationMillis, then rests at 0 for sleepDuration, then starts again.
     */
    private class ProgressComputer {
        private long animationFrom;

        //  一个完整的动画周期的时间
        private int durationMillis = 1000;

        //  启动动画时间间隔
        private int intervalMillis = 300;

        private long animationPass;

        private int sleepDuration = 2000;

        public ProgressComputer() {
            this.animationFrom = AnimationUtils.currentAnimationTimeMillis();
        }

        /**
         * Must run before getProgess for the current frame. computeScroll provides that order.
         */
        public void compute() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            animationPass = now - animationFrom;
        }

        /**
         * @param index 第几个水波纹
         * @return 当前水波纹的动画进度（0~1），休眠期间为0
         */
        public float getProgess(int index) {
            //  animationPass为离开始动画（compute的调用）的时间
            long totalPass = animationPass - (index * intervalMillis);
            // Ring index starts index * 300 ms later, and its cycle is 1000 + 2000 = 3000 ms. For
            // example, at animationPass 1000, ring 0 is at 1000 % 3000 = 1000, which is not below
            // 1000, so it gives 0. Ring 1 gives 700 / 1000 = 0.7, and ring 2 gives 0.4.
            if (totalPass > 0 && totalPass % ((durationMillis + sleepDuration)) < durationMillis) {
                return (totalPass % (durationMillis + sleepDuration) * 1.0f / durationMillis);
            }
            return 0;
        }

    }

    @Override
    public void computeScroll() {
        waveComputer.compute();
        // The new draw calls computeScroll again, so the animation keeps looping for as long as
        // the view is drawn.
        postInvalidate();
    }
}
