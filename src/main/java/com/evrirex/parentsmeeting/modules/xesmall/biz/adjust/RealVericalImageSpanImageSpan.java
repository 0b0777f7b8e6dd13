/*
 * Draws an inline image centered on the vertical middle of the text glyphs rather than on the
 * baseline.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

/**
 * 支持TextView里图片的动态垂直居中
 */

public class RealVericalImageSpanImageSpan extends ImageSpan {
    public RealVericalImageSpanImageSpan(Drawable d) {
        super(d);
    }

    /**
     * 重写draw方法
     */
    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        //获取Drawable
        Drawable drawable = getDrawable();
        //获取文本的显示范围
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //基线y加上ascent与descent的中点即文字的垂直中心，再减去图片高度的一半
        int transY = ((y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2);

        //绘制图片，位移的坐标是计算出来的居中坐标
        canvas.save();
        // Example: baseline y=100, ascent -30 and descent 8 give a text center of 89; a 20px-tall
        // drawable gives transY 79. Bounds bottom counts as the height only when bounds top is 0.
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
