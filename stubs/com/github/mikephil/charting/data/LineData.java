package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): the line series of a LineChart.
 */
public class LineData extends ChartData<LineDataSet> {
    public LineData(LineDataSet... dataSets) {
        super(dataSets);
    }
}
