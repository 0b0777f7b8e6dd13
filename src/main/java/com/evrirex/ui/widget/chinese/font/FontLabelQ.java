/*
 * Holds one quadratic Bézier segment of a glyph outline: a start point, one control point and an
 * end point. transform applies the same x shift and y flip as the cubic segment and must come
 * first. applyPath adds the curve to a Path with scaled coordinates. pathPoints samples the curve
 * into points spaced at least 2 apart.
 */
package com.evrirex.ui.widget.chinese.font;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 二次贝塞尔曲线
 */
public class FontLabelQ extends FontLabel {

    public float x0, y0, x1, y1, x, y;

    public FontLabelQ(float x0, float y0, float x1, float y1, float x, float y) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.x = x;
        this.y = y;
    }

    @Override
    public void transform(float width, float height, float hHeight) {
        x0 -= width;
        y0 = hHeight - (y0 - height);
        x1 -= width;
        y1 = hHeight - (y1 - height);
        x -= width;
        y = hHeight - (y - height);
    }

    @Override
    public void applyPath(Path path, float scale) {
        // quadTo starts at the Path's current point, so x0 and y0 only matter for sampling in
        // pathPoints.
        path.quadTo(x1 * scale, y1 * scale, x * scale, y * scale);
    }

    @Override
    public List<FontPoint> pathPoints() {
        float lastX = x0;
        float lastY = y0;
        int baseCount = 50;
        List<FontPoint> points = new ArrayList<>();
        // Uses the quadratic form u²·P0 + 2ut·P1 + t²·P2 at t = 0.02, 0.04 up to 1. A sample
        // closer than 2 to the last kept point is skipped, so the last point can be missing.
        for (int i = 0; i < baseCount; i++) {
            float t = (float) (i + 1) / baseCount;
            float u = 1 - t;
            float px = u * u * x0 + 2 * u * t * x1 + t * t * x;
            float py = u * u * y0 + 2 * u * t * y1 + t * t * y;
            if (getLength(lastX, lastY, px, py) >= 2) {
                points.add(new FontPoint(px, py));
                lastX = px;
                lastY = py;
            }
        }
        return points;
    }
}
