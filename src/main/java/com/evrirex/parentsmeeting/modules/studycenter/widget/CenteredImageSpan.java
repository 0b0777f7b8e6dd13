/*
 * Draws the span's drawable vertically centred on the text line's ascent–descent band rather than
 * on the baseline.
 */
package com.evrirex.parentsmeeting.modules.studycenter.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 实现drawable的居中垂直方向
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm =
                paint.getFontMetricsInt();
        // Midpoint of baseline+ascent and baseline+descent, minus half the drawable height: y=100,
        // ascent=-40, descent=10 gives (60+110)/2=85, and a 30px-tall drawable gives transY=70,
        // spanning 70..100.
        int transY = (y + fm.descent + y + fm.ascent)
                / 2 - b.getBounds().bottom / 2;

        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

}
