/*
 * Draws a row of vertical bars beside a centred image, with heights that follow a sine curve while
 * a positive volume is being reported. A per-instance HandlerThread runs two repeating tasks. One
 * runs every 80 ms, recomputes each line's height into the shared map and requests a redraw. The
 * other runs every 300 ms and reveals one more line while the volume is positive. onDraw reads the
 * map on the UI thread, placing lines outward from the image on both sides when mirrored, or
 * leftward from the right edge otherwise. setVolume starts and stops the tasks, and destroy ends
 * the thread.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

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
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.studycenter.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LineWaveVoiceView extends View {
    private static final String TAG = "LineWaveVoiceView";
    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;
    /**
     * Counts handler threads created by constructors and not yet released by destroy; the count is
     * logged on destroy.
     */
    private static int THREAD_COUNT = 0;
    private boolean isDestroy = false;
    private Bitmap bitmap;

    private float bitmapHalfWidth;

    private int heightcentre;
    private int widthcentre;

    private int DEFAULT_LINE_COUNT = 10;
    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here; this value is the fallback line width when the attribute is absent.
     */
    private int LINE_W = Dp2Px(getContext(), 9f);
    private int MIN_LINE_H = 1;
    private int MAX_LINE_H = 40;
    private int LINE_PADDING = XesDensityUtils.dp2px(4f); // 线之间的空隙
    private int LINE_MICROPHONE_PADDING = XesDensityUtils.dp2px(6f); // 麦左右空隙
    private int[] DEFAULT_WAVE_HEIGHT = new int[]{1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    private int status = RECORD_DISABLE;
    private boolean isStart = false;

    private boolean mIsMirror = true; // 对称
    private boolean mAlignBottom = false;  // 对齐底边


    private int lineCount = 10;
    /**
     * Each line's position on the 120-unit sine period, advanced by refreshElement and sized to
     * lineCount.
     */
    private int[] axisXArray = new int[lineCount];
    /**
     * Line heights by index, written on the handler thread and read by onDraw on the UI thread.
     */
    Map<Integer, Integer> map = new ConcurrentHashMap<>(lineCount);

    /**
     * Caches curve position to height; positions are always multiples of 12 below 120, so it holds
     * at most ten entries.
     */
    private volatile SparseArray<Integer> lineHeightSparseArray = new SparseArray<>();

    /**
     * 画笔
     */
    private Paint paint;
    /**
     * 线的颜色
     */
    private int lineColor;
    /**
     * 线的宽度
     */
    private float lineWidth;
    /**
     * 透明画笔
     */
    private Paint paintClean;

    private HandlerThread handlerThread;
    private Handler handler;
    private Runnable mRunnable;
    private Runnable mRunnable2;

    /**
     * Number of revealed lines; lines at or above this index stay at MIN_LINE_H.
     */
    private int index = 0;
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

        // Fills the initial map, but setLineCount below replaces it with an empty one, so onDraw
        // skips every line until a refresh or reset fills it.
        resetList(map, DEFAULT_WAVE_HEIGHT);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, Color.parseColor("#ffffffff"));
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, LINE_W);
        // 数组大小需与线的数量一致
        setLineCount(typedArray.getInteger(R.styleable.LineWaveVoiceView_voiceLineCount, DEFAULT_LINE_COUNT));
        typedArray.recycle();

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        paintClean = new Paint();
        //设置清除混合模式
        paintClean.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Each instance owns its own thread, which only destroy quits.
        handlerThread = new HandlerThread("updateVoiceViewThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        THREAD_COUNT++;

        mRunnable = new Runnable(){
            @Override
            public void run() {
               refreshElement();
               postInvalidate();
               // Reschedules itself every 80 ms until stopRecord or destroy removes it.
               handler.postDelayed(this, 80);
            }
        };

        mRunnable2 = new Runnable(){
            @Override
            public void run() {
                // 有音量时逐条增加显示的线
                if (volume > 0) {
                    index++;
                    // Once every line is revealed, the task ends without reposting; with 10 lines
                    // and steady volume, index reaches 10 on the tenth run, 2.7 s after start.
                    if (index == lineCount) {
                        handler.removeCallbacks(this);
                        return;
                    }
                }
                // With zero volume it keeps polling every 300 ms without advancing index.
                handler.postDelayed(this, 300);
            }
        };
    }

    /**
     * Resizes all per-line structures together; the new map starts empty and DEFAULT_WAVE_HEIGHT
     * is refilled with 1 for each line.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        axisXArray = new int[lineCount];
        map = new ConcurrentHashMap<>(lineCount);

        DEFAULT_WAVE_HEIGHT = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            DEFAULT_WAVE_HEIGHT[i] = 1;
        }
    }

    public void setlineMicrophonePadding(int padding) {
        this.LINE_MICROPHONE_PADDING = padding;
    }

    public void setLinePadding(int padding) {
        this.LINE_PADDING = padding;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        paint.setColor(lineColor);
    }

    public void setMirror(boolean isMirror) {
        mIsMirror = isMirror;
    }

    public void setImage(@DrawableRes int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // Kept halved because line offsets are measured outward from the image's edge, centred in
        // the view.
        bitmapHalfWidth = bitmap.getWidth() / 2f;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        widthcentre = getWidth() / 2;
        heightcentre = getHeight() / 2;
    }
    public void setAlignBottom(boolean bottom) {
        mAlignBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(0);

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - bitmap.getHeight()) / 2, paint);
        }
        // OFF状态，不绘制
        if (status == RECORD_DISABLE) {
            return;
        }

        // Lines whose map entry is missing are skipped, so an empty map draws only the image.
        for (int i = 0; i < lineCount; i++) {
            float lineX1;
            float lineX2;
            if (mIsMirror) {
                // Offset = image half width + mic padding + 2·i·LINE_PADDING + lineWidth; e.g. 20
                // + 6 + 2·2·4 + 9 = 51 px left of centre for i = 2.
                lineX1 = widthcentre - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + 2 * i * LINE_PADDING + lineWidth);
            } else {
                // Without mirroring, the same offset is measured from the right edge, so lines
                // step leftward from it.
                lineX1 = getWidth() - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + 2 * i * LINE_PADDING + lineWidth);
            }
            lineX2 = lineX1;
            float lineY1;
            float lineY2;
            if (mAlignBottom) {
                Integer value = map.get(i);
                if (value == null) {
                    continue;
                }
                // Bottom alignment draws a bar one sixth of the value tall, rising from the bottom
                // edge; a height of 80 gives about 13.3 px.
                lineY1 = getHeight() - value / 6f;
                lineY2 = getHeight();
            } else {
                Integer value = map.get(i);
                if (value == null) {
                    continue;
                }
                // Centred bars span the full value, half above and half below the vertical centre.
                lineY1 = heightcentre - value / 2f;
                lineY2 = heightcentre + value / 2f;
            }
            // 画竖线
            canvas.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
            // 以view中心为对称,开启对称
            if (mIsMirror) {
                // The mirrored line sits at the same offset right of centre, with the same height
                // rules.
                lineX1 = widthcentre + (bitmapHalfWidth + LINE_MICROPHONE_PADDING + 2 * i * LINE_PADDING + lineWidth);
                lineX2 = lineX1;
                lineY1 = heightcentre - map.get(i) / 2f;
                lineY2 = heightcentre + map.get(i) / 2f;
                if (mAlignBottom) {
                    lineY1 = getHeight() - map.get(i) / 6f;
                    lineY2 = getHeight();
                }
                // 画竖线
                canvas.drawLine(lineX1, lineY1, lineX2, lineY2, paint);
            }
        }
    }

    /**
     * 生成线的高度
     */
    private void refreshElement() {
        // 周期是120
        for (int i = 0; i < lineCount; i++) {
            // Unrevealed lines and silence both collapse to MIN_LINE_H.
            if (index <= i || volume <= 0) {
                map.put(i, MIN_LINE_H);
             } else {
                int lineHeight;
                int axisX = axisXArray[i];
                // 缓存曲线上对应x的高度
                if (lineHeightSparseArray.indexOfKey(axisX) < 0) {
                    // Height is the ceiling of the curve, at least 1: x = 0 gives 0, so 1; x = 12
                    // gives about 7.6, so 8; x = 60 gives 80.
                    lineHeight = (int) Math.max(Math.ceil(getSin(axisX)), MIN_LINE_H);
                    lineHeightSparseArray.put(axisX, lineHeight);
                } else {
                    Integer integer = lineHeightSparseArray.get(axisX);
                    // A present key with a null value is recomputed rather than unboxed.
                    if (integer == null) {
                        lineHeight = (int) Math.max(Math.ceil(getSin(axisX)), MIN_LINE_H);
                        lineHeightSparseArray.put(axisX, lineHeight);
                    } else {
                        lineHeight = integer;
                    }
                }
                map.put(i, lineHeight);
                /* 用对应的x，可获取不同的y值 */
                axisXArray[i] += 12;
                // The exact equality test holds because positions start at 0 and move only in
                // steps of 12, landing exactly on 120.
                if (axisXArray[i] == 120) {
                    axisXArray[i] = 0;
                }
            }
        }
    }

    /**
     * 为了看起来效果由小变大，y=A* sin(wx + ψ) + h
     */
    private double getSin(float x) {
        // The phase shift makes the curve start at its minimum: 0 at x = 0, peak 2·MAX_LINE_H = 80
        // at x = 60, and back to 0 at x = 120.
        return MAX_LINE_H * Math.sin(x * (2 * Math.PI / 120) - Math.PI / 2) + MAX_LINE_H;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // Resetting index makes lines reveal again from the first one.
        index = 0;
        // After destroy the looper has quit, so nothing is posted, though the flags below are
        // still set.
        if (!isDestroy) {
            //执行绘制
            handler.post(mRunnable);
            handler.post(mRunnable2);
        }
        isStart = true;
        status = RECORD_NORMAL;
    }

    /**
     * 停止绘制
     */
    public void stopRecord() {
        // status stays RECORD_NORMAL, so after stopping, onDraw keeps drawing lines at the reset
        // height of 1.
        resetList(map, DEFAULT_WAVE_HEIGHT);
        handler.removeCallbacks(mRunnable);
        handler.removeCallbacks(mRunnable2);
        index = 0;
        isStart = false;
        postInvalidate();
    }

    private void resetList(Map<Integer, Integer> target, int[] resetList) {
        target.clear();
        // Also zeroes each line's curve position; the loop length comes from resetList, so
        // axisXArray must be at least that long.
        for (int i = 0; i < resetList.length; i++) {
            target.put(i, resetList[i]);
            axisXArray[i] = 0;
        }
    }

    /**
     * 设置音量
     */
    public void setVolume(int volume) {
        // 限制1秒内最多设置一次音量
        if (System.currentTimeMillis() - lastSystemTime < 1000) {
            return;
        }
        lastSystemTime = System.currentTimeMillis();

        // 相等的话 不设置，保持绘制的平稳
        if (this.volume == volume) {
            // The timestamp was already updated, so an unchanged volume still starts a new
            // one-second window.
            return;
        }
        this.volume = volume;
        // Only a volume below 1 while started stops drawing; a positive volume while stopped
        // starts it.
        if (volume < 1 && isStart) { // 音量为0，结束播放
            stopRecord();
            resetList(map, DEFAULT_WAVE_HEIGHT);
        } else if (volume >= 1 && !isStart) { // 未开始时启动播放
            startRecord();
        }
    }

    public static int Dp2Px(Context context, float dp) {
        if (context == null) {
            // Returns 0 without a context, which makes LINE_W zero.
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest: 9 dp at density 2 gives 18.5, truncated to 18.
        return (int) (dp * scale + 0.5f);
    }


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
        // Clears any other queued messages before the looper quits.
        handler.removeCallbacksAndMessages(null);
        // Stops the thread; startRecord checks isDestroy so nothing is posted afterward.
        handlerThread.quit();

        lineHeightSparseArray.clear();

        // 统计存活的刷新线程数
        THREAD_COUNT--;

        XesLog.dt(TAG, "destroy:count=" + THREAD_COUNT);
    }
}
