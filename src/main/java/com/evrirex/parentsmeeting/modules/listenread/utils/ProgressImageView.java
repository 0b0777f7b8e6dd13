/*
 * Image view that, while progress mode is on, skips drawing its image and paints a ring meter
 * instead: a wide white ring, a light grey track and a red-orange arc that sweeps clockwise from
 * the top in proportion to progress over maximum. The geometry depends on the laid-out size, so it
 * is computed lazily on the first progress draw. startProgress switches the mode on and redraws at
 * zero, setProgress stores a value and redraws only while the mode is on, and closeProgress
 * switches it off.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ProgressImageView extends AppCompatImageView {
    public static final int FONT_SIZE = 14;
    public static final int ROUND_WIDTH = 55;
    public static final int STROKE_WIDTH = 7;
    private static final String TAG = "ProgressImageView";
    private boolean mShowProgress;
    private long mProgress;
    private int mStrokeWidth;
    private int mRoundWidth;
    private int mFontSize;
    /**
     * 画笔对象
     */
    private Paint mPaint;
    private RectF mOval;
    private RectF mOval_2;
    private Context mContext;
    /**
     * 圆心x坐标
     */
    private int mCenterX;
    /**
     * 圆心y坐标
     */
    private int mCenterY;
    /**
     * 绘制时控制文本绘制的范围
     */
    private float mTextY;
    /**
     * 半径
     */
    private int mRadius;
    private int mRadius_2;
    /**
     * Denominator of the sweep; it starts at 0 and must be set positive with setMaxProgress before
     * progress is drawn, or the long division at the arc throws and the catch leaves the arc
     * undrawn.
     */
    private long mMaxProgress;

    public ProgressImageView(Context context) {
        super(context);
        mContext = context;
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    private void init() {
        float density = mContext.getResources().getDisplayMetrics().density;
        //根绝倍数将字体大小进行转换
        mFontSize = (int) (FONT_SIZE * density);
        //根据倍数讲圆弧笔触大小进行转换
        mRoundWidth = (int) (ROUND_WIDTH * density);
        //根据倍数讲圆环笔触大小进行转换
        mStrokeWidth = (int) (STROKE_WIDTH * density);
        //创建一支画笔
        mPaint = new Paint();
        //设置画笔抗锯齿
        mPaint.setAntiAlias(true);
        //根据之前倍数换算的字体大小进行设置
        mPaint.setTextSize(mFontSize);
        //圆心x坐标
        mCenterX = this.getWidth() / 2;
        //圆心y坐标
        mCenterY = this.getHeight() / 2;
        // Radii leave a few pixels of margin: for a 100-pixel-wide view the centre x is 50,
        // mRadius is 45 and mRadius_2 is 44; both use width only.
        mRadius = this.getWidth() / 2 - 5;
        mRadius_2 = this.getWidth() / 2 - 6;
        //文字在y 轴上的绘制方向
        mTextY = mCenterY + mFontSize * 11 / 28.0f;
        //规定圆环显示进行的圆弧的形状大小
        mOval = new RectF(mCenterX - mRadius, mCenterY - mRadius, mCenterX + mRadius, mCenterY + mRadius);
        mOval_2 = new RectF(mCenterX - mRadius_2, mCenterY - mRadius_2, mCenterX + mRadius_2, mCenterY + mRadius_2);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mShowProgress) {
            //初始化
            if (mCenterX == 0 || mCenterY == 0) {
                init();
            }
            try {
                //字体颜色 画笔设置
                mPaint.setColor(Color.YELLOW);
                // 设置画笔的画刷为空心画刷
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                mPaint.setStrokeWidth(1);
                // 设置画笔颜色
                mPaint.setColor(Color.BLUE);

                /* 设置画笔为等宽字体 */
                mPaint.setTypeface(Typeface.MONOSPACE);
                /* 设置文字对齐方式，取中间对齐方式 ,使文本基本居中 */
                mPaint.setTextAlign(Paint.Align.CENTER);
                /* 进度的百分比文本 */
                String progressStr = mProgress + "%";
                // 设置画笔颜色 （实际效果类似于给画布背景色）
                mPaint.setColor(Color.WHITE);
                mPaint.setStrokeWidth(22);
                // The white ring is drawn first so the grey track and the progress arc paint over
                // it.
                canvas.drawArc(mOval_2, 0, 360, false, mPaint);
                mPaint.setARGB(0xff, 0xF5, 0xF5, 0xFA);
                mPaint.setStrokeWidth(6);
                canvas.drawArc(mOval, 0, 360, false, mPaint);
                /* 进度圆弧 */
                mPaint.setStrokeWidth(6);
                mPaint.setARGB(0xff, 0xff, 0x5e, 0x50);
                // Sweep uses long integer maths: progress 30 of maximum 120 gives 10800 / 120 = 90
                // degrees, a quarter ring clockwise from the top (-90); fractions of a degree are
                // truncated.
                canvas.drawArc(mOval, -90, 360 * mProgress / mMaxProgress, false, mPaint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void startProgress() {
        mShowProgress = true;
        setProgress(0);
    }

    public void setMaxProgress(long maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void setProgress(long progress) {
        if (mShowProgress) {
            mProgress = progress;
            invalidate();
        }
    }

    public void closeProgress() {
        // Does not call invalidate, so the image returns only on the next redraw triggered
        // elsewhere.
        mShowProgress = false;
    }
}
