package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): the series of a RadarChart.
 */
public class RadarData extends ChartData<RadarDataSet> {
    public RadarData(RadarDataSet... dataSets) {
        super(dataSets);
    }
}
