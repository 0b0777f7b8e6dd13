/*
 * Unlike MPAndroidChart, which splits this work into renderAxisLine, renderGridLines and
 * renderAxisLabels, this stub draws everything in renderAxis: a label at each whole number, always
 * below the content, with the lines in fixed greys.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): draws the x axis line, its grid and its labels (one per whole value from min to max).
 */
public class XAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void renderAxis(Canvas c) {
        if (!mXAxis.isEnabled() || Float.isNaN(mXAxis.getAxisMinimum()) || Float.isNaN(mXAxis.getAxisMaximum())) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mAxisLinePaint.setColor(0xFF888888);
        c.drawLine(content.left, content.bottom, content.right, content.bottom, mAxisLinePaint);
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize() * android.content.res.Resources.getSystem().getDisplayMetrics().scaledDensity);
        for (int x = (int) Math.ceil(mXAxis.getAxisMinimum()); x <= mXAxis.getAxisMaximum(); x++) {
            float[] pt = {x, 0};
            mTrans.pointValuesToPixel(pt);
            if (mXAxis.isDrawLabelsEnabled()) {
                c.drawText(mXAxis.getFormattedLabel(x), pt[0], content.bottom + mAxisLabelPaint.getTextSize(), mAxisLabelPaint);
            }
            mGridPaint.setColor(0xFFDDDDDD);
            c.drawLine(pt[0], content.top, pt[0], content.bottom, mGridPaint);
        }
    }
}
