/*
 * Draws a row of vertical bars that ripple along a sine wave, either mirrored on both sides of an
 * optional centre bitmap or running leftwards from the right edge. While recording is on, a
 * dedicated HandlerThread runs two repeating tasks. One runs every 80 ms: it recomputes each bar's
 * height from its moving X phase in refreshElement and requests a redraw. The other runs every 300
 * ms and raises index so that bars join the wave one by one. onDraw only reads the per-line
 * heights map. startRecord, startRecordAutoChange or setVolume start the tasks; stopRecord or a
 * volume below 1 stops them, and destroy quits the thread.
 */
package com.evrirex.parentsmeeting.modules.groupclass.widget;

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
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.DrawableRes;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.groupclass.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 水波纹效果正弦效果view（两遍延长）
 */
public class LineWaveVoiceExtendView extends View {

    private static final String TAG = "LineWaveVoiceExtendView";
    public static final int RECORD_DISABLE = 0;  // 不录音状态
    public static final int RECORD_NORMAL = 1; //正常录音状态
    /**
     * Centre image and its pixel sizes, set by setImage; while it is null the sizes stay 0, so the
     * first bars sit at the centre plus the padding.
     */
    private Bitmap bitmap;
    private float centreImageWidth;
    private float centreImageHeight;
    private float bitmapHalfWidth;
    /**
     * 默认线条数量（单侧10条）
     */
    private static final int DEFAULT_LINE_COUNT = 10;
    /**
     * 线条最小高度
     */
    private static final int MIN_LINE_H = 1;
    /**
     * Rest height for each line, all MIN_LINE_H, sized to lineCount by initLineCount; resetList
     * copies it into LinesHeightMap.
     */
    private int[] DEFAULT_WAVE_HEIGHT;

    /**
     * Optional per-line colours, applied only without the centre image and only when the length
     * equals lineCount; index 0 colours the rightmost bar.
     */
    private int[] lineColors;

    /**
     * 中间话筒状态
     */
    private int status = RECORD_DISABLE;
    /**
     * 是否开始录音
     */
    private boolean isStart = false;
    /**
     * 是否显示话筒框
     */
    private boolean mShowCentreImage = true;
    /**
     * 是否是底部对齐线
     */
    private boolean mAlignBottom = false;

    /**
     * 单侧线条数量，默认为10条
     */
    private int lineCount = DEFAULT_LINE_COUNT;
    /**
     * 线条X坐标数组，长度为lineCount。
     */
    private int[] axisXArray = new int[lineCount];
    /**
     * Current height of each line keyed by line index, written by refreshElement and resetList and
     * read by onDraw, which skips any index with no entry. This initialiser runs with the default
     * count, so initLineCount replaces the map once lineCount has been read.
     */
    Map<Integer, Integer> LinesHeightMap = new HashMap<>(lineCount);
    /**
     * 正弦预绘制高度数组
     */
    private SparseIntArray lineHeightSparseArray = new SparseIntArray();
    /**
     * 对应声音大小
     */
    private int index = 0, volume = 0;
    private Paint paint;
    private Paint paintClean;
    /**
     * 线条颜色
     */
    private int lineColor;
    /**
     * 线条宽度
     */
    private float lineWidth;
    /**
     * 线条最大高度
     */
    private float lineMaxHeight;
    /**
     * 2根线条之间间隔大小;
     */
    private float voiceLinesSpan;
    /**
     * 话筒和线条之间的距离
     */
    private float lineMicrophonePadding;
    /**
     * Worker thread whose looper runs both repeating tasks; it is started in the constructor and
     * quit only by destroy.
     */
    private HandlerThread handlerThread;
    private int heightcentre, widthcentre;
    /**
     * Time in ms of the last setVolume call that passed the one-second throttle.
     */
    private long lastSystemTime = 0;


    public LineWaveVoiceExtendView(Context context) {
        this(context, null);
    }

    public LineWaveVoiceExtendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only this constructor, which the other two also reach, sets up the paint, the
     * worker thread and the per-line arrays.
     */
    public LineWaveVoiceExtendView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        paint = new Paint();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineWaveVoiceExtendView);
        lineColor = typedArray.getColor(R.styleable.LineWaveVoiceExtendView_voiceExtendLineColor, Color.parseColor("#ffffffff"));//设置默认颜色
        lineWidth = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineWidth, Dp2Px(getContext(), 3));//设置默认的线宽
        //默认上下占位80
        lineMaxHeight = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineMaxHeight, 80);
        //总的线条数量
        lineCount = typedArray.getInteger(R.styleable.LineWaveVoiceExtendView_voiceExtendLineCount, DEFAULT_LINE_COUNT);
        //默认间隔4dp
        voiceLinesSpan = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLinesSpan, XesDensityUtils.dp2px(4));
        //默认距离话筒6dp
        lineMicrophonePadding = typedArray.getDimension(R.styleable.LineWaveVoiceExtendView_voiceExtendLineMicoPadding, XesDensityUtils.dp2px(6));
        //是否显示中间话筒图标
        mShowCentreImage = typedArray.getBoolean(R.styleable.LineWaveVoiceExtendView_voiceExtendShowCentreImage, true);
        // Without the centre image the bars hug the right edge, so the gap to the microphone is
        // dropped.
        if (!mShowCentreImage) {
            lineMicrophonePadding = 0f;
        }
        typedArray.recycle();
        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);//设置笔触为圆形

        paintClean = new Paint();
        PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paintClean.setXfermode(porterDuffXfermode);
        handlerThread = new HandlerThread("updateVoiceViewThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // Counts live worker threads across all instances; destroy decrements it and logs the
        // result.
        THREAD_COUNT++;
        // Must run after lineCount is read and before resetList, which writes axisXArray for every
        // index of DEFAULT_WAVE_HEIGHT and so needs both arrays to have the same length.
        initLineCount();
        resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
    }

    /**
     * Sizes the per-line arrays to the current lineCount and leaves LinesHeightMap empty, so
     * onDraw draws no bars until resetList or refreshElement fills it.
     */
    public void initLineCount() {
        axisXArray = new int[lineCount];
        LinesHeightMap = new HashMap<>(lineCount);

        DEFAULT_WAVE_HEIGHT = new int[lineCount];
        for (int i = 0; i < lineCount; i++) {
            //默认高度1px
            DEFAULT_WAVE_HEIGHT[i] = MIN_LINE_H;
        }
    }

    public void setLineColors(int[] lineColors) {
        this.lineColors = lineColors;
    }

    /**
     * The decoded image's half width decides where the first bar pair sits; postInvalidate lets
     * this be called from any thread.
     */
    public void setImage(@DrawableRes int id){
        bitmap = BitmapFactory.decodeResource(getResources(),id);
        centreImageWidth = bitmap.getWidth();
        centreImageHeight = bitmap.getHeight();
        bitmapHalfWidth = bitmap.getWidth()/2f;
        postInvalidate();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached centre used by onDraw; it uses integer division, so a width of 101 gives 50.
        this.widthcentre = getWidth() / 2;
        this.heightcentre = getHeight() / 2;
    }

    public void setAlignBottom(boolean isAlignBottom) {
        this.mAlignBottom = isAlignBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if(bitmap!=null&&!bitmap.isRecycled()){
            canvas.drawBitmap(bitmap,widthcentre-bitmapHalfWidth,(getHeight() - centreImageHeight) / 2,paint);
        }

        // Until the first start, status stays RECORD_DISABLE and only the image is drawn.
        // stopRecord does not reset status, so after a stop the bars stay visible at their rest
        // height.
        if (status == RECORD_DISABLE) {
            return;
        }

        for (int i = 0; i < lineCount; i++) {
            float lx = 0;
            if (mShowCentreImage) {
                // Bar i sits half the image width plus the padding plus i steps of span and width
                // left of the centre. With half width 20, padding 6, span 4 and width 3 px, bar 0
                // is at centre-26 and bar 1 at centre-33.
                lx = widthcentre - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth));
            } else {
                // Without the image, bars run leftwards from the right edge, inset by the right
                // padding and 2 px, with bar 0 rightmost.
                lx = getWidth() - (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth))-2-getPaddingRight();
                if(lineColors!=null&&lineColors.length==lineCount){
                    paint.setColor(lineColors[i]);
                }
            }
            float ly = 0;
            float ry = 0;
            if (mAlignBottom) {
                if (LinesHeightMap.get(i) == null) {
                    continue;
                }
                // Bottom alignment draws only a sixth of the stored height up from the bottom
                // edge, so a height of 60 gives a 10 px bar. Centred mode splits the full height
                // above and below the middle.
                ly = getHeight() - LinesHeightMap.get(i) / 6.0f;
                ry = getHeight();
            } else {
                if (LinesHeightMap.get(i) == null) {
                    continue;
                }
                ly = heightcentre - LinesHeightMap.get(i) / 2.0f;
                ry = heightcentre + LinesHeightMap.get(i) / 2.0f;
            }
            canvas.drawLine(lx, ly, lx, ry, paint);
            if (mShowCentreImage) {
                // Mirror bar on the right of the centre, using the same height and the same
                // vertical rule.
                lx = widthcentre + (bitmapHalfWidth + lineMicrophonePadding + i * (voiceLinesSpan + lineWidth));

                ly = heightcentre - LinesHeightMap.get(i) / 2.0f;
                ry = heightcentre + LinesHeightMap.get(i) / 2.0f;

                if (mAlignBottom) {
                    ly = getHeight() - LinesHeightMap.get(i) / 6.0f;
                    ry = getHeight();
                } else {
                    ly = heightcentre - LinesHeightMap.get(i) / 2.0f;
                    ry = heightcentre + LinesHeightMap.get(i) / 2.0f;
                }

                canvas.drawLine(lx, ly, lx, ry, paint);
            }
        }
    }




    /**
     * 更新线条X轴坐标和高度
     */
    private void refreshElement() {

        for (int i = 0; i < lineCount; i++) {
            // Only lines already released by index move while there is volume; all others fall
            // back to the minimum height.
            if (index > i && volume > 0) {
                int axis_x = axisXArray[i];
                int lineH = 0;
                // Heights are cached by X position, because the positions repeat every cycle.
                if (lineHeightSparseArray.indexOfKey(axis_x) > 0) {
                    lineH = lineHeightSparseArray.get(axis_x);
                } else {
                    // The sine value is rounded up and kept at least MIN_LINE_H; at phase 0 the
                    // sine gives 0, so the bar is 1 px.
                    lineH = (int) Math.max(Math.ceil(getSin(axis_x)), MIN_LINE_H);
                    lineHeightSparseArray.put(axis_x, lineH);
                }
                LinesHeightMap.put(i, lineH);
                // Each tick advances this line's phase by one bar step. Lines released later start
                // from 0 and lag behind, which makes the wave travel across the bars.
                axisXArray[i] = (int) (axisXArray[i] + (voiceLinesSpan + lineWidth));

                // Wraps after lineCount steps, one full sine period; with a step of 10 and 10
                // lines the phase runs 0 to 90 and then back to 0.
                if (axisXArray[i] >= (voiceLinesSpan + lineWidth) * lineCount) {
                    axisXArray[i] = 0;
                }
            } else {
                LinesHeightMap.put(i, MIN_LINE_H);
            }
        }
    }


    /**
     * Maps an X phase to a height between 0 and lineMaxHeight along one sine period of length 2a,
     * starting at the trough. With a step of 10 and 10 lines, a is 50: x=0 gives 0, x=25 gives
     * half of lineMaxHeight, and x=50 gives the full lineMaxHeight.
     */
    private double getSin(float axisXValue) {
        float a = ((voiceLinesSpan + lineWidth) * lineCount / 2.0f);//半个周期对应的X轴长度
        double k = ((Math.PI / a) * axisXValue) - Math.PI / 2;
        //取正弦曲线一个周期(-pi/2---3pi/2)
        double sinValue = (lineMaxHeight * (Math.sin(k)) + lineMaxHeight) / 2;
        return sinValue;
    }
    /**
     * Handler 事件
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the worker thread every 80 ms while recording, updating the heights and then
            // asking the UI thread to redraw; clearing isStart ends the loop on its next run.
            if (isStart) {
                refreshElement();
                postInvalidate();
                handler.postDelayed(this, 80);
            }
        }
    };

    /**
     * Handler 事件,模拟声音
     */
    private Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            if (isStart) {
                if (volume > 0) {//当存在音量，index开始递增，线条逐次弹出
                    index++;
                    // Once index reaches lineCount every bar is released, so the task stops
                    // posting itself; with zero volume it keeps polling every 300 ms without
                    // advancing.
                    if (index == lineCount) {
                        handler.removeCallbacks(this);
                        return;
                    }
                }
                handler.postDelayed(this, 300);
            }
        }
    };
    private Handler handler;

    /**
     * 开始录音
     */
    public void startRecord() {
        // Ignored while running, so repeated calls do not post duplicate tasks.
        if (isStart) {
            return;
        }
        index = 0;
        isStart = true;
        handler.post(mRunnable);
        handler.post(mRunnable2);
        status = RECORD_NORMAL;
    }

    /**
     * 开始录音，并以固定音量自动变化
     */
    public void startRecordAutoChange() {
        if (isStart) {
            return;
        }
        // A fixed volume of 2 makes the bars release without any setVolume call.
        volume = 2;
        index = 0;
        isStart = true;
        handler.post(mRunnable);
        handler.post(mRunnable2);
        status = RECORD_NORMAL;
    }

    /**
     * 停止录音
     */
    public void stopRecord() {
        if (isStart) {
            // Resets heights and phases, removes both tasks and zeroes index, so a later start
            // releases bars from the first one again.
            resetList(LinesHeightMap, DEFAULT_WAVE_HEIGHT);
            handler.removeCallbacks(mRunnable);
            handler.removeCallbacks(mRunnable2);
            index = 0;
            isStart = false;
            postInvalidate();
        }
    }

    /**
     * Assumes axisXArray is at least as long as the heights array, which initLineCount guarantees.
     */
    private void resetList(Map<Integer, Integer> map, int[] defalutHeight) {
        map.clear();
        for (int i = 0; i < defalutHeight.length; i++) {
            map.put(i, defalutHeight[i]);
            axisXArray[i] = 0;
        }
    }

    /**
     * 设置音量，1秒内只处理一次
     * 小于1 停止录音
     * 其他 未开始时开始录音
     *
     * @param volume 音量大小
     */
    public void setVolume(int volume) {
        // Calls within 1000 ms of the last accepted one are dropped whatever their value. For
        // example, 5 at 0 s starts, 0 at 0.5 s is ignored, and 0 at 1.2 s stops.
        if(System.currentTimeMillis()-lastSystemTime<1000){
            return;
        }
        // The timestamp is taken before the equality check, so even an unchanged volume restarts
        // the one-second window.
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
     * 获取像素
     *
     * @param context
     * @param dipValue
     * @return
     */
    public static int Dp2Px(Context context, float dipValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 gives
        // 8.25 + 0.5, which is 8 px. A null context yields 0.
        return (int) (dipValue * scale + 0.5f);
    }

    private static int THREAD_COUNT;

    /**
     * After this, both runnables are null and the looper has quit, so later posts from a start
     * call have no running thread to handle them.
     */
    public void destroy() {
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
        // Also drops any other pending messages before the looper quits.
        handler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        THREAD_COUNT--;
        XesLog.dt(TAG, "destroy:count=" + THREAD_COUNT);
    }
}
