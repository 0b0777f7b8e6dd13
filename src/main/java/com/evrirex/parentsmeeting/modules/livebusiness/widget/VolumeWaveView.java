/*
 * Draws concentric rings that widen and fade on a SurfaceView, painted from a background thread.
 * Callers queue Circle objects with addRipple and switch drawing on with setStart. surfaceCreated
 * starts a thread whose run loop calls doDraw roughly every 60 ms until surfaceDestroyed clears
 * flag and joins it. Each pass strokes every ring outward from innerRadius, sets its alpha from
 * how far it has grown toward its level's limit, widens it, and drops it once past that limit. The
 * ring list is shared between caller threads and the render thread; clear empties it and pauses
 * drawing until the next addRipple.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.RequiresApi;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 说明：自定义流动动画，波形波浪动画
 */
public class VolumeWaveView extends SurfaceView implements Runnable, SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Canvas canvas;
    private Context mContext;
    private Paint mPaint;
    /**
     * A CopyOnWriteArrayList lets doDraw remove rings while iterating and lets other threads add
     * rings at the same time; each loop walks a snapshot, so a ring added mid-pass is drawn on the
     * next pass.
     */
    private List<Circle> mRipples;
    /**
     * 控制线程
     */
    private volatile boolean flag;
    private Thread renderThread;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * 自定义属性
     */
    private int mColor;
    /**
     * Growth per frame for rings above level 1 is mSpeed multiplied by the level, so outer rings
     * widen faster.
     */
    private int mSpeed;
    private int mDensity, mWidth, mHeight;
    boolean mIsFill, mIsAlpha;

    /**
     * Set in init before measuring; doDraw later overwrites oneRadius and twoRadius from the
     * measured width each frame.
     */
    private int oneRadius;
    private int twoRadius;
    private int threeRadius;

    /**
     * 内圆半径
     */
    private int innerRadius;
    /**
     * 额外扩展半径（dp）
     */
    private int extraRadius = 2;

    public VolumeWaveView(Context context) {
        super(context);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public VolumeWaveView(Context context, AttributeSet arrts, int defStyle) {
        super(context, arrts, defStyle);
        init(arrts);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VolumeWaveView(Context context, AttributeSet arrts, int defStyle, int defStyleRes) {
        super(context, arrts, defStyle, defStyleRes);
        init(arrts);
    }

    private void init(AttributeSet attrs) {
        initView(attrs);

        mHolder = getHolder();
        mHolder.addCallback(this);
        mContext = getContext();
        //初始化笔
        mPaint = new Paint();
        mPaint.setColor(mColor);

        //存放圆圈
        mRipples = new CopyOnWriteArrayList<>();

        // Converts the attribute from dp to pixels in place, so the field holds pixels after init.
        mDensity = XesDensityUtils.dp2px(mDensity);
        oneRadius = (int) ((mWidth / 2 - innerRadius) * 1.0 / 3 + innerRadius);
        twoRadius = (int) ((mWidth / 2 - innerRadius) * 1.0 / 3 * 2.0 + innerRadius);
        threeRadius = (int) ((mWidth / 2 - innerRadius) * 1.0 / 3 * 3.0 + innerRadius);

    }

    /**
     * 获取自定义属性值
     */
    private void initView(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.RingView);
        mColor = ta.getColor(R.styleable.RingView_cColor, Color.BLUE);
        mSpeed = ta.getInt(R.styleable.RingView_cSpeed, 1);
        mDensity = ta.getInt(R.styleable.RingView_cDensity, 10);
        mIsFill = ta.getBoolean(R.styleable.RingView_cIsFill, false);
        mIsAlpha = ta.getBoolean(R.styleable.RingView_cIsAlpha, false);
        // The inner radius is read in dp (default 45) and stored in pixels; rings are stroked
        // outward from it.
        innerRadius = XesDensityUtils.dp2px(ta.getInteger(R.styleable.RingView_cInnerRaidus, 45));
        ta.recycle();
    }

    /**
     * 测量大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size the view takes a 120 dp square; doDraw centres on mWidth / 2 for
        // both axes.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = width;
        } else {
            mWidth = XesDensityUtils.dp2px(120.0F);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = height;
        } else {
            mHeight = XesDensityUtils.dp2px(120.0F);
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * 绘制波纹
     */
    protected void doDraw() {
        // When paused or cleared the canvas is not locked, but the 60 ms sleep below still runs,
        // so the loop keeps polling.
        if (isStart && !isClear) {
            canvas = mHolder.lockCanvas();
            for (Circle circle : mRipples) {
                // Level-0 rings are neither drawn, grown nor removed, so they stay in the list.
                if (circle.level == 0) {
                    continue;
                }
                // The rectangle's half-side is innerRadius + width / 2, and the stroke is width
                // wide, so the band covers radii innerRadius through innerRadius + width.
                RectF rectF = new RectF(mWidth / 2 - circle.width / 2 - innerRadius,
                        mWidth / 2 - circle.width / 2 - innerRadius, mWidth / 2 + circle.width / 2 + innerRadius,
                        mWidth / 2 + circle.width / 2 + innerRadius);

                mPaint.setAntiAlias(true);
                mPaint.setStrokeWidth(circle.width);
                mPaint.setStyle(Paint.Style.STROKE);

                logger.i("width:" + (circle.width + innerRadius));
                // 超出所在层级的最大半径则移除
                if ((circle.width + innerRadius) > innerRadius + (mWidth / 2 - innerRadius) / 3 * circle.level + XesDensityUtils.dp2px(extraRadius) / circle.level) {
                    mRipples.remove(circle);
                    continue;
                }


                // These hold the outer edges of levels 1 and 2 and are used only as alpha
                // denominators below.
                oneRadius = innerRadius + (mWidth / 2 - innerRadius) / 3 + XesDensityUtils.dp2px(extraRadius);
                twoRadius = innerRadius + (mWidth / 2 - innerRadius) / 3 * 2 + XesDensityUtils.dp2px(extraRadius) / 2;

                mPaint.setColor(mContext.getResources().getColor(R.color.COLOR_66F7E1A8));

                double ratio = 1;
                //透明度
                if (circle.level == 1) {
                    ratio = circle.width * 1.0 / (oneRadius - innerRadius);
                    logger.i("a.level:" + circle.level + "  w.width=" + (circle.width + innerRadius) + ratio);
                    // Alpha is 255 times the fraction of growth still left before the limit. In
                    // the example above, level 2 divides by 168 - 135 + 3 = 36, so a width of 9
                    // gives ratio 0.25 and alpha 191.
                    ratio = circle.width * 1.0 / (oneRadius - innerRadius + XesDensityUtils.dp2px(extraRadius) / circle.level);
                    int alpha = (int) ((1 - ratio) * 255);
                    logger.i("a alpha:" + alpha);

                    mPaint.setAlpha(alpha);
                } else if (circle.level == 2) {
                    ratio = (circle.width + innerRadius) * 1.0 / (twoRadius);

                    logger.i("b.level:" + circle.level + "  w.width=" + (circle.width + innerRadius) +
                            " " + ((innerRadius + (mWidth / 2 - innerRadius) / 3 * 2 + XesDensityUtils.dp2px(extraRadius) / circle.level)) + ratio);
                    ratio = circle.width * 1.0 / (twoRadius - innerRadius + XesDensityUtils.dp2px(extraRadius) / circle.level);
                    int alpha = (int) ((1 - ratio) * 255);
                    logger.i("b alpha:" + alpha);

                    mPaint.setAlpha(alpha);
                } else {
                    logger.i("c.level:" + circle.level + " " + (circle.width + innerRadius));
                    // Level 3 and above measure growth against the whole ring area; the level only
                    // affects the 2 dp term.
                    ratio = circle.width * 1.0 / (mWidth / 2 - innerRadius + XesDensityUtils.dp2px(extraRadius) / circle.level);
                    int alpha = (int) ((1 - ratio) * 255);
                    logger.i("c alpha:" + alpha);
                    mPaint.setAlpha(alpha);
                }

                // Level 1 grows one pixel per frame whatever mSpeed is.
                if (circle.level == 1) {
                    circle.width += 1;
                } else {
                    circle.width += mSpeed * circle.level;
                }
                // The arc is drawn after the ring is widened, using the rectangle built from the
                // earlier width.
                canvas.drawArc(rectF, 0, 360, false, mPaint);

            }
            // The canvas must be posted on every locked pass, or the surface stays locked and
            // later lockCanvas calls fail.
            mHolder.unlockCanvasAndPost(canvas);
        }
        try {
            Thread.sleep(60);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * surfaceview生命周期
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The render thread exists only while the surface exists; it is created here and ended in
        // surfaceDestroyed.
        renderThread = new Thread(this);
        flag = true;
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing flag ends run's loop after its current doDraw. The join blocks until then, so
        // nothing draws on the surface after it is torn down.
        flag = false;
        if (renderThread != null) {
            try {
                renderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            renderThread = null;
        }
    }

    /**
     * 创建线程运行，重写run方法不断爆波纹
     */
    @Override
    public void run() {
        // Each iteration draws at most one frame and then sleeps 60 ms.
        while (flag) {
            doDraw();
        }
    }

    /**
     * 添加一条波纹
     */
    public void addRipple(Circle circle) {
        if (mRipples != null) {
            mRipples.add(circle);
        }
        isClear = false;
        // Drawing is done by the render thread; postInvalidate only asks for an ordinary view
        // redraw.
        postInvalidate();
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public List<Circle> getRipples() {
        return mRipples;
    }

    /**
     * width is the ring's current stroke thickness in pixels, grown each frame. level picks the
     * growth step, the fade curve and the removal limit.
     */
    public static class Circle {
        int width;
        int level;

        public Circle(int width, int level) {
            this.width = width;
            this.level = level;
        }
    }

    /**
     * Written by caller threads and read by the render thread, hence volatile.
     */
    private volatile boolean isClear = false;
    private volatile boolean isStart = false;

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    public void clear() {
        mRipples.clear();
        // Because isClear is set, doDraw stops locking the canvas until addRipple resets it.
        isClear = true;
    }
}
