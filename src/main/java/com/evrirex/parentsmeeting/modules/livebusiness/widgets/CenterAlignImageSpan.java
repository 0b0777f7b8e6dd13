/*
 * ImageSpan that pads its drawable with left and right margins and draws it centred on the text's
 * ascent-to-descent band rather than sitting on the baseline.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 使文字与图片居中对齐
 *
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public CenterAlignImageSpan(Drawable b) {
        super(b);
    }

    private int mMarginLeft = 0;
    private int mMarginRight = 0;

    public CenterAlignImageSpan(Drawable drawable, int marginLeft, int marginRight) {
        super(drawable);
        mMarginLeft = marginLeft;
        mMarginRight = marginRight;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text,
                       int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The margins widen the space the span takes in the line; in draw the drawable itself is
        // shifted only by mMarginLeft.
        return mMarginLeft + super.getSize(paint, text, start, end, fm) + mMarginRight;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Midpoint of ascent and descent around baseline y, minus half the drawable's bottom
        // bound; y 100, ascent -30, descent 8 and bottom 40 give 89 - 20 = 69.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;

        // save and restore keep the translation from affecting later drawing on the shared canvas.
        canvas.save();
        canvas.translate(x + mMarginLeft, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
