/*
 * Draws a ring-shaped progress indicator: a full background circle with an arc on top whose sweep
 * is progress as a share of totlaProgress, times 360 degrees. Colours, start angle, stroke width,
 * radius and stroke cap come from attributes in init. onMeasure takes the centre from the measured
 * size and the radius from the attribute radius minus horizontal padding, and onDraw paints both
 * layers with one reused paint. setProgress redraws at once, while setProgressSmooth drives it
 * through an ObjectAnimator that calls setProgress by property name on every frame.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

/**
 * 自定义圆形进度条控件
 */
public class CircleProgressBar extends View {
    /**
     * Indexed by the strokeCap attribute, so that value must be 0, 1 or 2.
     */
    private static final Paint.Cap[] paintCapArray = {Paint.Cap.BUTT, Paint.Cap.ROUND, Paint.Cap.SQUARE};
    /**
     * 画笔对象
     */
    private Paint paint;
    /**
     * Reused on every draw to hold the arc bounds.
     */
    RectF rectF;
    /**
     * View总宽度
     */
    private float width;

    /**
     * View的总高度
     */
    private float height;
    /**
     * 进度条背景色
     */
    private int progressBackgroundColor = Color.parseColor("#EDEDED");
    /**
     * 进度色
     */
    private int progressColor = Color.parseColor("#358AFB");
    /**
     * 进度条圆心的X点坐标
     */
    private float circleX;
    /**
     * 进度条圆心的Y点坐标
     */
    private float circleY;

    /**
     * 进度条进度
     */
    private float progress = 0;
    /**
     * 圆形开始位置
     */
    private float progressStartAngle = -90;
    /**
     * 圆的半径
     */
    private float progressRadius;
    /**
     * 属性中设置的圆的半径
     */
    private float attrProgressRadius;
    /**
     * 圆条的宽度
     */
    private float progressStrokeWidth;
    /**
     * 圆样式
     */
    private int progressPaintStrokeMap = 0;
    /**
     * 动画
     */
    private ObjectAnimator animator;
    /**
     * 总进度 默认100
     */
    public int totlaProgress = 100;

    public CircleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * When an attribute is absent, each read falls back to the current field value, so stroke
     * width and radius default to 0.
     */
    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProView);
        progressColor = typedArray.getColor(R.styleable.CircleProView_speech_pro_color, progressColor);
        progressBackgroundColor = typedArray.getColor(R.styleable.CircleProView_speech_progress_background_color, progressBackgroundColor);
        progressStartAngle = typedArray.getFloat(R.styleable.CircleProView_speech_progress_start_angle, progressStartAngle);
        progressStrokeWidth = typedArray.getDimension(R.styleable.CircleProView_speech_progress_stroke_width, progressStrokeWidth);
        progressRadius = typedArray.getDimension(R.styleable.CircleProView_speech_progress_radius, progressRadius);
        // The attribute radius is kept separately so each onMeasure recomputes from it instead of
        // shrinking an already reduced value again.
        attrProgressRadius = progressRadius;
        progressPaintStrokeMap = typedArray.getInt(R.styleable.CircleProView_speech_progress_paint_strokeCap, progressPaintStrokeMap);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(paintCapArray[progressPaintStrokeMap]);
        paint.setStrokeWidth(progressStrokeWidth);
        rectF = new RectF();
        typedArray.recycle();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();  //获取View的宽度
        height = getMeasuredHeight(); //获取View的高度
        circleX = width / 2f;   //进度条圆心的x点坐标
        circleY = height / 2f; //进度条圆心的y点坐标
        // Both paddings come off the radius; radius 50 with 5 px padding on each side gives 40.
        progressRadius = attrProgressRadius - (getPaddingLeft() + getPaddingRight());//设置半径
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(progressBackgroundColor);
        // The background ring is drawn first so the progress arc paints over it.
        canvas.drawCircle(circleX, circleY, progressRadius, paint); //画进度条底部的圆环
        paint.setColor(progressColor);
        rectF.set(circleX - progressRadius, circleY - progressRadius,
                circleX + progressRadius, circleY + progressRadius);
        // Sweep in degrees; progress 25 of 100 gives 90, drawn clockwise from progressStartAngle,
        // whose default of -90 is the top of the circle.
        canvas.drawArc(rectF, progressStartAngle, progress * 360 / totlaProgress, false, paint);
    }

    /**
     * 设置总总进度
     */
    public void setTotlaProgress(int totlaProgress) {
        this.totlaProgress = totlaProgress;
    }

    /**
     * 获取总进度
     */
    public int getTotlaProgress() {
        return this.totlaProgress;
    }

    /**
     * 设置进度并刷新UI
     *
     * @param progress
     */
    @Keep
    public void setProgress(float progress) {
        // ObjectAnimator in setProgressSmooth reaches this setter through the "progress" property
        // name, so its name and float parameter must stay as they are.
        this.progress = progress;
        invalidate();
    }


    /**
     * 设置进度条的背景颜色
     *
     * @param progressBackgroundColor
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        // Neither colour setter calls invalidate; a new colour appears on the next draw.
        this.progressBackgroundColor = progressBackgroundColor;
    }


    /**
     * 设置进度条的进度颜色
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    /**
     * 设置进度条动画
     */
    public void setProgressSmooth(int progress, long duration) {
        // Cancelling first stops two animators writing progress at once; the new one starts from
        // the current value, which may be mid-animation.
        if (this.animator != null) {
            this.animator.cancel();
        }
        this.animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer calls setProgress on a detached view.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

}
