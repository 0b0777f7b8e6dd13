/*
 * Draws vertical bars, optionally mirrored around a centre bitmap, whose heights step through a
 * fixed ten-phase sine cycle while a positive volume is reported. setVolume, which accepts at most
 * one call per second, calls startRecord or stopRecord. startRecord posts two runnables to a
 * handler on LiveHandlerThread's looper: one recomputes heights every 80 ms through refreshElement
 * and requests a redraw, and the other raises index every 300 ms so bars activate one at a time.
 * Heights sit in a ConcurrentHashMap written on the handler thread and read by onDraw. After
 * destroy, the isDestroy flag stops startRecord from posting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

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
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * 自定义音频波动动画
 */

public class LineWaveVoiceView extends View {

    private static final String TAG = "LineWaveVoiceView";
    //是否主动回收Handler
    private  boolean isDestroy = false;

    private Paint paint;

    private int lineColor;

    private float lineWidth;

    /**
     * status
     */
    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;

    /**
     * Starts at RECORD_DISABLE, where onDraw paints only the bitmap; only startRecord changes it,
     * to RECORD_NORMAL.
     */
    private int status = 0;

    /**
     * Read only by setVolume to choose between starting and stopping; the runnables do not check
     * it and stop only when their callbacks are removed.
     */
    private boolean isStart = false;

    private boolean mIsMirror = true;

    private boolean mAlignBottom = false;

    private int DEFAULT_LINE_COUNT = 10;

    private int lineCount = DEFAULT_LINE_COUNT;

    private int[] axisXArray = new int[lineCount];

    /**
     * Field initializers run after the superclass constructor, so getContext() is already set
     * here; this is the line width used when no attribute is given.
     */
    private int LINE_W = Dp2Px(getContext(), 9);

    private int MIN_LINE_H = 1;

    /**
     * Amplitude in getSin; the peak bar height is twice this, 80 px.
     */
    private int MAX_LINE_H = 40;

    /**
     * Half the gap between neighbouring bars, since onDraw steps 2 × this per bar.
     */
    private int LINE_PADDING = XesDensityUtils.dp2px(4f);

    private int LINE_MICROPHONE_PADDING = XesDensityUtils.dp2px(6f);

    /**
     * Replaced in the constructor by setLineCount with an array of lineCount ones.
     */
    private int[] DEFAULT_WAVE_HEIGHT = {
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1,
            1
    }; // 恢复默认效果

    /**
     * Maps bar index to height. refreshElement writes it on the handler thread and onDraw reads
     * it; a missing key makes onDraw skip the bar.
     */
    Map<Integer, Integer> map = new ConcurrentHashMap<>(lineCount);

    private Paint paintClean;

    private int widthcentre;

    private int heightcentre;

    private Bitmap bitmap;

    private float bitmapHalfWidth;

    /**
     * Caches height by phase x so getSin is not recomputed for a phase already seen.
     */
    private volatile SparseArray<Integer> lineHeightSparseArray = new SparseArray<>();

    private Handler handler;

    private int index = 0;

    private int volume = 0;

    private long lastSystemTime = 0;

    /**
     * Reposts itself every 80 ms with no isStart check, until stopRecord or destroy removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            refreshElement();
            postInvalidate();
            handler.postDelayed(this, 80);
        }
    };

    /**
     * While volume is positive, activates one more bar every 300 ms and stops rescheduling once
     * index reaches lineCount. At volume 0 it keeps polling without advancing.
     */
    private Runnable mRunnable2 = new Runnable() {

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

    public LineWaveVoiceView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = a.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, Color.parseColor("#ffffffff"));
        lineWidth = a.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, LINE_W);
        // setLineCount leaves map empty and the constructor does not fill it, so onDraw skips
        // every bar until refreshElement or resetList adds heights.
        setLineCount(a.getInteger(R.styleable.LineWaveVoiceView_voiceLineCount, DEFAULT_LINE_COUNT));
        a.recycle();

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //初始化橡皮擦
        paintClean = new Paint();
        paintClean.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        handler = new Handler(LiveHandlerThread.getLooper());
    }

    /**
     * 设置波形的条数
     *
     * @param lineCount
     */
    public void setLineCount(int lineCount) {
        // Reallocates the per-bar arrays; map comes back empty, so all bars are skipped until
        // refreshElement or resetList fills it.
        this.lineCount = lineCount;
        axisXArray = new int[lineCount];
        map = new ConcurrentHashMap<>(lineCount);
        DEFAULT_WAVE_HEIGHT = new int[lineCount];
        for (int x = 0; x < lineCount; x++) {
            DEFAULT_WAVE_HEIGHT[x] = MIN_LINE_H;
        }
    }

    public void setlineMicrophonePadding(int lineMicrophonePadding) {
        this.LINE_MICROPHONE_PADDING = lineMicrophonePadding;
    }

    /**
     * 每根直线距离
     *
     * @param paddingDp
     */
    public void setLinePadding(int paddingDp) {
        // The value is added to pixel coordinates as is, doubled for each bar step.
        this.LINE_PADDING = paddingDp;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(lineColor);
    }

    /**
     * 是否居中对称
     *
     * @param mirror
     */
    public void setMirror(boolean mirror) {
        this.mIsMirror = mirror;
    }

    /**
     * 设置中间的图片资源
     *
     * @param resId
     */
    public void setImage(@DrawableRes int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmapHalfWidth = bitmap.getWidth() / 2.0f;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        widthcentre = getWidth() / 2;
        heightcentre = getHeight() / 2;
    }

    /**
     * 是否底部对齐
     *
     * @param align
     */
    public void setAlignBottom(boolean align) {
        this.mAlignBottom = align;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (null != bitmap && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - bitmap.getHeight()) / 2, paint);
        }

        if (status == RECORD_DISABLE) {
            //如果是空闲状态直接返回
            return;
        }

        for (int i = 0; i < lineCount; i++) {
            float startX = 0.0f;
            if (mIsMirror) {
                // Bar i sits i·2·LINE_PADDING plus lineWidth beyond the image half-width and mic
                // padding. With centre 100, half-image 20, padding 12, LINE_PADDING 8 and width
                // 18, bar 0 is at x 50 and bar 1 at x 34.
                startX = widthcentre - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + i * 2 * LINE_PADDING + lineWidth);
            } else {
                startX = getWidth() - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + i * 2 * LINE_PADDING + lineWidth);
            }

            float startY = 0.0f;
            float stopY = 0.0f;
            Integer lineHeight = map.get(i);
            if (lineHeight == null) {
                continue;
            }
            int height = lineHeight;
            if (mAlignBottom) {
                // Bottom-aligned bars use a sixth of their height, up from the bottom edge.
                startY = getHeight() - height / 6f;
                stopY = getHeight();
            } else {
                startY = heightcentre - height / 2f;
                stopY = heightcentre + height / 2f;
            }

            canvas.drawLine(startX, startY, startX, stopY, paint);

            //镜像
            if (mIsMirror) {
                startX = widthcentre + bitmapHalfWidth + LINE_MICROPHONE_PADDING + i * 2 * LINE_PADDING + lineWidth;
                startY = heightcentre - height / 2f;
                stopY = heightcentre + height / 2f;
                if (mAlignBottom) {
                    startY = getHeight() - height / 6f;
                    stopY = getHeight();
                }
                canvas.drawLine(startX, startY, startX, stopY, paint);
            }
        }

    }

    /**
     * Active bars take the cached or computed height for their phase; inactive bars are held at
     * MIN_LINE_H. Phase advances 12 per tick and wraps when it equals 120, giving the ten phases
     * 0, 12, …, 108 whatever lineCount is. The equality test relies on phases starting at 0, as
     * resetList and setLineCount leave them.
     */
    private void refreshElement() {
        for (int i = 0; i < lineCount; i++) {
            if (index > i && volume > 0) {
                int x = axisXArray[i];
                int height;
                if (lineHeightSparseArray.indexOfKey(x) < 0) {
                    double sin = getSin(x);
                    // Rounded up and floored at 1, so the trough at phase 0 still draws a 1 px
                    // bar.
                    height = (int) Math.max(Math.ceil(sin), MIN_LINE_H);
                    lineHeightSparseArray.put(x, height);
                } else {
                    // A present key whose value is null is treated as a miss and recomputed.
                    Integer integer = lineHeightSparseArray.get(x);
                    if (integer == null) {
                        double sin = getSin(x);
                        height = (int) Math.max(Math.ceil(sin), MIN_LINE_H);
                        lineHeightSparseArray.put(x, height);
                    } else {
                        height = integer.intValue();
                    }
                }
                map.put(i, height);//高度集合更新
                axisXArray[i] += 12;
                if (axisXArray[i] == 12 * 10) {
                    axisXArray[i] = 0;
                }
            } else {
                this.map.put(i, MIN_LINE_H);
            }
        }
    }

    /**
     * Ranges from 0 to 2·MAX_LINE_H over a 120-unit period. x = 0 gives 0, drawn as 1; x = 60
     * gives 80; x = 12 gives 40·(1 − cos(π/5)) ≈ 7.6, drawn as 8.
     */
    private double getSin(float x) {
        double y = MAX_LINE_H * Math.sin(Math.PI / 60 * x - Math.PI / 2) + MAX_LINE_H;
        return y;
    }

    /**
     * 开始缩放
     */
    public void startRecord() {
        // Has no isStart check of its own; setVolume calls it only while isStart is false.
        index = 0;
        if (!isDestroy) {
            handler.post(mRunnable);
            handler.post(mRunnable2);
        }
        isStart = true;
        status = RECORD_NORMAL;
    }

    /**
     * 停止缩放
     */
    public void stopRecord() {
        // Heights return to 1 and phases to 0. status stays RECORD_NORMAL, so onDraw keeps drawing
        // 1 px bars.
        resetList(map, DEFAULT_WAVE_HEIGHT);
        handler.removeCallbacks(mRunnable);
        handler.removeCallbacks(mRunnable2);
        index = 0;
        isStart = false;
        postInvalidate();
    }

    /**
     * 恢复默认高度并重置横坐标
     */
    private void resetList(Map<Integer, Integer> testList, int[] DEFAULT_WAVE_HEIGHT) {
        testList.clear();
        for (int i = 0; i < DEFAULT_WAVE_HEIGHT.length; i++) {
            testList.put(i, DEFAULT_WAVE_HEIGHT[i]);
            axisXArray[i] = 0;
        }
    }

    /**
     * 根据音量变化实时开启和关闭波形图
     *
     * @param volume
     */
    public void setVolume(int volume) {
        // Calls within 1 s of the last accepted call are dropped, and the timestamp updates even
        // when the value is unchanged.
        if (System.currentTimeMillis() - lastSystemTime < 1000) {
            return;
        }
        lastSystemTime = System.currentTimeMillis();
        if (this.volume == volume) {
            return;
        }
        this.volume = volume;

        // Zero while stopped leaves the timers stopped.
        if (volume < 1 && isStart) {
            stopRecord();
            resetList(map, DEFAULT_WAVE_HEIGHT);
        } else if (volume >= 1 && !isStart) {
            startRecord();
        }
    }

    /**
     * dp转化为px
     *
     * @param context
     * @param dp
     * @return
     */
    public static int Dp2Px(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 9 dp at density 2 gives 18.5, which truncates to 18.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 释放资源并停止波形刷新
     */
    public void destroy() {
        paintClean.setXfermode(null);
        map.clear();
        // Set before the runnables are nulled, so any later startRecord call skips posting them.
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
