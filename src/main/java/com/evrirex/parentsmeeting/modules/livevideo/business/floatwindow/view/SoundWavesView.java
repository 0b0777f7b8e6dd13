/*
 * Draws five vertical white bars whose lengths are re-randomised on each redraw, giving an
 * animated sound-level indicator. playAnim redraws and then schedules itself through a main-thread
 * handler every 300 ms until removeMessages is called. Bar spacing and height come from the view
 * height and the padding attribute and are recomputed when the size changes.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.view;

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

import com.evrirex.parentsmeeting.modules.livevideo.R;

import java.util.Random;

public class SoundWavesView extends View {

    private final float maxLineRadio = 0.6f;
    private final float midLineRadio = 0.4f;
    private final float minLineRadio = 0.3f;

    private final int MAX_VALUE = 6;
    private final int MIN_VALUE = 3;
    private final float RANDOM_RADIO = 10f;

    private final float STROKE_WIDTH = 7f;

    private final int EMPTY_MESSAGE = 0x110;

    /**
     * Starts as the size attribute for wrap-content measurement, then is overwritten with the real
     * height.
     */
    private float defaultSize = 0;
    private float defaultPadding = 0;

    private final Paint paint = new Paint();
    private final Random random = new Random();

    private int interval = 0;
    private float wavesHeight = 0;

    /**
     * Only its length matters: it fixes the bar count at five and the spacing divisor at four.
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
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SoundWavesView);
        defaultSize = ta.getDimension(R.styleable.SoundWavesView_soundWavesSize, 200);
        defaultPadding = ta.getDimension(R.styleable.SoundWavesView_soundWavesPadding, 50);
        ta.recycle();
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
        int result;
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        // Wrap-content and unspecified specs fall back to the size attribute, 200 pixels if unset;
        // exact specs use the given size.
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.UNSPECIFIED) {
            result = (int) defaultSize;
        } else {
            result = size;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.defaultSize = h;
        // Example: height 200 and padding 50 give spacing (200 - 100) / 4 = 25 and a span of 150,
        // so bars sit at x 50, 75, 100, 125 and 150.
        interval = (int) ((defaultSize - defaultPadding * 2) / (emptyArray.length - 1));
        wavesHeight = defaultSize - defaultPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float startX = defaultPadding;
        for (final int ignored : emptyArray) {
            // The top and bottom ends use separate random ratios, so a bar can sit off-centre;
            // each half is 0.3 to 0.6 of wavesHeight, halved.
            canvas.drawLine(startX, centerY - (wavesHeight * getRandomRadio() / 2f),
                    startX, centerY + (wavesHeight * getRandomRadio() / 2f), paint);
            startX += interval;
        }
    }


    private float getRandomRadio() {
        // nextFloat is in [0, 1), so the integer part of it times 4 is 0 to 3 and value is 3 to 6,
        // a ratio of 0.3 to 0.6 in steps of 0.1.
        int value = (int) (random.nextFloat() * 4) + MIN_VALUE;
        return value / RANDOM_RADIO;
    }


    public void playAnim() {
        invalidate();
        // Each message calls playAnim again, so one call starts an endless 300 ms loop; calling it
        // twice runs two loops.
        handler.sendEmptyMessageDelayed(EMPTY_MESSAGE, 300);
    }

    public void removeMessages() {
        // Stops the loop by dropping the pending message; the last drawn frame stays on screen.
        handler.removeMessages(EMPTY_MESSAGE);
    }

}
