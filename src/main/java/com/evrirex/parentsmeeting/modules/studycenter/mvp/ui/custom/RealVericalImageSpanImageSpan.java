/*
 * ImageSpan that overrides only draw, placing the drawable's middle on the text's vertical middle.
 * Measuring is inherited from ImageSpan.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.custom;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 与文字垂直居中的图片span
 */
public class RealVericalImageSpanImageSpan extends ImageSpan {

    public RealVericalImageSpanImageSpan(@NonNull Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        // y is the baseline and ascent is negative, so y + (descent + ascent) / 2 is the text's
        // middle. Example: y 100, ascent -40, descent 10 give 85, so a drawable 30px high starts
        // at 70.
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // 图片中线对齐文字中线
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().height() / 2;
        // save and restore keep the translate from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
