/*
 * Draws one sine line across the view's width around its horizontal centre, its height scaled by
 * amplitude. While running, each onDraw advances phase and asks for the next animation frame, so
 * start begins a self-repeating draw loop and stop ends it after the frame in progress.
 */
package com.evrirex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 录音时的声波：一条随音量（0 到 1）起伏、向前流动的正弦线
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float amplitude;
    private float phase;
    private boolean running;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FF38B6FF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void initialize() {
        amplitude = 0.1f;
        phase = 0;
    }

    public void setWaveAmplitude(float amplitude) {
        // Clamps into 0.1..1, so even silence keeps a small visible wave.
        this.amplitude = Math.max(0.1f, Math.min(1f, amplitude));
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float middle = getHeight() / 2f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= width; x += 4) {
            // Two full periods span the width, sampled every 4px; the peak is middle times
            // amplitude, so height 100 with amplitude 0.5 swings 25px each way, and max(width, 1)
            // avoids dividing by zero.
            path.lineTo(x, middle + (float) (Math.sin(x * 2 * Math.PI / Math.max(width, 1) * 2 + phase) * middle * amplitude));
        }
        canvas.drawPath(path, paint);
        if (running) {
            // Each frame shifts the phase by 0.2 radians, which makes the wave appear to flow.
            phase += 0.2f;
            postInvalidateOnAnimation();
        }
    }
}
