/*
 * Lets one range of text be drawn at its own size and colour inside a normal line. getSize
 * measures the range with a copied paint at the span's size, widens the line's font metrics only
 * outward, and adds a right margin converted from dp to px. draw paints the same range with the
 * same copied paint at the line's baseline.
 */
package com.evrirex.parentsmeeting.modules.chineserecite.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

/**
 * 把一段文字画成给定字号（px）和颜色（0 沿用原色），后面留 marginRight（dp）的空隙，与原文同一基线
 */
public class CustomTextSpan extends ReplacementSpan {
    /**
     * A value of 0 means the span keeps the colour of the paint it is given.
     */
    private final int mColor;
    private final float mTextSize;
    /**
     * Right margin in dp; getSize converts it to px when reserving width.
     */
    private final float mMarginRight;

    public CustomTextSpan(int color, float textSize) {
        this(color, textSize, 0);
    }

    public CustomTextSpan(int color, float textSize, float marginRight) {
        mColor = color;
        mTextSize = textSize;
        mMarginRight = marginRight;
    }

    /**
     * Works on a copy, so the paint shared with the rest of the text keeps its size and colour.
     */
    private Paint spanPaint(Paint paint) {
        Paint p = new Paint(paint);
        p.setTextSize(mTextSize);
        if (mColor != 0) {
            p.setColor(mColor);
        }
        return p;
    }

    /**
     * Reported width is the text width at the span's size plus the margin, rounded up, e.g. 41.2
     * px of text and an 8 px margin give 50.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint p = spanPaint(paint);
        // Metrics are only ever enlarged, so larger text makes the line taller while smaller text
        // never shrinks it.
        if (fm != null) {
            Paint.FontMetricsInt metrics = p.getFontMetricsInt();
            fm.ascent = Math.min(fm.ascent, metrics.ascent);
            fm.descent = Math.max(fm.descent, metrics.descent);
            fm.top = Math.min(fm.top, metrics.top);
            fm.bottom = Math.max(fm.bottom, metrics.bottom);
        }
        return (int) Math.ceil(p.measureText(text, start, end) + XesDensityUtils.dp2px(mMarginRight));
    }

    /**
     * The margin is never drawn; it is only the extra width that getSize reserved after the text.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.drawText(text, start, end, x, y, spanPaint(paint));
    }
}
