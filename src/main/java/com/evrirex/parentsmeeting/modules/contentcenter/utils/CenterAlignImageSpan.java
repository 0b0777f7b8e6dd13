/*
 * Draws the span's drawable so its vertical centre lines up with the centre of the text's
 * ascent-to-descent band, not with the baseline. Both constructors only pass their arguments
 * through to ImageSpan.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * @Description 图片中部与文字对齐
 */
public class CenterAlignImageSpan extends ImageSpan {
    public CenterAlignImageSpan(Drawable d) {
        super(d);
    }

    public CenterAlignImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Takes the midpoint of ascent and descent around baseline y, then subtracts half the
        // image height. For example, y=100, ascent=-30, descent=10 and bounds bottom 40 give
        // 90-20=70, so the image spans 70..110 around centre 90.
        int transY = ((y + fm.descent + y + fm.ascent) / 2
                - b.getBounds().bottom / 2);//计算y方向的位移
        // save and restore keep this translation from moving later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);//绘制图片位移一段距离
        b.draw(canvas);
        canvas.restore();
    }

}
