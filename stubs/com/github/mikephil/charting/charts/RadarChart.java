/*
 * Unlike MPAndroidChart, this stub has no touch rotation, so the rotation flag is only stored; it
 * also draws no value labels and ignores the sets' line width.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;

import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): a radar chart: a web of labelCount rings and one spoke per entry, labelled through the
 * x axis formatter, each series drawn as a (filled) polygon scaled to the y axis range.
 */
public class RadarChart extends Chart<RadarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mYAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private final Paint mWebPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mWebLineWidth = 2.5f;
    private float mInnerWebLineWidth = 1.5f;
    private int mWebColor = 0xFF7A7A7A;
    private int mWebColorInner = 0xFF7A7A7A;
    private int mWebAlpha = 150;
    private boolean mRotateEnabled = true;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getYAxis() {
        return mYAxis;
    }

    public void setWebLineWidth(float width) {
        mWebLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        mInnerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        mWebColor = color;
    }

    public void setWebColorInner(int color) {
        mWebColorInner = color;
    }

    public void setWebAlpha(int alpha) {
        mWebAlpha = alpha;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        int count = 0;
        for (RadarDataSet set : mData.getDataSets()) {
            count = Math.max(count, set.getEntryCount());
        }
        // Fewer than three points draw nothing here, while MPAndroidChart still draws its web and
        // data.
        if (count < 3) {
            return;
        }
        float cx = (getWidth() + mExtraLeftOffset - mExtraRightOffset) / 2f;
        float cy = (getHeight() + mExtraTopOffset - mExtraBottomOffset) / 2f;
        // A fixed 35 percent of the smaller side sets the radius, rather than MPAndroidChart's
        // radius taken from the content area.
        float radius = Math.min(getWidth(), getHeight()) * 0.35f;
        // Unset bounds fall back to 0 and 100, where MPAndroidChart takes the range from the data.
        float min = Float.isNaN(mYAxis.getAxisMinimum()) ? 0 : mYAxis.getAxisMinimum();
        float max = Float.isNaN(mYAxis.getAxisMaximum()) ? 100 : mYAxis.getAxisMaximum();
        double slice = 2 * Math.PI / count;
        mWebPaint.setStyle(Paint.Style.STROKE);
        mWebPaint.setStrokeWidth(mWebLineWidth);
        mWebPaint.setColor(mWebColor);
        mWebPaint.setAlpha(mWebAlpha);
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextSize(mXAxis.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float x = cx + (float) (radius * Math.sin(i * slice));
            float y = cy - (float) (radius * Math.cos(i * slice));
            canvas.drawLine(cx, cy, x, y, mWebPaint);
            if (mXAxis.isDrawLabelsEnabled()) {
                canvas.drawText(mXAxis.getFormattedLabel(i), cx + (float) (radius * 1.15 * Math.sin(i * slice)),
                        cy - (float) (radius * 1.15 * Math.cos(i * slice)), mLabelPaint);
            }
        }
        mWebPaint.setStrokeWidth(mInnerWebLineWidth);
        mWebPaint.setColor(mWebColorInner);
        mWebPaint.setAlpha(mWebAlpha);
        int rings = Math.max(1, mYAxis.getLabelCount() - 1);
        for (int r = 1; r <= rings; r++) {
            canvas.drawPath(polygon(cx, cy, radius * r / rings, count, null, 0, 1), mWebPaint);
        }
        for (RadarDataSet set : mData.getDataSets()) {
            Path path = polygon(cx, cy, radius, count, set.getEntries(), min, max);
            if (set.isDrawFilledEnabled()) {
                mDataPaint.setStyle(Paint.Style.FILL);
                mDataPaint.setColor(set.getFillColor());
                mDataPaint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, mDataPaint);
            }
            mDataPaint.setStyle(Paint.Style.STROKE);
            mDataPaint.setColor(set.getColor());
            canvas.drawPath(path, mDataPaint);
        }
    }

    private static Path polygon(float cx, float cy, float radius, int count, List<RadarEntry> entries, float min, float max) {
        Path path = new Path();
        double slice = 2 * Math.PI / count;
        for (int i = 0; i < count; i++) {
            float fraction = 1f;
            if (entries != null) {
                float v = i < entries.size() ? entries.get(i).getValue() : min;
                fraction = max == min ? 0 : Math.max(0, Math.min(1, (v - min) / (max - min)));
            }
            float x = cx + (float) (radius * fraction * Math.sin(i * slice));
            float y = cy - (float) (radius * fraction * Math.cos(i * slice));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
