/*
 * Unlike MPAndroidChart, which picks rounded label steps and draws through renderAxisLabels and
 * renderGridLines, this stub's renderAxis splits min to max into labelCount − 1 equal steps and
 * always puts the labels left of the content.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): draws a y axis's labels and grid, labelCount steps from min to max.
 */
public class YAxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final YAxis mYAxis;
    protected final Transformer mTrans;
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mAxisLabelPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void renderAxis(Canvas c) {
        if (!mYAxis.isEnabled() || Float.isNaN(mYAxis.getAxisMinimum()) || Float.isNaN(mYAxis.getAxisMaximum())) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        int steps = Math.max(1, mYAxis.getLabelCount() - 1);
        float step = (mYAxis.getAxisMaximum() - mYAxis.getAxisMinimum()) / steps;
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize() * android.content.res.Resources.getSystem().getDisplayMetrics().scaledDensity);
        mGridPaint.setColor(0xFFDDDDDD);
        for (int i = 0; i <= steps; i++) {
            float value = mYAxis.getAxisMinimum() + i * step;
            float[] pt = {0, value};
            mTrans.pointValuesToPixel(pt);
            c.drawLine(content.left, pt[1], content.right, pt[1], mGridPaint);
            if (mYAxis.isDrawLabelsEnabled()) {
                c.drawText(mYAxis.getFormattedLabel(value), content.left - 8, pt[1], mAxisLabelPaint);
            }
        }
    }
}
