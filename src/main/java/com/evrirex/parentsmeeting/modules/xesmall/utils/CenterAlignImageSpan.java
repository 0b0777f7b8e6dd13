/*
 * Draws an image span so the image is centred vertically on the text line rather than sitting on
 * the baseline. The vertical offset comes from the paint's font metrics and the drawable's bounds.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm =paint.getFontMetricsInt();
        // center the drawable vertically on the middle of the text line
        int transY = (y + fm.descent + y + fm.ascent) / 2 - (drawable.getBounds().bottom/2) ;

        // Save and restore keep the translation from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
