/*
 * Redraws a span of text in its own colour and sp size, centred vertically on its line. Both
 * getSize and draw use a copy of the line's paint with only colour and size changed, so the
 * measured width matches the drawn text.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;

public class TextSizeVerticalCenterSpan extends ReplacementSpan {
    private Context context;
    private int color;
    private int fontSizeSp;

    public TextSizeVerticalCenterSpan(Context context, int color, int fontSizeSp) {
        this.context = context;
        this.color = color;
        this.fontSizeSp = fontSizeSp;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       @Nullable Paint.FontMetricsInt fm) {
        CharSequence subSequence = text.subSequence(start, end);
        return (int) getCustomTextPaint(paint).measureText(subSequence.toString());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, @NonNull Paint paint) {
        CharSequence subSequence = text.subSequence(start, end);
        TextPaint customTextPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt fm = customTextPaint.getFontMetricsInt();
        // Offset between the glyphs' centre at baseline y and the line's centre; e.g. top 0,
        // bottom 40, y 30, ascent -20, descent 6 gives 23 - 20 = 3, so baseline 27 puts the glyph
        // centre at 20.
        int transformationMethodTextY = (fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2;
        canvas.drawText(subSequence.toString(), x, y - transformationMethodTextY, customTextPaint);
    }

    @NonNull
    private TextPaint getCustomTextPaint(Paint srcPaint) {
        // The copy leaves the caller's paint unchanged.
        TextPaint textPaint = new TextPaint(srcPaint);
        textPaint.setColor(color);
        int textSize = XesDensityUtils.sp2px(fontSizeSp);
        textPaint.setTextSize(textSize);
        return textPaint;
    }
}
