/*
 * Represents a straight outline segment from (x1, y1) to (x2, y2). It is normalized like the other
 * points, drawn by extending a path to its end, and flattened into points spaced at least 2 units
 * apart.
 */
package com.evrirex.ui.widget.chinese.font;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 直线
 */
public class FontLabelL extends FontLabel {

    public float x1, y1, x2, y2;

    public FontLabelL(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public void transform(float width, float height, float hHeight) {
        x1 -= width;
        y1 -= height;
        y1 = hHeight - y1;
        x2 -= width;
        y2 -= height;
        y2 = hHeight - y2;

    }

    @Override
    public void applyPath(Path path, float scale) {
        // Only the end is drawn, so the path's current point must already be at (x1, y1).
        path.lineTo(x2 * scale, y2 * scale);
    }

    @Override
    public List<FontPoint> pathPoints() {
        float x0 = x1;
        float y0 = y1;
        int baseCount = 50;
        List<FontPoint> points = new ArrayList<>();
        // Steps t from 0.02 to 1 and never adds (x1, y1) itself. For a 10-unit line the 0.2-unit
        // steps keep every tenth sample, giving five points; a line under 2 units gives none.
        for (int i = 0; i < baseCount; i++) {
            float i_base = (float) (i + 1) / baseCount;
            float x_ = x1 + (x2 - x1) * i_base;
            float y_ = y1 + (y2 - y1) * i_base;
            float length = getLength(x0, y0, x_, y_);
            if (length >= 2) {
                points.add(new FontPoint(x_, y_));
                x0 = x_;
                y0 = y_;
            }
        }
        return points;
    }

}
