package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): one value of a radar chart.
 */
public class RadarEntry extends Entry {
    public RadarEntry(float value) {
        super(0f, value);
    }

    public RadarEntry(float value, Object data) {
        super(0f, value);
        setData(data);
    }

    public float getValue() {
        return getY();
    }
}
