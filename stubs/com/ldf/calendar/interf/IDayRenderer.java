package com.ldf.calendar.interf;

import android.graphics.Canvas;

import com.ldf.calendar.model.Day;

/**
 * Stand-in for ldf's Calendar library IDayRenderer (not served): draws one day cell; copy()
 * gives a renderer for another month page.
 */
public interface IDayRenderer {
    void refreshContent();

    void drawDay(Canvas canvas, Day day);

    IDayRenderer copy();
}
