/*
 * Draws a bitmap centred in the view with vertical bars beside it whose heights pulse while a
 * positive volume is reported. setVolume throttles its input and calls startRecord or stopRecord.
 * startRecord posts two runnables on a Handler bound to LiveHandlerThread's looper. One runs every
 * 80 ms: refreshElement writes each bar's height into map and then requests a redraw. The other
 * runs every 300 ms and raises index while volume is positive, so one more bar joins the animation
 * each tick. onDraw reads map on the UI thread, which is why map is a ConcurrentHashMap shared
 * between the two threads.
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
 * 红光纤语音动画
 */
public class LineRedWaveVoiceView extends View {
    private static final String TAG = LineWaveVoiceView.class.getSimpleName();

    private boolean isDestroy = false;
    public static final int RECORD_DISABLE = 0;
    public static final int RECORD_NORMAL = 1;
    private int DEFAULT_LINE_COUNT = 10;
    /**
     * Default bar stroke width of 9 dp, used when the layout gives no voiceLineWidth. getContext()
     * is already set here because field initialisers run after the super constructor.
     */
    private int LINE_W = Dp2Px(getContext(), 9);

    private int MIN_LINE_H = 1;

    private int MAX_LINE_H = 40;
    //线条间间隔
    private int LINE_PADDING=XesDensityUtils.dp2px(4);
    //话筒与线间距
    private int LINE_MICROPHONE_PADDING = XesDensityUtils.dp2px(6);
    /**
     * Replaced in the constructor by setLineCount, so its length matches lineCount; resetList
     * relies on that because it indexes axisXArray by this array's length.
     */
    private int[] DEFAULT_WAVE_HEIGHT ={MIN_LINE_H, MIN_LINE_H, MIN_LINE_H, MIN_LINE_H, MIN_LINE_H,MIN_LINE_H,MIN_LINE_H,MIN_LINE_H,MIN_LINE_H,MIN_LINE_H};
    private int status = RECORD_DISABLE;
    private boolean isStart = false;

    private boolean mIsMirror = true;
    /**
     * 是否从底部对齐
     */
    private boolean mAlignBottom = false;

    private int lineCount = DEFAULT_LINE_COUNT;   //振动条的数目
    /**
     * Phase of each bar in the wave. It steps 0, 12, ... 108 and then wraps back to 0.
     */
    private int axisXArray[] = new int[lineCount];
    /**
     * Current height per bar index. A bar with no entry is skipped by onDraw.
     */
    Map<Integer, Integer> map = new ConcurrentHashMap<>(lineCount);
    /**
     * Cache of computed heights keyed by phase value, so getSin runs once per distinct phase.
     */
    private volatile SparseArray<Integer> lineHeightSparseArray = new SparseArray<>();

    // 渲染相关对象
    private Paint paint;
    private Paint paintClean;
    // volume
    private int index = 0;
    private int volume = 0;
    private Runnable mRunnable;
    private Runnable mRunnable2;
    private Handler handler;
    private int lineColor;
    private float lineWidth;

    /**
     * Time of the last setVolume call that was accepted, used for its one-second throttle.
     */
    private long lastSystemTime = 0;
    private Bitmap bitmap;
    private float bitmapHalfWidth;
    private int widthcentre;
    private int heightcentre;

    public LineRedWaveVoiceView(Context context) {
        this(context, null, 0);
    }

    public LineRedWaveVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineRedWaveVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceView);
        lineColor = ta.getColor(R.styleable.LineWaveVoiceView_voiceLineColor, Color.parseColor("#ffffffff"));
        lineWidth = ta.getDimension(R.styleable.LineWaveVoiceView_voiceLineWidth, LINE_W);
        // Rebuilds the arrays and map for the configured count before any runnable can read them.
        setLineCount(ta.getInteger(R.styleable.LineWaveVoiceView_voiceLineCount, DEFAULT_LINE_COUNT));
        ta.recycle();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paintClean = new Paint();
        paintClean.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The runnables run on this looper rather than the UI thread, so they redraw with
        // postInvalidate instead of invalidate.
        handler = new Handler(LiveHandlerThread.getLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                refreshElement();
                postInvalidate();
                // Reschedules itself until stopRecord or destroy removes it.
                handler.postDelayed(this, 80);
            }
        };

        mRunnable2 = new Runnable() {
            @Override
            public void run() {
                // Silence pauses the reveal without stopping it. With volume positive and
                // lineCount 10, the first run is immediate, so index reaches 10 on the tenth run
                // at 2700 ms and the runnable stops rescheduling.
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
     * Call before startRecord. refreshElement and onDraw loop over lineCount and index axisXArray
     * with it, so both must stay the same size.
     */
    public void setLineCount(int lineCount) {
        this.lineCount = lineCount;
        axisXArray = new int[lineCount];
        map = new ConcurrentHashMap<>(lineCount);
        DEFAULT_WAVE_HEIGHT = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            DEFAULT_WAVE_HEIGHT[i] = MIN_LINE_H;
        }
    }

    /**
     * 设置麦克风与线之间的间隔
     * @param padding
     */
    public void setlineMicrophonePadding(int padding) {
        this.LINE_MICROPHONE_PADDING = padding;
    }

    /**
     * 设置线之间的间隔
     * @param padding
     */
    public void setLinePadding(int padding) {
        this.LINE_PADDING = padding;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(this.lineColor);

    }

    public void setMirror(boolean mirror) {
        this.mIsMirror = mirror;
    }

    /**
     * bitmapHalfWidth is 0 until this runs, so bars start right at the centre.
     */
    public void setImage(@DrawableRes int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        bitmapHalfWidth = bitmap.getWidth() / 2f;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for onDraw; both stay 0 until the first layout.
        widthcentre = getWidth() / 2;
        heightcentre = getHeight() / 2;
    }

    /**
     * 是否从底部对齐
     * @param alignBottom
     */
    public void setAlignBottom(boolean alignBottom) {
        mAlignBottom = alignBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, widthcentre - bitmapHalfWidth, (getHeight() - bitmap.getHeight()) / 2, paint);
        }

        // While disabled, only the bitmap is drawn.
        if (status == RECORD_DISABLE) {
            return;
        }

        for (int i = 0; i < lineCount; i++) {
            //线条出现的高度，坐标值
            float startX;
            float startY;
            float stopX;
            float stopY;

            // Right-hand bars, spaced 2*LINE_PADDING apart. With widthcentre 100, half width 20,
            // microphone padding 6, LINE_PADDING 4 and width 9, bar 0 sits at 135 and bar 1 at
            // 143.
            float startMirrorX = widthcentre + bitmapHalfWidth + LINE_MICROPHONE_PADDING + LINE_PADDING*2*i + lineWidth;
            float startMirrorY;
            float stopMirrorX;
            float stopMirrorY;

            if(mIsMirror) {
                // Left-hand bars mirror the right ones: the same example gives 65 and 57.
                startX = widthcentre - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + LINE_PADDING*2*i + lineWidth);
            } else {
                // Without mirroring, bars are laid out leftwards from near the view's right edge
                // instead of around the bitmap.
                startX = getWidth() - (bitmapHalfWidth + LINE_MICROPHONE_PADDING + LINE_PADDING*2*i + lineWidth);
            }
            stopX = startX;

            Integer currentHeight = map.get(i);
            if(currentHeight == null) {
                continue;
            }
            // Bottom-aligned bars rise from the bottom edge by a sixth of their height. Centred
            // bars span their full height around the vertical middle.
            if (mAlignBottom) {
                startY = getHeight() - currentHeight / 6f;
                stopY = getHeight();
            } else {
                startY = heightcentre - currentHeight / 2f;
                stopY = heightcentre + currentHeight / 2f;
            }

            canvas.drawLine(startX, startY, stopX, stopY, paint);

            if (mIsMirror) {
                // Computed as centred first and overwritten when aligned to the bottom.
                startMirrorY = heightcentre - currentHeight / 2f;
                if (mAlignBottom) {
                    startMirrorY = getHeight() - currentHeight / 6f;
                    stopMirrorY = getHeight();
                } else {
                    stopMirrorY = heightcentre + currentHeight / 2f;
                }
                stopMirrorX = startMirrorX;
                canvas.drawLine(startMirrorX, startMirrorY, stopMirrorX, stopMirrorY, paint);
            }
        }
    }

    private void refreshElement() {
        for (int i = 0; i < lineCount; i++) {
            // A bar animates only once index has passed it and volume is positive. Otherwise it is
            // flattened to MIN_LINE_H.
            if (index > i && volume > 0) {
                Integer lineHeight;
                int axisX = axisXArray[i];
                if (lineHeightSparseArray.indexOfKey(axisX) < 0) {
                    // ceil, floored at MIN_LINE_H, keeps a visible dot at phase 0, where getSin
                    // returns 0.
                    lineHeight = (int) Math.max(Math.ceil(getSin(axisX)), MIN_LINE_H);
                    lineHeightSparseArray.put(axisX, lineHeight);
                } else {
                    lineHeight = lineHeightSparseArray.get(axisX);
                    if (lineHeight == null) {
                        lineHeight = (int) Math.max(Math.ceil(getSin(axisX)), MIN_LINE_H);
                        lineHeightSparseArray.put(axisX, lineHeight);
                    }
                }
                map.put(i, lineHeight);
                // Each 80 ms tick advances the phase by 12, so one full rise and fall takes 10
                // ticks, or 800 ms. The equality wrap works only because phases start at 0 and
                // stay multiples of 12.
                axisXArray[i] += 12;
                if (axisXArray[i] == 120) {
                    axisXArray[i] = 0;
                }
            } else {
                map.put(i, MIN_LINE_H);
            }
        }
    }

    private double getSin(float x) {
        // Equals MAX_LINE_H*(1-cos(pi*x/60)). x=0 gives 0, x=60 gives the peak of 80, and x=12
        // gives 40*(1-0.809)=7.64, which rounds up to 8.
        return MAX_LINE_H * Math.sin(Math.PI / 60 * x - Math.PI / 2) + MAX_LINE_H;
    }

    /**
     * 开始录音
     */
    public void startRecord() {
        // Restarting from 0 brings the bars back in one at a time. Once isDestroy is set, nothing
        // is posted, but the flags still change.
        index = 0;
        if (!isDestroy) {
            handler.post(mRunnable);
            handler.post(mRunnable2);
        }
        isStart = true;
        status = RECORD_NORMAL;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        // Puts every bar back to MIN_LINE_H and rewinds the phases. status stays RECORD_NORMAL, so
        // the flat bars are still drawn as dots.
        resetList(map, DEFAULT_WAVE_HEIGHT);
        handler.removeCallbacks(mRunnable);
        handler.removeCallbacks(mRunnable2);
        index = 0;
        isStart = false;
        postInvalidate();
    }

    // 初始化录音数据
    private void resetList(Map<Integer, Integer> map, int[] list) {
        map.clear();
        for (int i = 0; i < list.length; i++) {
            map.put(i, list[i]);
            axisXArray[i] = 0;
        }
    }

    /**
     * 设置当前音量
     *
     * @param volume 音量
     */
    public void setVolume(int volume) {
        // Calls within one second of the last accepted call are dropped, even if the value
        // differs. The timestamp is updated before the equality test, so a repeated value also
        // restarts the window.
        if (System.currentTimeMillis() - lastSystemTime < 1000) {
            return;
        }
        lastSystemTime = System.currentTimeMillis();
        if (this.volume == volume) {
            return;
        }
        this.volume = volume;
        // A volume below 1 while running stops the animation. A positive volume while stopped
        // starts it.
        if (this.volume < 1 && isStart) {
            stopRecord();
            resetList(map, DEFAULT_WAVE_HEIGHT);
        } else {
            if(!isStart && this.volume > 0) {
                startRecord();
            }
        }
    }

    public static int Dp2Px(Context context, float dp) {
        if (context == null){
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 9 dp at density 2.75 gives 24.75 + 0.5, truncated to 25.
        return (int) (dp * scale + 0.5f);
    }

    public void destroy() {
        paintClean.setXfermode(null);
        map.clear();
        // Set before the callbacks are removed, so later startRecord calls post nothing.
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
