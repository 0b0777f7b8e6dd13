/*
 * ReplacementSpan that draws its text range in white over a rounded rectangle filled with bgColor
 * and outlined with borderColor. getSize reserves the text width plus one radius on each side and
 * the optional right padding. draw paints only within the first part of that width, leaving the
 * padding blank.
 */
package com.evrirex.parentsmeeting.modules.livevideo.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * 圆角背景的白字：背景色、边框色、圆角半径，右边可以留出空白
 */
public class RoundBackgroundColorSpan extends ReplacementSpan {
    private final int bgColor;
    private final int borderColor;
    private final int radius;
    private int paddingRight;

    public RoundBackgroundColorSpan(int bgColor, int borderColor, int radius) {
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        this.radius = radius;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // For example, text 40 px wide with radius 6 and paddingRight 4 takes 40 + 12 + 4 = 56 px.
        return (int) paint.measureText(text, start, end) + 2 * radius + paddingRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The paint is shared with the surrounding text, so its color and style are saved here and
        // restored at the end.
        int color = paint.getColor();
        Paint.Style style = paint.getStyle();
        // The rectangle spans the line from top to bottom and excludes paddingRight.
        RectF rect = new RectF(x, top, x + paint.measureText(text, start, end) + 2 * radius, bottom);
        paint.setColor(bgColor);
        // The fill pass uses whatever style the paint already had; only the border pass switches
        // to STROKE.
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setStyle(style);
        paint.setColor(0xffffffff);
        // The text starts one radius in from the left edge and sits on the line's baseline y.
        canvas.drawText(text, start, end, x + radius, y, paint);
        paint.setColor(color);
    }
}
