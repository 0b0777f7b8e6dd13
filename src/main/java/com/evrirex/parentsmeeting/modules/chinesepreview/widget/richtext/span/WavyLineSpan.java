/*
 * Draws the covered text normally, with a wavy line along the bottom of the line beneath it.
 * getSize records the text width in mWidth and draw reads it, so draw relies on getSize having run
 * for the same range first.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.span;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;

/**
 * 拼音下划波浪span
 */
public class WavyLineSpan extends DynamicDrawableSpan {

    Path mPath = new Path();
    int waveHeight = XesDensityUtils.dp2px(3f);;

    Paint mPaint = new Paint();
    private int mWidth;
    int mWaveLength =  XesDensityUtils.dp2px(6f);;
    int realWaveLength;
    int waves;

    WavyLineSpan(Resources res) {
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        mPaint.setColor(0xff333333);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setAntiAlias(true);
    }

    @Override
    public Drawable getDrawable() {
        return ContextManager.getApplication().getResources().getDrawable(R.drawable.rechtext_wave_line);
    }



    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        mWidth = (int) paint.measureText(text, start, end);
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        int transY = bottom - waveHeight;
        canvas.translate(x, transY);

        mPath.reset();
        // The wave count rounds up so that no segment is longer than mWaveLength; e.g. a width of
        // 50 with an 18 px wavelength gives 3 waves of 16 px each, ending at 48.
        waves = mWidth / mWaveLength + 1;
        realWaveLength = mWidth / waves;
        for (int i = 0; i < waves; i++) {
            // Each segment curves toward a control point waveHeight lower and comes back to its
            // starting height.
            mPath.rQuadTo(realWaveLength / 2, waveHeight, realWaveLength, 0);
        }
        canvas.clipRect(-1, -1, mWidth, bottom);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();

        // The text is drawn after restore, so it uses the original position and is not clipped.
        canvas.drawText(text.subSequence(start, end).toString(), x, y, paint);
    }

}
