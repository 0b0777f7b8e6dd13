/*
 * Draws a five-star rating in equal square cells from the left edge. Each star is drawn whole in
 * the empty paint, then again in the fill paint clipped to a left-hand fraction of its box, so a
 * score of 3.5 shows three full stars, one half star and one empty star. setStar clamps the score
 * and invalidates; onDraw rebuilds the single shared starPath through buildStar before drawing
 * each star.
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
 * 五角星评分，按分数画实心星、半星和空星
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private float star;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#FFFFB400"));
        emptyPaint.setColor(Color.parseColor("#FFE5E5E5"));
    }

    /**
     * @param star 0到5的分数，可有半星
     */
    public void setStar(float star) {
        // Clamps into 0..5, so 7 becomes 5 and -1 becomes 0.
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return star;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cell is the smaller of a fifth of the width and the full height; a 500x60 view gives
        // cells of 60, so the stars fill only the left 300px.
        float cell = Math.min((float) getWidth() / STAR_COUNT, getHeight());
        // Width or height is zero before layout; drawing is skipped rather than building zero-size
        // stars.
        if (cell <= 0) {
            return;
        }
        float radius = cell * 0.45f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = cell * i + cell / 2f;
            float cy = getHeight() / 2f;
            buildStar(cx, cy, radius);
            canvas.drawPath(starPath, emptyPaint);
            // Fraction of star i to fill: with star 3.5, i=3 gives 0.5 and i=4 gives -0.5, clamped
            // to 0 and so skipped.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                // The clip starts at the left of the star's bounding square and extends by fill
                // times its width, so 0.5 covers the left half.
                canvas.clipRect(cx - radius, cy - radius, cx - radius + 2 * radius * fill, cy + radius);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float cx, float cy, float radius) {
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            // Ten vertices 36 degrees apart, starting straight up at -90 degrees; even indices are
            // outer points at full radius and odd ones inner points at 0.4 of it.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : radius * 0.4f;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
