/*
 * Drawing happens only in onDraw: setVolume, start and stop change fields and invalidate. While
 * running, each color gets one ring whose radius scales with both its position and the volume. The
 * background fill, when set, is drawn whether running or not.
 */
package com.evrirex.parentsmeeting.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音音量波纹：start 后按 setVolume 的音量（0-100 以上截断）从中心画几圈同心圆，
 * colors 由内到外，stop 后清空
 */
public class VolumeWaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] mColors = {0xFFEC5156};
    private int mBackColor;
    /**
     * Pixels; setLineWidth takes dp and multiplies by the screen density.
     */
    private float mLineWidth = 2;
    private int mVolume;
    private boolean mRunning;

    public VolumeWaveView(Context context) {
        this(context, null);
    }

    public VolumeWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            mColors = colors;
        }
    }

    public void setBackColor(int backColor) {
        mBackColor = backColor;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth * getResources().getDisplayMetrics().density;
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
        if (mRunning) {
            // Redraws only while running; a volume set while stopped is kept for the next start.
            invalidate();
        }
    }

    public void start() {
        mRunning = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        mRunning = false;
        mVolume = 0;
        // Visibility is left as is; the next draw paints only the background.
        invalidate();
    }

    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBackColor != 0) {
            canvas.drawColor(mBackColor);
        }
        if (!mRunning) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float max = Math.min(cx, cy);
        mPaint.setStrokeWidth(mLineWidth);
        for (int i = 0; i < mColors.length; i++) {
            // Ring i reaches (i+1)/n of half the smaller side, times 0.3 to 1.0 by volume. With 3
            // colors, a 200 px square view and volume 50, the factor is 0.65 and the radii are
            // about 21.7, 43.3 and 65 px.
            float radius = max * (i + 1) / mColors.length * (0.3f + 0.7f * mVolume / 100f);
            mPaint.setColor(mColors[i]);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
