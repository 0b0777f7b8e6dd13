/*
 * Draws concentric expanding rings centred in the view. startWidthList holds the current radius of
 * each ring; each onDraw paints them with an alpha that fades from startAlpha at startRadius
 * toward zero at maxRadius, grows each by radiusIncrease while running, and adds a ring or drops
 * the oldest. start seeds one ring and begins the redraw loop, which continues through invalidate
 * in onDraw until stop empties the list.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 波纹动画
 */
public class WaveAnimView extends View {

    private int maxRadius = 200;
    private int startRadius = 50;
    private Paint paint;
    private boolean isStarting = false;
    private List<Integer> alphaList = new ArrayList<>();
    private List<Float> startWidthList = new ArrayList<>();
    private int maxWaveNum = 4;
    /**
     * Alpha at the start radius, on the 0 to 255 scale Paint uses.
     */
    private Integer startAlpha = 179;
    private float radiusIncrease = 1;

    public void setRadiusIncrease(float radiusIncrease) {
        this.radiusIncrease = radiusIncrease;
    }

    public WaveAnimView(Context context) {
        super(context);
        init();
    }

    public WaveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttr(context, attrs);
        init();
    }

    public WaveAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttr(context, attrs);
        init();
    }

    public void setMaxRadius(int maxRadius) {
        this.maxRadius = maxRadius;
    }

    public void setStartRadius(int startRadius) {
        this.startRadius = startRadius;
    }

    public void setMaxWaveNum(int maxWaveNum) {
        this.maxWaveNum = maxWaveNum;
    }

    private void initAttr(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.WhenView);
        if (typedArray != null) {
            // Attribute defaults are 200 px and 50 px; the public setters, called later as
            // HomeworkAudioView does, override these.
            maxRadius = typedArray.getDimensionPixelSize(R.styleable.WhenView_maxWaveRadius, 200);
            startRadius = typedArray.getDimensionPixelSize(R.styleable.WhenView_startWaveRadius, 50);
            maxWaveNum = typedArray.getInt(R.styleable.WhenView_maxWaveNum, maxWaveNum);
            typedArray.recycle();
        }
    }

    private void init() {
        paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.COLOR_EB002A));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startWidthList.size() > 0) {
            for (int i = 0; i < startWidthList.size(); i++) {
                float startWidth = startWidthList.get(i);
                // Alpha falls linearly with radius: with the defaults (179, 50, 200) a ring at
                // radius 125 gets 179 * 75 / 150 = 89.
                paint.setAlpha((int) (startAlpha * ((maxRadius - startWidth) / (maxRadius * 1.0f - startRadius))));
                canvas.drawCircle(getWidth() / 2, getHeight() / 2,
                        startWidth, paint);
                // Rings stop growing at maxRadius but stay drawn until removed.
                if (isStarting && startWidth < maxRadius) {
                    startWidthList.set(i, startWidth + radiusIncrease);
                }
            }
            // The difference is divided as integers before adding, so with the defaults this is 50
            // + 150 / 4 = 87. A new ring is added when the newest ring falls in the window [87, 87
            // + radiusIncrease), which it passes through exactly once.
            float nextStartWidth = startRadius + (maxRadius - startRadius) / maxWaveNum;
            float lastStartWidth = startWidthList.get(startWidthList.size() - 1);
            if (isStarting && lastStartWidth >= nextStartWidth && lastStartWidth < (nextStartWidth + radiusIncrease)) {
                startWidthList.add((float) startRadius);
            }
            // Keeps at most maxWaveNum rings by dropping the oldest, which sits at index 0 because
            // new rings are appended.
            if (isStarting && startWidthList.size() > maxWaveNum) {
                startWidthList.remove(0);
            }
            // A redraw is requested only while a ring exists, so once stop clears the list the
            // loop ends at the next draw.
            invalidate();
        }
    }

    public void start() {
        // Each call appends a ring, so calling start while already running adds an extra ring at
        // startRadius.
        startWidthList.add((float) startRadius);
        isStarting = true;
        invalidate();
    }

    public void stop() {
        // Stop doesn't invalidate; the redraw already requested by onDraw finds the list empty and
        // draws nothing.
        alphaList.clear();
        startWidthList.clear();
        isStarting = false;
    }

    public boolean isStarting() {
        return isStarting;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
