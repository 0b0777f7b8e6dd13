/*
 * Draws a white 3 px wave whose height follows the last setVolume value, and keeps redrawing
 * itself every 50 ms while visible so the wave scrolls.
 */
package com.evrirex.common.speech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音输入时的声波线，音量越大振幅越大，显示时持续移动
 */
public class VoiceLineView extends View {

    private static final int MAX_VOLUME = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int volume = 3;
    private float phase = 0;

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    /**
     * @param volume 音量，超过100按100画
     */
    public void setVolume(int volume) {
        // Clamps to 0..100, so 150 draws like 100 and -5 draws a flat line.
        this.volume = Math.max(0, Math.min(volume, MAX_VOLUME));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float centerY = getHeight() / 2f;
        // Peak height is a share of half the view: height 200 and volume 50 give centerY 100 and
        // amplitude 50.
        float amplitude = centerY * volume / MAX_VOLUME;
        path.reset();
        for (int x = 0; x <= width; x += 2) {
            // 两端收窄的正弦波
            double scale = Math.sin(Math.PI * x / Math.max(width, 1));
            float y = (float) (centerY + amplitude * scale * Math.sin(x * 2 * Math.PI / 90 + phase));
            if (x == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        canvas.drawPath(path, paint);
        if (getVisibility() == VISIBLE) {
            // Advancing phase by 0.3 rad and posting the next draw 50 ms later moves the wave
            // about 20 times a second; once not VISIBLE, no next draw is posted.
            phase += 0.3f;
            postInvalidateDelayed(50);
        }
    }
}
