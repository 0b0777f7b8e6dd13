/*
 * Draws vertical bars beside a centred bitmap and animates their heights along a sine curve while
 * a positive volume is reported. The animation runs on a Handler bound to the looper from
 * LiveHandlerThread. One runnable there recomputes the heights every 80 ms and calls
 * postInvalidate; another lets one more bar join the wave every 300 ms. Heights live in a
 * ConcurrentHashMap, and refreshElement and resetList are synchronized, because the handler writes
 * the heights while onDraw reads them. setVolume throttles input and switches between startRecord
 * and stopRecord, and destroy tears down the handler and quits LiveHandlerThread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveHandlerThread;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个带声波的录音界面.
 */
public class LineWaveVoiceView extends View {

    private static final String TAG = "LineWaveVoiceView";
    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;
    /**
     * Becomes RECORD_NORMAL in startRecord and is not reset by stopRecord, so after the first
     * start the bars are drawn at height 1 when idle.
     */
    private int status = RECORD_DISABLE;
    private Paint paint;
    private Paint paintClean;
    private Bitmap bitmap;
    private int widthcentre;
    private int heightcentre;
    private int lineColor;

    /**
     * 是否开启，控制线程
     */
    private boolean isStart = false;
    /**
     * Set by destroy; after that, startRecord no longer posts to the handler.
     */
    private boolean isDestroy = false;
    /**
     * 是否镜像显示
     */
    private boolean mIsMirror = true;

    /**
     * Bottom-aligned bars show only a sixth of their height and end at the bottom edge.
     */
    private boolean mAlignBottom = false;
    /**
     * 线的宽度
     */
    private float lineWidth;

    /**
     * 线的数量，默认单侧为10个
     */
    private int DEFAULT_LINE_COUNT = 10;

    private int lineCount = DEFAULT_LINE_COUNT;

    /**
     * Instance initialisers run after the View super constructor, so getContext already returns
     * the context here.
     */
    private int LINE_W = Dp2Px(getContext(), 9);

    private int MIN_LINE_H = 1;
    /**
     * Amplitude of the sine: heights range from 0 to twice this value before the MIN_LINE_H floor
     * is applied.
     */
    private int MAX_LINE_H = 40;

    /**
     * 竖线之间的间隔距离
     */
    private int LINE_PADDING = XesDensityUtils.dp2px(4.0F);

    /**
     * 声音竖线与中间话筒的间距
     */
    private int LINE_MICROPHONE_PADDING = XesDensityUtils.dp2px(6.0F);

    /**
     * 声波的平滑度
     */
    private final static double STEP = 0.05235987755982988;//PI/60

    /**
     * Replaced in setLineCount by one entry of 1 per bar.
     */
    private int[] DEFAULT_WAVE_HEIGHT = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * 每条竖线当前在正弦波上的横坐标
     */
    private int[] axisXArray = new int[lineCount];

    /**
     * 线的高度Map
     */
    Map<Integer, Integer> map = new ConcurrentHashMap<>(lineCount);
    /**
     * Cache from a sine position to its bar height. Bars share entries because they all visit the
     * same positions.
     */
    private volatile SparseArray<Integer> lineHeightSparseArray = new SparseArray<>();


    /**
     * Bound to the looper from LiveHandlerThread, so both runnables run on that looper.
     */
    private Handler handler;

    /**
     * Number of bars that have joined the wave; bar i animates only while index > i.
     */
    private int index = 0;

    /**
     * Only whether it is positive affects the drawing, because the heights come from the sine
     * curve.
     */
    private int volume = 0;

    private long lastSystemTime = 0;


    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = typedArray.getColor(
                R.styleable.LineWaveVoiceView_voiceLineColor,
                Color.parseColor("#ffffffff"));
        lineWidth = typedArray.getDimension(
                R.styleable.LineWaveVoiceView_voiceLineWidth,
                LINE_W);
        lineCount = typedArray.getInteger(
                R.styleable.LineWaveVoiceView_voiceLineCount,
                DEFAULT_LINE_COUNT);
        typedArray.recycle();
        // Resizes the arrays to the count from the attributes before resetList indexes them.
        setLineCount(lineCount);
        resetList(map, DEFAULT_WAVE_HEIGHT);
        //paint
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true); //抗锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);

        paintClean = new Paint();
        paintClean.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        handler = new Handler(LiveHandlerThread.getLooper());

        // It has no isStart check and keeps re-posting every 80 ms until stopRecord or destroy
        // removes it.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                //更换步长
                refreshElement();
                postInvalidate();
                handler.postDelayed(this, 80);
            }
        };

        // Every 300 ms while the volume is positive, it admits one more bar, and it stops
        // re-posting once index reaches lineCount.
        mRunnable2 = new Runnable() {

            @Override
            public void run() {
                if (volume > 0) {
                    index++;
                    if (index == lineCount) {
                        handler.removeCallbacks(this);
                        return;
                    }
                }
                handler.postDelayed(this, 300);
            }
        };
    }

    /**
     * Replaces the map with an empty one. Until resetList or refreshElement fills it, onDraw skips
     * every bar.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        axisXArray = new int[lineCount];
        map = new ConcurrentHashMap<>(lineCount);
        DEFAULT_WAVE_HEIGHT = new int[lineCount];//最小的高度
        for (int i = 0; i < lineCount; i++) {
            DEFAULT_WAVE_HEIGHT[i] = 1;
        }
    }

    /**
     * This and the following setters change layout or colour without invalidating, so the change
     * shows on the next draw.
     */
    public void setlineMicrophonePadding(int linePadding) {
        this.LINE_MICROPHONE_PADDING = linePadding;
    }

    public void setLinePadding(int linePadding) {
        this.LINE_PADDING = linePadding;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(lineColor);
    }

    public void setMirror(boolean isMirror) {
        this.mIsMirror = isMirror;
    }

    /**
     * Only the half width is cached; onDraw reads the bitmap height directly.
     */
    public void setImage(@DrawableRes int res) {
        bitmap = BitmapFactory.decodeResource(getResources(), res);
        float bHalfWidth = bitmap.getWidth() / 2.0F;
        bitmapHalfWidth = bHalfWidth;
        postInvalidate();
    }

    private float bitmapHalfWidth;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        widthcentre = getWidth() / 2;
        heightcentre = (getHeight()) / 2;
    }


    public void setAlignBottom(boolean isAlignBottom) {
        mAlignBottom = isAlignBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - bitmap.getHeight()) / 2, paint);
        }

        if (status == RECORD_DISABLE) return;

        // Bars are 2 * LINE_PADDING apart regardless of lineWidth. For example, with half width
        // 20, microphone padding 6, LINE_PADDING 12 and a width of 27, bar 1 sits 20 + 6 + 24 + 27
        // = 77 from the centre.
        for (int i = 0; i < lineCount; i++) {
            float x = 0;
            if (mIsMirror) {
                x = widthcentre - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + i * 2 * LINE_PADDING + lineWidth);
            } else {
                // Non-mirrored bars measure the same offset leftward from the right edge.
                x = getWidth() - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + i * 2 * LINE_PADDING + lineWidth);
            }

            float start;
            float end;
            Integer lineHeight = map.get(i);
            if (lineHeight == null) continue;
            if (mAlignBottom) {
                // For example, a height of 60 draws 10 pixels up from the bottom edge.
                start = getHeight() - lineHeight / 6.0F;
                end = getHeight();
            } else {
                start = heightcentre - lineHeight / 2.0F;
                end = heightcentre + lineHeight / 2.0F;
            }

            canvas.drawLine(x, start, x, end, paint);

            if (mIsMirror) {
                //左侧竖线相对x轴中心对称的右侧竖线
                float rightX = widthcentre + bitmapHalfWidth + LINE_MICROPHONE_PADDING + i * 2 * LINE_PADDING + lineWidth;

                float rightStart = heightcentre - lineHeight / 2.0F;
                float rightEnd;
                if (mAlignBottom) {
                    rightStart = getHeight() - lineHeight / 6.0F;
                    rightEnd = getHeight();
                } else {
                    rightStart = heightcentre - lineHeight / 2.0F;
                    rightEnd = heightcentre + lineHeight / 2.0F;
                }

                canvas.drawLine(rightX, rightStart, rightX, rightEnd, paint);
            }
        }
    }

    /**
     * step值的变化刷新波形，使其呈现动画样式。
     * 此处实现时候不设置速度只进行逐一的刷新与变化
     */
    private synchronized void refreshElement() {
        // Bars that have not joined yet, and all bars at zero volume, are set to MIN_LINE_H.
        for (int i = 0; i < lineCount; i++) {
            if (index > i && volume > 0) {
                int xIntV = axisXArray[i];
                int lineHeightValue = 0;
                // On a cache miss the height is computed and stored; a stored null is also
                // recomputed.
                if (lineHeightSparseArray.indexOfKey(xIntV) < 0) {
                    lineHeightValue = (int) Math.max(Math.ceil(getSin(xIntV)), MIN_LINE_H);
                    lineHeightSparseArray.put(xIntV, lineHeightValue);
                } else {
                    Integer lineHeightInteger = lineHeightSparseArray.get(xIntV);
                    if (lineHeightInteger == null) {
                        lineHeightValue = (int) Math.max(Math.ceil(getSin(xIntV)), MIN_LINE_H);
                        lineHeightSparseArray.put(xIntV, lineHeightValue);
                    } else {
                        lineHeightValue = lineHeightInteger;
                    }
                }

                map.put(i, lineHeightValue);
                // The position advances by 12 and wraps when it reaches exactly 120, giving 10
                // samples per period: 0, 12, ..., 108.
                axisXArray[i] += 12;//此处进行声波步长调整
                if (axisXArray[i] == 120) {
                    axisXArray[i] = 0;
                }
            } else {
                map.put(i, MIN_LINE_H);
            }
        }
    }

    /**
     * 按横坐标计算正弦波上的高度，结果在 0～2 * MAX_LINE_H 之间
     */
    private double getSin(float i) {
        // With STEP at PI/60, one period spans 120 positions. Position 0 gives 0 (floored to 1),
        // 60 gives 80, and 36 gives about 52.4, which ceil stores as 53.
        return MAX_LINE_H * Math.sin(STEP * i - Math.PI / 2) + MAX_LINE_H;
    }

    private Runnable mRunnable;

    private Runnable mRunnable2;


    /**
     * 开始动画
     */
    public void startRecord() {
        // After destroy, posting is skipped, but index, isStart and status still change.
        index = 0;
        if (!isDestroy) {
            handler.post(mRunnable);
            handler.post(mRunnable2);
        }
        isStart = true;
        status = RECORD_NORMAL;
    }

    /**
     * 停止动画
     */
    public void stopRecord() {
        // Resets heights and positions, removes both runnables and redraws the idle state.
        resetList(map, DEFAULT_WAVE_HEIGHT);
        handler.removeCallbacks(mRunnable);
        handler.removeCallbacks(mRunnable2);
        index = 0;
        isStart = false;
        postInvalidate();
    }

    /**
     * Synchronized with refreshElement so a reset cannot interleave with a height update. It
     * zeroes axisXArray at each index of lineHeight, so lineHeight must not be longer than that
     * array.
     */
    private synchronized void resetList(Map<Integer, Integer> map, int[] lineHeight) {
        map.clear();
        for (int i = 0; i < lineHeight.length; i++) {
            map.put(i, lineHeight[i]);
            axisXArray[i] = 0;
        }
    }

    public void setVolume(int volume) {
        // At most one volume update per second is accepted, and the timestamp moves even when the
        // value is unchanged. A value below 1 stops a running animation, and a positive new value
        // starts a stopped one.
        if ((System.currentTimeMillis() - lastSystemTime) < 1000) {
            return;
        }
        lastSystemTime = System.currentTimeMillis();
        if (this.volume == volume) {
            return;
        }
        this.volume = volume;
        if (volume < 1 && isStart) {
            stopRecord();
            resetList(map, DEFAULT_WAVE_HEIGHT);
        } else if (volume >= 1 && !isStart) {
            startRecord();
        }
    }

    /**
     * 把dp转换px
     */
    public static int Dp2Px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * Removes both runnables and then every remaining callback and message on the handler, quits
     * LiveHandlerThread and clears the cache. isDestroy stops later startRecord calls from
     * posting.
     */
    public void destroy() {
        paintClean.setXfermode(null);
        map.clear();
        isDestroy = true;
        if (mRunnable != null) {
            handler.removeCallbacks(mRunnable);
        }
        mRunnable = null;
        if (mRunnable2 != null) {
            handler.removeCallbacks(mRunnable2);
        }
        mRunnable2 = null;
        handler.removeCallbacksAndMessages(null);
        LiveHandlerThread.quit();
        lineHeightSparseArray.clear();
    }
}
