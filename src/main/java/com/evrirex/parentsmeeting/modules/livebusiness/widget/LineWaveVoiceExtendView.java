/*
 * Draws a row of rounded vertical bars, optionally mirrored around a centre bitmap, whose heights
 * follow a sampled sine wave while a positive volume is reported. setVolume starts or stops the
 * animation. startRecord posts two runnables to a handler on LiveHandlerThread's looper: one
 * recomputes bar heights every 80 ms through refreshElement and requests a redraw, and the other
 * raises index every 300 ms so bars join the wave one at a time from the centre outward. Bar
 * heights live in LinesHeightMap, which the handler thread writes and onDraw reads. destroy
 * removes both runnables and calls LiveHandlerThread.quit().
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
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义音频波动动画
 */

public class LineWaveVoiceExtendView extends View {

    private static final String TAG = "LineWaveVoiceExtendView";

    private Paint paint;

    private int lineColor;

    private float lineWidth;

    /**
     * status
     */
    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;

    /**
     * Starts at RECORD_DISABLE, where onDraw paints only the bitmap; startRecord is the only place
     * that changes it, to RECORD_NORMAL.
     */
    private int status = 0;

    /**
     * Gates both runnables: once false, a run already in progress finishes without reposting
     * itself.
     */
    private boolean isStart = false;

    private boolean mShowCentreImage = true;

    private boolean mAlignBottom = false;

    private float centreImageHeight;

    private float centreImageWidth;

    private static final int DEFAULT_LINE_COUNT = 10;

    private float lineMaxHeight; //高

    private float lineMicrophonePadding;//模拟的话筒居中。中间图居中时。此参数生效

    private static final int MIN_LINE_H = 1;//最小高度

    /**
     * Sized to lineCount by initLineCount and filled with MIN_LINE_H; resetList copies it into
     * LinesHeightMap.
     */
    private int[] DEFAULT_WAVE_HEIGHT;// 恢复默认效果

    private int lineCount = DEFAULT_LINE_COUNT;

    /**
     * Phase of each bar on the sine curve, in pixels. A bar's entry advances only while that bar
     * is active, so bars activated later trail earlier ones in phase.
     */
    private int[] axisXArray = new int[lineCount];

    private int[] lineColors;

    /**
     * Maps bar index to current height in pixels; a missing key makes onDraw skip that bar.
     */
    Map<Integer, Integer> LinesHeightMap = new HashMap<>(lineCount);

    private Paint paintClean;

    private int widthcentre;

    private int heightcentre;

    private float voiceLinesSpan;

    private Bitmap bitmap;

    private float bitmapHalfWidth;

    /**
     * Caches height by phase x so getSin is not recomputed for a phase already seen.
     */
    private SparseIntArray lineHeightSparseArray = new SparseIntArray();

    private Handler handler;

    private int index = 0;

    private int volume = 0;

    private long lastSystemTime = 0;

    /**
     * Animation tick on the handler's looper, so it requests the redraw with postInvalidate rather
     * than invalidate.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isStart) {
                refreshElement();
                postInvalidate();
                handler.postDelayed(this, 80);
            }
        }
    };

    /**
     * While volume is positive, activates one more bar every 300 ms by raising index, and stops
     * rescheduling once index reaches lineCount; with 10 bars, all are active after about 3 s. At
     * volume 0 it keeps polling without advancing.
     */
    private Runnable mRunnable2 = new Runnable() {

        @Override
        public void run() {
            if (isStart) {
                if (volume > 0) {
                    index++;
                    if (index == lineCount) {
                        handler.removeCallbacks(this);
                        return;
                    }
                }
                handler.postDelayed(this, 300);
            }
        }
    };

    public LineWaveVoiceExtendView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceExtendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceExtendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // Attributes are read before initLineCount because the arrays are sized from lineCount.
        // The 80 max-height default is raw pixels, while the width and span defaults are converted
        // from dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceExtendView);
        lineColor = a.getColor(R.styleable.LineWaveVoiceExtendView_voiceExtendLineColor, Color.parseColor("#ffffffff"));
        lineWidth = a.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineWidth, Dp2Px(getContext(), 9));
        lineMaxHeight = a.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineMaxHeight, 80);
        lineCount = a.getInteger(R.styleable.LineWaveVoiceExtendView_voiceExtendLineCount, DEFAULT_LINE_COUNT);

        voiceLinesSpan = a.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLinesSpan, XesDensityUtils.dp2px(4f));

        lineMicrophonePadding = a.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineMicoPadding, XesDensityUtils.dp2px(6f));

        mShowCentreImage=a.getBoolean(R.styleable.LineWaveVoiceExtendView_voiceExtendShowCentreImage,true);
        if(!mShowCentreImage){
            lineMicrophonePadding=0;
        }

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

        // Replaces the arrays built by the field initializers with ones sized to the styled
        // lineCount, then fills every height with 1.
        initLineCount();
        resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
    }

    /**
     * Reallocates the per-bar arrays for the current lineCount; LinesHeightMap comes back empty
     * until resetList fills it.
     */
    public void initLineCount(){
        axisXArray = new int[lineCount];
        LinesHeightMap = new HashMap<>(lineCount);
        DEFAULT_WAVE_HEIGHT = new int[lineCount];
        for (int x = 0; x < lineCount; x++) {
            DEFAULT_WAVE_HEIGHT[x] = MIN_LINE_H;
        }
    }

    /**
     * Read by onDraw only when the centre image is hidden; the paint keeps whichever color it was
     * last given.
     */
    public void setLineColors(int[] lineColors){
        this.lineColors = lineColors;
    }

    /**
     * 设置中间的图片资源
     *
     * @param resId
     */
    public void setImage(@DrawableRes int resId) {
        // The decoded width sets the gap left for the image; bitmapHalfWidth stays 0 if no image
        // is ever set.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        centreImageWidth = bitmap.getWidth();
        centreImageHeight = bitmap.getHeight();
        bitmapHalfWidth = centreImageWidth / 2.0f;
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
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - centreImageHeight) / 2.0f, paint);
        }

        if (status == RECORD_DISABLE) {
            //如果是空闲状态直接返回
            return;
        }

        for (int i = 0; i < lineCount; i++) {
            float startX = 0.0f;
            // Bar i sits i steps of (span + width) left of the image edge plus padding. With
            // centre 100, half-image 20, padding 12 and step 26, bar 0 is at x 68 and bar 2 at x
            // 16.
            if (mShowCentreImage) {
                startX = widthcentre - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth));
            } else {
                // Without the image, bars stack leftward from the right edge, inset by 2 px.
                startX = getWidth() - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth)) - 2.0f;

                // 颜色数组与线数一致时逐条设置颜色，否则保持默认颜色
                if (lineColors != null && lineColors.length == lineCount) {
                    paint.setColor(lineColors[i]);
                }
            }

            float startY = 0.0f;
            float stopY = 0.0f;
            if (mAlignBottom) {
                if (null == LinesHeightMap.get(i))
                    continue;
                // Bottom-aligned bars use a sixth of their height, running from getHeight() − h/6
                // to the bottom edge.
                startY = getHeight() - LinesHeightMap.get(i) / 6f;
                stopY = getHeight();
            } else {
                if (null == LinesHeightMap.get(i))
                    continue;
                startY = heightcentre - LinesHeightMap.get(i) / 2f;
                stopY = heightcentre + LinesHeightMap.get(i) / 2f;
            }
            canvas.drawLine(startX, startY, startX, stopY, paint);

            //镜像
            if (mShowCentreImage) {
                // Mirror bar at the same distance right of centre, using the same vertical rule.
                startX = widthcentre + bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth);
                startY = heightcentre - LinesHeightMap.get(i) / 2f;
                stopY = heightcentre + LinesHeightMap.get(i) / 2f;
                if (mAlignBottom) {
                    startY = getHeight() - LinesHeightMap.get(i) / 6f;
                    stopY = getHeight();
                }
                canvas.drawLine(startX, startY, startX, stopY, paint);
            }
        }

    }

    /**
     * Active bars, those with i < index while volume is positive, take the cached or computed
     * height for their phase, then step the phase by span + width and wrap it to 0 after lineCount
     * steps. Inactive bars are held at MIN_LINE_H.
     */
    private void refreshElement() {
        for (int i = 0; i < lineCount; i++) {
            if (index > i && volume > 0) {
                int x = axisXArray[i];
                int height;
                if (lineHeightSparseArray.indexOfKey(x) > 0) {
                    height = lineHeightSparseArray.get(x);
                } else {
                    double sin = getSin(x);
                    // Rounded up and floored at 1, so the trough at phase 0 still draws a 1 px
                    // bar.
                    height = (int) Math.max(Math.ceil(sin), MIN_LINE_H);
                    lineHeightSparseArray.put(x, height);
                }
                this.LinesHeightMap.put(i, height);//高度集合更新;
                axisXArray[i] = (int) (axisXArray[i] + (voiceLinesSpan + lineWidth));

                if (axisXArray[i] >= lineCount * (voiceLinesSpan + lineWidth)) {
                    axisXArray[i] = 0;
                }

            } else {
                this.LinesHeightMap.put(i, MIN_LINE_H);
            }
        }
    }

    /**
     * Gives 0 at y = 0 and lineMaxHeight at y = period, completing one cycle over the 2·period
     * wrap range. With lineCount 10 and step 13, period is 65; y = 13 gives (80·sin(π/5 − π/2) +
     * 80)/2 ≈ 7.6, which refreshElement rounds up to 8.
     */
    private double getSin(float y) {
        float period = lineCount * (voiceLinesSpan + lineWidth) / 2f;
        double sin = lineMaxHeight * Math.sin(Math.PI / period * y - Math.PI / 2) + lineMaxHeight;
        return sin / 2d;
    }

    /**
     * 开始缩放
     */
    public void startRecord() {
        if (isStart) {
            return;
        }
        // index restarts at 0 so the bars re-enter one by one.
        index = 0;
        isStart = true;
        handler.post(mRunnable);
        handler.post(mRunnable2);
        status = RECORD_NORMAL;
    }

    /**
     * 停止缩放
     */
    public void stopRecord() {
        if (isStart) {
            // Heights return to 1 and phases to 0 before the callbacks are removed, and the
            // following redraw shows the flat state.
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
            handler.removeCallbacks(mRunnable);
            handler.removeCallbacks(mRunnable2);
            index = 0;
            isStart = false;
            postInvalidate();
        }
    }

    /**
     * 恢复默认高度并重置横坐标
     */
    private void resetList(Map<Integer, Integer> LinesHeightMap, int[] DEFAULT_WAVE_HEIGHT) {
        // Indexes axisXArray with DEFAULT_WAVE_HEIGHT's length; initLineCount sizes both to
        // lineCount.
        LinesHeightMap.clear();
        for (int i = 0; i < DEFAULT_WAVE_HEIGHT.length; i++) {
            LinesHeightMap.put(i, DEFAULT_WAVE_HEIGHT[i]);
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
        // when the value turns out unchanged.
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
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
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
        // Rounds to nearest: 9 dp at density 3 gives 27.5, which truncates to 27.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 释放资源并停止波形刷新
     */
    public void destroy() {
        // isStart is cleared first so a tick already running does not repost.
        // LiveHandlerThread.quit() acts on the looper that this view's handler posts to.
        isStart = false;
        paintClean.setXfermode(null);
        lineHeightSparseArray.clear();
        LinesHeightMap.clear();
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
    }

}
