package com.evrirex.contentcommon.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span (the vote-side tag before a comment or the input hint) aligned to the text:
 * ALIGN_BOTTOM (0), ALIGN_BASELINE (1), or 2, centred on the line.
 */
public class CustomImageSpan extends ImageSpan {
    public static final int ALIGN_CENTER = 2;
    private final int alignment;

    public CustomImageSpan(Drawable drawable, int verticalAlignment) {
        super(drawable, verticalAlignment == ALIGN_CENTER ? ALIGN_BOTTOM : verticalAlignment);
        alignment = verticalAlignment;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (alignment != ALIGN_CENTER) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
