/*
 * Unlike MPAndroidChart, this stub has no touch zoom, so the scale and auto-scale flags are only
 * stored; it draws no right axis or value labels, and it maps every set through the left-axis
 * transformer.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): a line chart, each series drawn as a line with circles at its points over the axes'
 * fixed ranges (or the data's own range).
 */
public class LineChart extends Chart<LineData> {
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mViewPortOffsets;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mAutoScaleMinMax;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setXAxisRenderer(XAxisRenderer renderer) {
        mXAxisRenderer = renderer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) {
        mAxisRendererLeft = renderer;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Fixed pixel offsets replace MPAndroidChart's offsets, which it computes from the labels
        // and legend.
        float[] o = mViewPortOffsets != null ? mViewPortOffsets : new float[]{40, 20, 20, 40};
        mViewPortHandler.setChartDimens(getWidth(), getHeight(), o[0] + mExtraLeftOffset, o[1] + mExtraTopOffset,
                o[2] + mExtraRightOffset, o[3] + mExtraBottomOffset);
        float xMin = Float.MAX_VALUE;
        float xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE;
        float yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // Unset bounds come from the raw data extremes, without the ten percent top and bottom
        // spacing MPAndroidChart adds on the y axis.
        if (!Float.isNaN(mXAxis.getAxisMinimum())) {
            xMin = mXAxis.getAxisMinimum();
        }
        if (!Float.isNaN(mXAxis.getAxisMaximum())) {
            xMax = mXAxis.getAxisMaximum();
        }
        if (!Float.isNaN(mAxisLeft.getAxisMinimum())) {
            yMin = mAxisLeft.getAxisMinimum();
        }
        if (!Float.isNaN(mAxisLeft.getAxisMaximum())) {
            yMax = mAxisLeft.getAxisMaximum();
        }
        if (xMin > xMax || yMin > yMax) {
            return;
        }
        mLeftAxisTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
        mRightAxisTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMax - yMin, yMin);
        if (mAxisRendererLeft != null) {
            mAxisRendererLeft.renderAxis(canvas);
        }
        if (mXAxisRenderer != null) {
            mXAxisRenderer.renderAxis(canvas);
        }
        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            mLinePaint.setStrokeWidth(set.getLineWidth());
            float[] prev = null;
            for (Entry e : entries) {
                float[] pt = {e.getX(), e.getY()};
                mLeftAxisTransformer.pointValuesToPixel(pt);
                mLinePaint.setColor(set.getColor());
                if (prev != null) {
                    canvas.drawLine(prev[0], prev[1], pt[0], pt[1], mLinePaint);
                }
                mLinePaint.setColor(set.getCircleColor());
                // The circle is filled at twice the hole radius, while MPAndroidChart draws the
                // set's circle radius with a hole.
                canvas.drawCircle(pt[0], pt[1], set.getCircleHoleRadius() * 2, mLinePaint);
                prev = pt;
            }
        }
    }
}
