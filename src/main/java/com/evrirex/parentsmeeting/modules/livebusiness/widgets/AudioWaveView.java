/*
 * Draws a row of rounded white bars, centred vertically, whose heights step up and down between a
 * minimum and a maximum, and redraws itself about every 100 ms. The constructor reads bar count,
 * spacing, width, height limits and corner radius from attributes, then init sizes the bar
 * rectangles and a shorter array of per-bar height states from the count. Each onDraw copies the
 * current heights into the rectangles, moves every height one step, draws, and posts a delayed
 * message whose handler calls invalidate, so the next onDraw repeats the cycle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.Random;

/**
 * 音频波形图
 */

public class AudioWaveView extends View {
    private Paint paint;
    private RectF[]rectFs;
    /**
     * Holds columnCount / 2 + 1 height states; each state drives one or two bars, so there are
     * fewer states than bars.
     */
    private HeightBean[] heights;
    private Random random;

    private int columnCount = 5;//表格数
    private float space = 6;//表格之间的间隔
    private float rectWidth;//每个矩形的宽度
    private float maxHeight;
    private float minHeight;
    /**
     * Corner radius in pixels, passed as both radii to drawRoundRect.
     */
    private float radio;
    private int viewWidth;
    private int viewHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come straight from the measure specs whatever their mode, and onDraw centres the
        // bars inside them.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
    }

    public AudioWaveView(Context context) {
        super(context);
        // Without attributes, rectWidth, maxHeight and minHeight stay 0, so every bar has zero
        // width and height.
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LiveAudioWaveView);
        if (a != null) {
            columnCount = a.getInt(R.styleable.LiveAudioWaveView_waveViewCount, 5);
            // These fallbacks are raw pixel values, since getDimension returns its default
            // unconverted; only the corner radius goes through dp2px.
            space = a.getDimension(R.styleable.LiveAudioWaveView_waveViewSpace, 1);
            rectWidth = a.getDimension(R.styleable.LiveAudioWaveView_waveViewWidth, 2);
            maxHeight = a.getDimension(R.styleable.LiveAudioWaveView_maxWaveViewHeight, 10);
            minHeight = a.getDimension(R.styleable.LiveAudioWaveView_minWaveViewHeight, 2);
            radio = XesDensityUtils.dp2px(a.getFloat(R.styleable.LiveAudioWaveView_waveViewRadio, 0));
            a.recycle();
        }
        // init must run after the attributes are read because it sizes both arrays from
        // columnCount.
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        random = new Random();

        rectFs = new RectF[columnCount];
        heights = new HeightBean[(columnCount / 2) + 1];
        for (int i = 0; i < rectFs.length; i++) {
            rectFs[i] = new RectF();
        }
        for (int i = 0; i < heights.length; i++) {
            // Starting heights rise evenly from minHeight, so the states begin out of step; with
            // min 2, max 10 and 5 columns the step is 4 and the states start at 2, 6 and 10.
            float h = minHeight + i * (maxHeight - minHeight)/ (columnCount / 2);
            if (h > maxHeight) {
                h = minHeight;
            }
            heights[i] = new HeightBean(true, h);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Distance from one bar's left edge to the next, truncated to int; rectWidth 2 and space 6
        // give 8.
        int spaceWidth = (int) (rectWidth + space);

        // This is the x offset of the first bar. For example, viewWidth 100, 5 bars, rectWidth 2
        // and space 6 give (100 - 40 + 6)/2 = 33.
        int indexLeft = (int) ((viewWidth - columnCount * (rectWidth + space) + space)/2);
        //以中间为中轴线
        int shaftIndex = rectFs.length / 2 + 1;//中轴线下标

        // Each pass places bar i and bar heights.length + i - 1 with the same height; for 5
        // columns, states 0, 1 and 2 set bars 0, 1 and then 2, 3, 4, with bar 2 set from state 0
        // because i == 2 skips its own slot.
        for (int i = 0; i < shaftIndex; i++) {
            float height = heights[i].height;

            {
                float left = i * spaceWidth + indexLeft;
                if (i != heights.length - 1) {//不渲染中间
                    // The rectangle spans height pixels centred vertically; the height was read
                    // before this frame's step, so the step below shows on the next frame.
                    rectFs[i].set(left, (viewHeight - height) / 2 + height, left + rectWidth, (viewHeight - height) / 2);
                }
                int pos = heights.length + i - 1;
                left = pos * spaceWidth + indexLeft;
                // With an even count the last pos equals rectFs.length; for 4 columns pos runs 2,
                // 3, 4 and 4 is skipped.
                if (pos != rectFs.length) {
                    rectFs[pos].set(left, (viewHeight - height) / 2 + height, left + rectWidth, (viewHeight - height) / 2);
                }
            }

            // Exact float comparison works because the clamps below set the height to exactly
            // maxHeight or minHeight whenever it would overshoot.
            if (height == maxHeight) {
                heights[i].isUp = false;
            } else if (height == minHeight) {
                heights[i].isUp = true;
            }

            if (heights[i].isUp) {
                // The step is (maxHeight - minHeight) / (columnCount / 2), with the count halved
                // in integer arithmetic, the same step used to spread the starting heights.
                heights[i].height = heights[i].height + (maxHeight - minHeight) / (columnCount / 2);
                if (heights[i].height > maxHeight) {
                    heights[i].height = maxHeight;
                }
            } else {
                heights[i].height = heights[i].height - (maxHeight - minHeight) / (columnCount / 2);
                if (heights[i].height < minHeight) {
                    heights[i].height = minHeight;
                }
            }

            canvas.drawRoundRect(rectFs[i], radio, radio, paint);
            {
                int pos = heights.length + i - 1;
                // i != pos stops the same rectangle being drawn twice; pos equals i only when
                // heights.length is 1.
                if ((pos != rectFs.length) && i != pos) {
                    canvas.drawRoundRect(rectFs[pos], radio, radio, paint);
                }
            }
        }
        random.nextInt(50);
        // Schedules the next frame; every draw queues another message, so the view keeps redrawing
        // about ten times a second for as long as it is drawn.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    /**
     * Bound to the main looper so invalidate runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    /**
     * Animation data for one state: the current height and whether it is rising; onDraw changes
     * both.
     */
    class HeightBean {
        public HeightBean(boolean isUp, float height) {
            this.isUp = isUp;
            this.height = height;
        }

        public boolean isUp = true;
        public float height;
    }
}
