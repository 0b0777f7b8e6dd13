/*
 * Image span that reserves blank space on both sides and draws its drawable centered on the line's
 * glyph box rather than sitting on the baseline.
 */
package com.evrirex.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 与文字竖直居中对齐的图片Span，可给左右留白
 */
public class CenterAlignImageSpan extends ImageSpan {

    private final int marginLeft;
    private final int marginRight;

    public CenterAlignImageSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    public CenterAlignImageSpan(Drawable drawable, int marginLeft, int marginRight) {
        super(drawable);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return super.getSize(paint, text, start, end, fm) + marginLeft + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint of ascent and descent around baseline y, minus half the drawable's
        // bottom bound. For y 100, ascent -40, descent 10 and bottom 20: (110 + 60) / 2 - 10 = 75.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.save();
        // Only marginLeft shifts the drawing. marginRight remains as blank space after it, and
        // getSize counts both margins.
        canvas.translate(x + marginLeft, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
