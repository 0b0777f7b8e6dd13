/*
 * Draws a row of vertical bars beside a centred bitmap and animates their heights as a travelling
 * sine wave while a positive volume is reported. Two runnables drive it. One re-posts itself every
 * 80 ms, recomputes the heights in LinesHeightMap and asks for a redraw. The other, every 300 ms,
 * raises index so that bars join the wave one at a time. onDraw only reads LinesHeightMap and the
 * layout fields, placing bars either mirrored around the bitmap or leftward from the right edge.
 * setVolume starts and stops the animation.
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
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 一个带声波的录音界面.
 */
public class LineWaveVoiceExtendView extends View {

    private static final String TAG = "LineWaveVoiceExtendView";
    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;
    /**
     * Stays RECORD_DISABLE until the first startRecord, so only the bitmap is drawn. stopRecord
     * does not set it back, so after a stop the bars keep being drawn at their reset height of 1.
     */
    private int status = RECORD_DISABLE;
    /**
     * 是否开启，控制线程
     */
    private boolean isStart = false;
    private Bitmap bitmap;
    /**
     * Both are half of the view size, set in onSizeChanged, and are 0 until that first runs.
     */
    private int widthcentre;
    private int heightcentre;

    //--设置自定义属性开始--//

    /**
     * 是否镜像显示（中间图的左右两侧是否都显示竖线）
     */
    private boolean mShowCentreImage = true;

    /**
     * When true, bars end at the bottom edge and show a sixth of their height instead of being
     * centred vertically.
     */
    private boolean mAlignBottom = false;

    /**
     * 画笔颜色
     */
    private int lineColor;
    /**
     * 线的宽度
     */
    private float lineWidth;

    /**
     * 线的最大高度
     */
    private float lineMaxHeight;


    /**
     * Floor height for a bar: idle bars, and sine samples that round to less than 1, are drawn at
     * this value.
     */
    private final static int MIN_LINE_H = 1;
    /**
     * 线的数量，默认单侧为10个
     */
    private static final int DEFAULT_LINE_COUNT = 10;

    /**
     * Read from the attributes in the constructor. The field initialisers below size their arrays
     * with the default, so initLineCount must re-create them afterwards.
     */
    private int lineCount = DEFAULT_LINE_COUNT;

    /**
     * 竖线之间的间隔距离
     */
    private float voiceLinesSpan;

    /**
     * Baseline heights, one entry of 1 per bar, copied into LinesHeightMap by resetList. Its
     * length also bounds the loop in resetList that zeroes axisXArray.
     */
    private int[] DEFAULT_WAVE_HEIGHT;

    /**
     * 每条竖线当前在正弦波上的横坐标
     */
    private int[] axisXArray = new int[lineCount];

    /**
     * 线的高度Map
     */
    Map<Integer, Integer> LinesHeightMap = new HashMap<>(lineCount);
    /**
     * Cache from a sine position to its bar height. It is shared by all bars because every bar
     * steps through the same positions.
     */
    private SparseIntArray lineHeightSparseArray = new SparseIntArray();


    /**
     * 画笔
     */
    private Paint paint;
    private Paint paintClean;

    /**
     * Count of bars that have joined the wave. refreshElement animates bar i only while index > i,
     * and mRunnable2 raises it by one every 300 ms while volume is positive, stopping at
     * lineCount.
     */
    private int index = 0;

    /**
     * Only its sign matters to the drawing: a positive value animates the bars, but their heights
     * come from the sine curve, not from the size of the volume.
     */
    private int volume = 0;

    /**
     * Time of the last accepted setVolume call, used to drop calls that arrive within one second
     * of it.
     */
    private long lastSystemTime = 0;

    /**
     * Per-bar colours, applied only in the layout without the centre image.
     */
    private int[] lineColors;

    private float centreImageWidth;
    private float centreImageHeight;

    /**
     * 声音竖线与中间话筒的间距
     */
    private float lineMicrophonePadding;

    /**
     * Stays 0 until setImage runs, so without an image the bars start right at the centre plus
     * lineMicrophonePadding.
     */
    private float bitmapHalfWidth;

    public LineWaveVoiceExtendView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceExtendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineWaveVoiceExtendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();

        //获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceExtendView);
        lineColor = typedArray.getColor(
                R.styleable.LineWaveVoiceExtendView_voiceExtendLineColor,
                Color.parseColor("#ffffffff"));
        lineWidth = typedArray.getDimension(
                R.styleable.LineWaveVoiceExtendView_voiceExtendLineWidth,
                Dp2Px(getContext(), 9));
        // The fallback of 80 is taken as raw pixels, unlike the dp-converted defaults around it.
        lineMaxHeight = typedArray.getDimension(
                R.styleable.LineWaveVoiceExtendView_voiceExtendLineMaxHeight,
                80);
        lineCount = typedArray.getInteger(
                R.styleable.LineWaveVoiceExtendView_voiceExtendLineCount,
                DEFAULT_LINE_COUNT);
        voiceLinesSpan = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLinesSpan,
                XesDensityUtils.dp2px(4.0F));

        lineMicrophonePadding = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineMicoPadding,
                XesDensityUtils.dp2px(6.0F));

        mShowCentreImage = typedArray.getBoolean(R.styleable.LineWaveVoiceExtendView_voiceExtendShowCentreImage, true);
        // Without the centre image there is no gap between the image position and the first bar.
        if (!mShowCentreImage) {
            lineMicrophonePadding = 0;
        }
        typedArray.recycle();
        //paint
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true); //抗锯齿
        paint.setStrokeCap(Paint.Cap.ROUND);

        paintClean = new Paint();
        paintClean.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Animation tick: it recomputes all bar heights, requests a redraw and re-posts itself
        // every 80 ms until isStart turns false.
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (!isStart) return;
                //更换步长
                refreshElement();
                postInvalidate();
                LiveMainHandler.postDelayed(this, 80);
            }
        };

        // Staggering tick: every 300 ms it lets one more bar join the wave while the volume is
        // positive, and it stops re-posting once all lineCount bars have joined. At zero volume it
        // keeps polling without advancing.
        mRunnable2 = new Runnable() {

            @Override
            public void run() {
                if (!isStart) return;
                if (volume > 0) {
                    index++;
                    if (index == lineCount) {
                        LiveMainHandler.removeCallbacks(this);
                        return;
                    }
                }
                AppMainHandler.postDelayed(this, 300);
            }
        };

        // Must follow the attribute reads, since lineCount may differ from the default. It must
        // also come before resetList, which writes axisXArray at each index of
        // DEFAULT_WAVE_HEIGHT.
        initLineCount();
        resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
    }

    /**
     * Re-creates the per-bar arrays and an empty height map for the current lineCount. The map
     * stays empty until resetList or refreshElement fills it, and onDraw skips bars that have no
     * entry.
     */
    public void initLineCount() {
        axisXArray = new int[lineCount];
        LinesHeightMap = new HashMap<>(lineCount);
        DEFAULT_WAVE_HEIGHT = new int[lineCount];//最小的高度
        for (int i = 0; i < lineCount; i++) {
            DEFAULT_WAVE_HEIGHT[i] = 1;
        }
    }

    /**
     * 设置显示线条的颜色，仅当数组长度与竖线个数一致时生效
     */
    public void setLineColors(int[] lineColors) {
        this.lineColors = lineColors;
    }

    /**
     * The bar layout depends on bitmapHalfWidth, so setting an image moves the bars outward by
     * half its width.
     */
    public void setImage(@DrawableRes int res) {
        bitmap = BitmapFactory.decodeResource(getResources(), res);
        centreImageWidth = bitmap.getWidth();
        centreImageHeight = bitmap.getHeight();
        bitmapHalfWidth = centreImageWidth / 2;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        widthcentre = getWidth() / 2;
        heightcentre = getHeight() / 2;
    }


    public void setAlignBottom(boolean isAlignBottom) {
        mAlignBottom = isAlignBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - centreImageHeight) / 2, paint);
        }

        if (status == RECORD_DISABLE) return;

        // Each bar i sits bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan +
        // lineWidth) from the reference point. For example, with widthcentre 200, half width 20,
        // padding 6 and a step of 13, bars 0 and 1 land at x 174 and 161, mirrored to 226 and 239.
        for (int i = 0; i < lineCount; i++) {
            float x = 0;
            if (mShowCentreImage) {
                x = widthcentre - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth));
            } else {
                // Without mirroring, the same offsets plus 2 pixels are measured leftward from the
                // right edge, so bar 0 is the rightmost.
                x = getWidth() - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth) + 2);
                // Per-bar colours apply only when there is exactly one per bar; otherwise the
                // paint keeps its current colour.
                if (lineColors != null && lineColors.length == lineCount) {
                    paint.setColor(lineColors[i]);
                }
            }

            float start;
            float end;
            if (mAlignBottom) {
                Integer lineHeight = LinesHeightMap.get(i);
                // A bar without an entry is skipped together with its mirrored twin.
                if (lineHeight == null) continue;
                // The bar spans from a sixth of its height above the bottom edge down to the edge,
                // so a height of 60 gives 10 pixels.
                start = getHeight() - lineHeight / 3F / 2F;
                end = getHeight();
            } else {

                Integer lineHeight = LinesHeightMap.get(i);
                if (lineHeight == null) continue;
                start = heightcentre - lineHeight / 2.0F;
                end = heightcentre + lineHeight / 2.0F;
            }

            canvas.drawLine(x, start, x, end, paint);

            // The mirrored bar reuses the same height, so both sides move together.
            if (mShowCentreImage) {
                //左侧竖线相对x轴中心对称的右侧竖线
                float rightX = widthcentre + bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth);

                float rightStart = heightcentre - LinesHeightMap.get(i) / 2.0F;
                float rightEnd;
                if (mAlignBottom) {
                    rightStart = getHeight() - LinesHeightMap.get(i) / 3F / 2F;
                    rightEnd = getHeight();
                } else {
                    rightStart = heightcentre - LinesHeightMap.get(i) / 2.0F;
                    rightEnd = heightcentre + LinesHeightMap.get(i) / 2.0F;
                }

                canvas.drawLine(rightX, rightStart, rightX, rightEnd, paint);
            }
        }
    }

    /**
     * step值的变化刷新波形，使其呈现动画样式。
     * 此处实现时候不设置速度只进行逐一的刷新与变化
     */
    private void refreshElement() {
        for (int i = 0; i < lineCount; i++) {
            // Bars that have not joined yet, and all bars at zero volume, are held at MIN_LINE_H.
            if (index > i && volume > 0) {
                int xIntV = axisXArray[i];
                int lineHeightValue = 0;
                if (lineHeightSparseArray.indexOfKey(xIntV) > 0) {
                    lineHeightValue = lineHeightSparseArray.get(xIntV);
                } else {
                    // The height is rounded up and floored at MIN_LINE_H. For example, position 0
                    // gives a sine value of 0, which is stored as 1.
                    lineHeightValue = (int) Math.max(Math.ceil(getSin(xIntV)), MIN_LINE_H);
                    lineHeightSparseArray.put(xIntV, lineHeightValue);
                }

                LinesHeightMap.put(i, lineHeightValue);
                // The compound assignment truncates the float step to int. With a step of 13 and
                // 10 bars, the position runs 0, 13, ..., 117 and then wraps at 130, one full sine
                // period in 10 ticks.
                axisXArray[i] += (voiceLinesSpan + lineWidth);
                if (axisXArray[i] >= (voiceLinesSpan + lineWidth) * lineCount) {
                    axisXArray[i] = 0;
                }
            } else {
                LinesHeightMap.put(i, MIN_LINE_H);
            }
        }
    }

    /**
     * 按横坐标计算正弦波上的高度，结果在 0～lineMaxHeight 之间
     */
    private double getSin(float i) {
        // This is half the wrap length of axisXArray, so the sine completes one period as a
        // position goes from 0 to the wrap point.
        float totalLineSpace = (voiceLinesSpan + lineWidth) * lineCount / 2F;
        double x = Math.PI / totalLineSpace * i - Math.PI / 2;
        // Shifts and halves the sine into the range 0..lineMaxHeight. With a half span of 65 and a
        // maximum of 80, position 0 gives 0, 32.5 gives 40 and 65 gives 80.
        double y = (lineMaxHeight * Math.sin(x) + lineMaxHeight) / 2;
        return y;
    }


    /**
     * 开始动画
     */
    public void startRecord() {
        // A second call while running returns here, so this method never queues the runnables
        // twice.
        if (isStart) {
            return;
        }
        // index restarts at 0 so the bars join again one by one.
        index = 0;
        isStart = true;
        LiveMainHandler.post(mRunnable);
        LiveMainHandler.post(mRunnable2);
        status = RECORD_NORMAL;
    }

    /**
     * 停止动画
     */
    public void stopRecord() {
        if (isStart) {
            // Heights go back to 1 and positions to 0 before the runnables are removed, and the
            // final postInvalidate draws that idle state.
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
            LiveMainHandler.removeCallbacks(mRunnable);
            LiveMainHandler.removeCallbacks(mRunnable2);
            index = 0;
            isStart = false;
            postInvalidate();
        }
    }

    /**
     * Writes one map entry per element of the given heights and zeroes axisXArray at the same
     * indices, so that array must be at least as long.
     */
    private void resetList(Map<Integer, Integer> linesHeightMap, int[] DEFAULT_WAVE_HEIGHT) {
        linesHeightMap.clear();
        for (int i = 0; i < DEFAULT_WAVE_HEIGHT.length; i++) {
            linesHeightMap.put(i, DEFAULT_WAVE_HEIGHT[i]);
            axisXArray[i] = 0;
        }
    }

    /**
     * Throttled to one accepted call per second: for calls at 0, 500 and 1200 ms, only the first
     * and third are examined. A drop to 0 or below stops a running animation, and a positive value
     * starts a stopped one.
     */
    public void setVolume(int volume) {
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
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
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
     * Clearing isStart first makes any tick that still runs return without re-posting. The
     * runnables are then removed and dropped, and the height cache and map are emptied.
     */
    public void destroy() {
        isStart = false;

        paintClean.setXfermode(null);
        lineHeightSparseArray.clear();
        LinesHeightMap.clear();
        if (mRunnable != null) {
            LiveMainHandler.removeCallbacks(mRunnable);
        }
        mRunnable = null;
        if (mRunnable2 != null) {
            LiveMainHandler.removeCallbacks(mRunnable2);
        }
        mRunnable2 = null;
    }

    private Runnable mRunnable;

    private Runnable mRunnable2;
}
