/*
 * An ImageSpan that sizes the text line to the drawable's height and draws the drawable centred
 * between the line's top and bottom, shifted down by mOffsetY.
 */
package com.evrirex.lib.frameutils.image.configfile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the text's height and moved down by an offset.
 */
public class VericalImageSpan extends ImageSpan {
    private int mOffsetY;

    public VericalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public VericalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            int fontHeight = metrics.bottom - metrics.top;
            int drHeight = rect.bottom - rect.top;
            // Font metrics are set so ascent plus descent equals the drawable's height. With
            // drawable height 40 and font height 20: top = 15 and bottom = 25, so ascent is -25
            // and descent 15.
            int top = drHeight / 2 - fontHeight / 4;
            int bottom = drHeight / 2 + fontHeight / 4;
            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The span's width is the right edge of the drawable's bounds.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // This centres the drawable in the line, then adds the offset. With top 0, bottom 40 and a
        // 40-pixel drawable, transY is just mOffsetY.
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top + mOffsetY;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
