package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;

/**
 * Stand-in for MPAndroidChart 3.x (JitPack only, not served; a chart renderer): a marker drawn at a chosen entry.
 */
public interface IMarker {
    void refreshContent(Entry e);

    void draw(Canvas canvas, float posX, float posY);
}
