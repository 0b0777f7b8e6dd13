/*
 * Draws a span's text inside a rounded outline whose width is the measured text plus a horizontal
 * gap on each side. getSize must run before draw, since it stores the width that draw uses for the
 * rectangle.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 自定义没文字间隙的圆角背景
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private int bgColor;
    private int textColor;
    private int mSize;
    private int mRadius;
    /**
     * Extra width reported to layout after the outline, leaving space that draw does not cover.
     */
    private int paddingRight = 0;
    //横向间隙，单位px
    private int xGap = 0;
    //纵向间隙，单位px
    private int yGap = 0;

    public RoundBackgroundSpan(int bgColor, int textColor, int radius, int xGap, int yGap) {
        this.bgColor = bgColor;
        this.textColor = textColor;
        this.mRadius = radius;
        this.xGap = xGap;
        this.yGap = yGap;
    }

    public void setPaddingRight(int i) {
        this.paddingRight = i;
    }


    @Override
    public int getSize(@NonNull Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fm) {
        // Example: text measuring 40 px with xGap 6 gives mSize 52; with paddingRight 4 the span
        // takes 56 px.
        mSize = (int) (paint.measureText(charSequence, start, end) + 2 * xGap);
        return mSize + paddingRight;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int
            bottom, @NonNull Paint paint) {
        // Saves colour and stroke width so the shared paint can be restored for the following
        // text; style and anti-aliasing stay as set here.
        int color = paint.getColor();
        float strokeWidth = paint.getStrokeWidth();
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f);
        // 抗锯齿
        paint.setAntiAlias(true);

        // Box spans from x + 0.5 to x + mSize across, and from the baseline's ascent to its
        // descent, each shrunk by yGap.
        RectF rect = new RectF(x + 0.5f, y + paint.ascent() + yGap, x + mSize, y + paint.descent() - yGap);
        //绘制圆角矩形
        canvas.drawRoundRect(rect, mRadius, mRadius, paint);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        //绘制文字
        canvas.drawText(charSequence, start, end, x + xGap, y, paint);
        paint.setColor(color);
    }
}
