/*
 * While started, each onDraw works out from the elapsed time which rings are alive, then schedules
 * the next frame about 16 ms later, so the view keeps redrawing itself until stop clears
 * isStarting. A ring is born every RING_INTERVAL and lives for RING_LIFE, so at most three are
 * visible at once. Both radius and alpha change linearly with a ring's age.
 */
package com.evrirex.parentsmeeting.modules.englishbook.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * The rings that spread round the record and my-voice buttons while they are active: started, a
 * ring grows from the start radius to the view's edge and fades, a new one every 600 ms.
 */
public class WhewView extends View {
    private static final long RING_INTERVAL = 600;
    private static final long RING_LIFE = 1800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius, in px, that every ring starts from; setStartRadius takes dp.
     */
    private float startRadius = XesDensityUtils.dp2px(20);
    private boolean isStarting;
    private long startTime;

    public WhewView(Context context) {
        this(context, null);
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFFFC43D"));
        paint.setStrokeWidth(XesDensityUtils.dp2px(3));
    }

    /**
     * In dp.
     */
    public void setStrokeWidth(int strokeWidth) {
        paint.setStrokeWidth(XesDensityUtils.dp2px(strokeWidth));
    }

    /**
     * In dp.
     */
    public void setStartRadius(int startRadius) {
        this.startRadius = XesDensityUtils.dp2px(startRadius);
    }

    public void start() {
        isStarting = true;
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public void stop() {
        isStarting = false;
        invalidate();
    }

    public boolean isStarting() {
        return isStarting;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStarting) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = System.currentTimeMillis() - startTime;
        // The loop variable is each ring's age: elapsed % 600 for the newest, plus 600 for each
        // older ring, stopping at the lifetime or at the time since start. For example, 1450 ms
        // after start gives ages 250, 850 and 1450; at 400 ms only one ring, aged 400, exists.
        for (long born = elapsed % RING_INTERVAL; born < RING_LIFE && born <= elapsed; born += RING_INTERVAL) {
            // Example: age 900 of 1800 gives progress 0.5, so alpha 127 and a radius halfway from
            // the start radius to the view's edge.
            float progress = born / (float) RING_LIFE;
            paint.setAlpha((int) (255 * (1 - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, startRadius + (maxRadius - startRadius) * progress, paint);
        }
        // Keeps the animation running; after stop, the next onDraw returns before reaching this
        // line, which ends the loop.
        postInvalidateDelayed(16);
    }
}
