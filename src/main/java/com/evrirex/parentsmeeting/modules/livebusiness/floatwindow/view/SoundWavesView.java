/*
 * Draws five white, round-capped vertical bars whose heights are re-randomized on every draw,
 * producing a sound-wave flicker. playAnim invalidates the view and posts a main-thread message
 * that calls playAnim again 300 ms later, so once started it keeps redrawing until removeMessages
 * cancels the pending message. Size and side padding come from styled attributes, and bar spacing
 * and maximum height are derived in onSizeChanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.floatwindow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;

import java.util.Random;

public class SoundWavesView extends View {

    private final float maxLineRadio = (float) 0.6;
    private final float midLineRadio = (float) 0.4;
    private final float minLineRadio = (float) 0.3;
    /**
     * The integer range 3..6 divided by RANDOM_RADIO 10 yields the bar height ratios 0.3, 0.4, 0.5
     * or 0.6.
     */
    private final int MAX_VALUE = 6;
    private final int MIN_VALUE = 3;
    private final float RANDOM_RADIO = 10;
    private final float STROKE_WIDTH = 7;
    private final int EMPTY_MESSAGE = 272;

    private float defaultSize = 0;
    private float defaultPadding = 0;
    private final Paint paint = new Paint();
    private final Random random = new Random();
    private int interval = 0;
    private float wavesHeight = 0;
    /**
     * Only the length of this array matters: it fixes the bar count at five and the divisor used
     * for spacing.
     */
    private final int[] emptyArray = new int[5];

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == EMPTY_MESSAGE) {
                playAnim();
            }
        }
    };

    public SoundWavesView(Context context) {
        this(context, null);
    }

    public SoundWavesView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoundWavesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray  = context.obtainStyledAttributes(attrs, R.styleable.SoundWavesView);
        // The defaults of 200 and 50 are in pixels, since getDimension returns px.
        defaultSize = typedArray.getDimension(R.styleable.SoundWavesView_soundWavesSize, 200);
        defaultPadding = typedArray.getDimension(R.styleable.SoundWavesView_soundWavesPadding, 50);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(STROKE_WIDTH);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getSize(widthMeasureSpec), getSize(heightMeasureSpec));
    }

    private int getSize(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Without an exact size the view asks for defaultSize in either direction.
                size = (int) defaultSize;
                break;
            case MeasureSpec.EXACTLY:
                break;
        }
        return size;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Spacing is derived from the height alone. Example: h 200 with padding 50 gives interval
        // (200 - 100) / 4 = 25 and wavesHeight 150.
        defaultSize = h;
        interval = (int) ((defaultSize - defaultPadding * 2) / (emptyArray.length - 1));
        wavesHeight = defaultSize - defaultPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float start_y = getHeight() / 2f;
        float start_x = defaultPadding;
        for (int i : emptyArray) {
            // Each bar is centred on the view's middle, but its top and bottom use separate random
            // ratios. Example: ratios 0.3 and 0.6 with wavesHeight 150 give 22.5 px above the
            // centre and 45 px below.
            canvas.drawLine(start_x, start_y - (wavesHeight * getRandomRadio()) / 2, start_x, start_y + (wavesHeight * getRandomRadio()) / 2, paint);
            start_x += interval;
        }
    }

    // 随机取 0.3 ~ 0.6 之间的比例
    private float getRandomRadio() {
        // nextFloat in [0, 1) times 4 truncates to 0..3; adding 3 gives 3..6, and dividing by 10
        // gives 0.3..0.6.
        return ((int) (random.nextFloat() * (MAX_VALUE - MIN_VALUE + 1)) + MIN_VALUE) / RANDOM_RADIO;
    }

    public void playAnim() {
        invalidate();
        // Calling playAnim while a message is pending queues another one, so two redraw chains
        // then run until removeMessages clears all pending messages.
        handler.sendEmptyMessageDelayed(EMPTY_MESSAGE, 300);
    }

    public void removeMessages() {
        handler.removeMessages(EMPTY_MESSAGE);
    }
}
