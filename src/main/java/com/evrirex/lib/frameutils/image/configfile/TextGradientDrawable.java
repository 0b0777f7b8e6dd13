/*
 * A GradientDrawable that draws its shape first and then a single line of text centred in its
 * bounds; the setters change the text, colour or size and request a redraw.
 */
package com.evrirex.lib.frameutils.image.configfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;

/**
 * A shape with a line of text drawn in its middle, e.g. a label in front of a title.
 */
public class TextGradientDrawable extends GradientDrawable {
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mText;

    public TextGradientDrawable() {
        // With CENTER alignment, the x passed to drawText is the middle of the text, so
        // bounds.centerX() centres it horizontally.
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDrawText(String text) {
        mText = text;
        invalidateSelf();
    }

    public void setDrawTextColor(int color) {
        mTextPaint.setColor(color);
        invalidateSelf();
    }

    public void setDrawTextSize(float size) {
        mTextPaint.setTextSize(size);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mText == null || mText.length() == 0) {
            return;
        }
        Rect bounds = getBounds();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive. With ascent -30 and descent 8 the offset is
        // -11, so the baseline sits 11 pixels below centerY and the glyphs' middle lands on the
        // centre.
        float baseline = bounds.centerY() - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(mText, bounds.centerX(), baseline, mTextPaint);
    }
}
