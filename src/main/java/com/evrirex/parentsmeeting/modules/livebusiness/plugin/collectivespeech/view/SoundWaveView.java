/*
 * Renders volume ripples. addRipple queues a Circle, and onDraw, only while start is true, draws
 * each ring, widens it by STEP and removes it once it reaches its level's limit. addRipple, clear
 * and onDraw all lock the view and request redraws with postInvalidate, so rings can be added off
 * the UI thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 声音波纹: each volume level adds a ring ({@link Circle}) that spreads out from the inner radius and
 * fades; a louder level spreads further. While started the view redraws every frame that has rings
 * (always, when auto canvas is on); a ring that reaches its width is dropped from {@link #getRipples()}.
 */
public class SoundWaveView extends View {
    /** 每帧扩散的宽度 */
    private static final int STEP = 2;

    /** 一圈波纹: width is how far it has spread, level (0-3) how far it may spread. */
    public static class Circle {
        /**
         * Grows by STEP in each drawn frame, starting from the value passed in.
         */
        public float width;
        public int level;

        public Circle(float width, int level) {
            this.width = width;
            this.level = level;
        }
    }

    /**
     * This live list is returned by getRipples. It is locked on the view in add, clear and draw.
     */
    private final List<Circle> ripples = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean start;
    /**
     * On by default, so frames keep being scheduled even with no rings until start turns false.
     */
    private boolean autoCanvas = true;
    private int innerRadius;
    private int defaultWidth;
    private int defaultHeight;

    public SoundWaveView(Context context) {
        this(context, null);
    }

    public SoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.WHITE);
    }

    public synchronized void addRipple(Circle circle) {
        ripples.add(circle);
        // While stopped, the ring is only stored. setStart(true) does not redraw, so the ring
        // first shows at the next draw.
        if (start) {
            postInvalidate();
        }
    }

    public List<Circle> getRipples() {
        return ripples;
    }

    /** 清空波纹 */
    public synchronized void clear() {
        ripples.clear();
        postInvalidate();
    }

    public void setStart(boolean start) {
        this.start = start;
        // Stopping empties all rings, so a restart begins with none.
        if (!start) {
            clear();
        }
    }

    public void setAutoCanvas(boolean autoCanvas) {
        this.autoCanvas = autoCanvas;
    }

    public void setDefaultSize(int width, int height) {
        defaultWidth = width;
        defaultHeight = height;
        requestLayout();
    }

    public void setInnerRadius(int innerRadius) {
        this.innerRadius = innerRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When both default sizes are set, they are the preferred size, limited by the parent's
        // spec through resolveSize. Otherwise the View default measuring applies.
        if (defaultWidth > 0 && defaultHeight > 0) {
            setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!start) {
            return;
        }
        // Rings spread from innerRadius toward half the shorter side. A 200x160 view with
        // innerRadius 24 gives outer 80 and spread 56.
        int outer = Math.min(getWidth(), getHeight()) / 2;
        // Floored at 1, so an inner radius at or beyond the edge still gives a positive spread.
        int spread = Math.max(outer - innerRadius, 1);
        Iterator<Circle> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Circle circle = iterator.next();
            // Levels 0 to 3 allow a quarter up to the whole spread. With spread 56, level 1 stops
            // at 56*2/4 = 28.
            int max = spread * (circle.level + 1) / 4;
            if (circle.width >= max) {
                iterator.remove();
                continue;
            }
            // Alpha falls linearly toward 0 as the ring nears max: width 14 of max 28 gives 255 -
            // 127.5, cast to 127. max is floored at 1 to avoid dividing by zero.
            paint.setAlpha((int) (255 - 255 * circle.width / Math.max(max, 1)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, innerRadius + circle.width, paint);
            // Width grows after drawing, so a ring first shows at its initial width.
            circle.width += STEP;
        }
        // Frames continue while any ring remains or autoCanvas is on. With it off, drawing stops
        // once the last ring is removed.
        if (autoCanvas || !ripples.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
