/*
 * Draws its text with a wavy line under it. The wavy_line bitmap is tiled horizontally across the
 * text width measured in getSize and placed at the bottom of the line in draw. The text is then
 * painted over it at the baseline. getSize leaves the font metrics alone, so the line keeps its
 * normal height.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.span;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;

public class WavyLineSpan extends DynamicDrawableSpan {
    private BitmapDrawable mRedWavy;
    /**
     * Width from the latest getSize call, read back by draw. Sizing must therefore happen before
     * drawing for the same range.
     */
    private int mWidth;
    private int mBmpHeight;

    WavyLineSpan(Resources resources) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        mRedWavy = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.drawable.wavy_line));
        mBmpHeight = mRedWavy.getIntrinsicHeight();
        // Repeating on x lets one short bitmap cover any text width.
        mRedWavy.setTileModeX(Shader.TileMode.REPEAT);
    }

    @Override
    public Drawable getDrawable() {
        return mRedWavy;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mWidth = (int) paint.measureText(text, start, end);
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        mRedWavy.setBounds(0, 0, mWidth, mBmpHeight);

        canvas.save();
        // Moving the origin to x and to bottom minus the bitmap height puts the wave at the bottom
        // of the line. restore undoes this before the text is drawn at the original coordinates.
        canvas.translate(x, bottom - mBmpHeight);

        mRedWavy.draw(canvas);
        canvas.restore();
        canvas.drawText(text.subSequence(start, end).toString(), x, y, paint);
    }
}
