/*
 * Custom view that draws a full background circle and, over it, a progress arc whose sweep is
 * progress divided by totlaProgress times 360 degrees. Colors, stroke width, start angle, radius
 * and stroke cap come from the CircleProView attributes, with code defaults. setProgressSmooth
 * drives setProgress through an ObjectAnimator on the "progress" property, and detaching from the
 * window stops that animator.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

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
 * 圆形进度条
 */
public class CircleProgressBar extends View {

    //外界的圆的半径
    private float progressRadius;

    //属性中设置的半径
    private float progressRadiusAttr;

    //外界背景颜色
    private int progressBackgroundColor;

    private int progressColor;
    //进度条宽度
    private float progressStrokeWidth;


    //paint属性绘制一个圆
    private Paint paint;

    //开始绘制的角度
    private float progressStartAngle;

    private float circleX, circleY, width, height;

    //当前的进度值
    private float progress;

    /**
     * Divisor of the sweep; defaults to 100, and a later change is not redrawn until the next
     * invalidate.
     */
    public int totlaProgress ;


    //画笔风格
    private static final Paint.Cap[] paintCapArray = {Paint.Cap.BUTT, Paint.Cap.ROUND, Paint.Cap.SQUARE};
    private int progressPaintStrokeMap;


    private ObjectAnimator animator;

    RectF rectF;

    public CircleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    //这时候获取到属性值
    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are set first so each getColor, getFloat or getInt falls back to them when the
        // attribute is absent.
        progressColor = Color.parseColor("#358AFB");
        progressBackgroundColor = Color.parseColor("#EDEDED");
        progress = 0;
        progressStartAngle = -90F;
        progressPaintStrokeMap = 0;
        totlaProgress  = 100;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProView);
        progressColor = typedArray.getColor(R.styleable.CircleProView_speech_pro_color, progressColor);
        progressBackgroundColor = typedArray.getColor(R.styleable.CircleProView_speech_progress_background_color, progressBackgroundColor);
        progressStartAngle = typedArray.getFloat(R.styleable.CircleProView_speech_progress_start_angle, progressStartAngle);
        progressStrokeWidth = typedArray.getDimension(R.styleable.CircleProView_speech_progress_stroke_width, progressStrokeWidth);
        // The fallback progressRadius is still 0 here, so without the attribute the radius starts
        // at 0.
        progressRadiusAttr = typedArray.getDimension(R.styleable.CircleProView_speech_progress_radius, progressRadius);
        progressRadius = progressRadiusAttr;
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

        width = getMeasuredWidth();
        height = getMeasuredHeight();
        circleX = width / 2;
        circleY = height / 2;
        // Recomputed on each measure from the attribute value minus horizontal padding, e.g. a
        // 50px radius with 5px padding on each side gives 40px, centered in the view.
        progressRadius = progressRadiusAttr - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 底层背景
        paint.setColor(progressBackgroundColor);
        // The background is drawn as a full ring with the same stroke as the arc, so the arc
        // overlays it exactly.
        canvas.drawCircle(circleX, circleY, progressRadius, paint);

        paint.setColor(progressColor);
        // The arc bounds match the background circle. With the default start of -90 degrees (top),
        // progress 25 of 100 sweeps 90 degrees clockwise to the right side.
        rectF.set(circleX - progressRadius, circleY - progressRadius, circleX + progressRadius, circleY + progressRadius);
        //绘制扇形 参数=矩形边界轮廓，起始弧度，扫描的角度，是否绘制中心（当做线的话不需要）
        canvas.drawArc(rectF, progressStartAngle, progress * 360 / totlaProgress, false, paint);
    }

    public void setTotlaProgress(int totlaProgress) {
        this.totlaProgress = totlaProgress;
    }


    public int getTotlaProgress() {
        return totlaProgress;
    }

    @Keep
    public void setProgress(float progress) {
        this.progress = progress;

        //更新
        invalidate();
    }

    /**
     * Takes effect only on the next redraw, e.g. after setProgress.
     */
    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }


    /**
     * Cancels any running animation and animates linearly from the current value, e.g. 20 to 80
     * over dur milliseconds.
     */
    public void setProgressSmooth(int progress, long dur) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(this, "progress", this.progress, progress);
        animator.setDuration(dur);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {

        // Listeners are removed and the animation cancelled so it stops updating a detached view.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
