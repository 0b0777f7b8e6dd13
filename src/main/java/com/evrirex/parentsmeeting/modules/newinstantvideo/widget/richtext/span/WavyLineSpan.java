/*
 * Draws the covered text as normal and paints a wavy bitmap, repeated across its width, at the
 * bottom of the line. getSize measures the text and stores the width in mWidth. draw then uses
 * that value for the bitmap's bounds, so getSize must run for the same range before draw.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.span;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.evrirex.parentsmeeting.modules.newinstantvideo.R;

public class WavyLineSpan extends DynamicDrawableSpan {

    private BitmapDrawable mRedWavy;
    private int mWidth;
    private int mBmpHeight;

    /**
     * This constructor is package-private, so only classes in this package can create the span.
     */
    WavyLineSpan(Resources r) {
        super(ALIGN_BASELINE);
        mRedWavy = new BitmapDrawable(r, BitmapFactory.decodeResource(r, R.drawable.wavy_line));
        mBmpHeight = mRedWavy.getIntrinsicHeight();
        //可以设置产生波浪线的方式
        mRedWavy.setTileModeX(Shader.TileMode.REPEAT);
    }

    @Override
    public Drawable getDrawable() {
        return mRedWavy;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // fm is not set, so the text keeps the line height it would have without the span.
        mWidth = (int) paint.measureText(text, start, end);

        return mWidth;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        //此方法绘制波浪线

        mRedWavy.setBounds(0, 0, mWidth, mBmpHeight);

        canvas.save();

        // Bounds start at 0,0, so moving the canvas down puts the bitmap's bottom edge on the
        // line's bottom. restore then undoes the move, so the text is drawn in normal coordinates.
        canvas.translate(x, bottom - mBmpHeight);

        mRedWavy.draw(canvas);

        canvas.restore();
        String res = text.subSequence(start, end).toString();
        //此方法绘制文字
        canvas.drawText(res, x, y, paint);

    }
}
