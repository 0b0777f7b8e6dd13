/*
 * Holds one cubic Bézier segment of a glyph outline: a start point, two control points and an end
 * point. transform moves all four points into view space, so it has to run before applyPath or
 * pathPoints. applyPath appends the curve to an Android Path with every coordinate scaled.
 * pathPoints turns the curve into a thinned list of sample points.
 */
package com.evrirex.ui.widget.chinese.font;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 三次贝塞尔曲线
 */
public class FontLabelC extends FontLabel {

    public float x0, y0, x1, y1, x2, y2, x, y;

    public FontLabelC(float x0, float y0, float x1, float y1, float x2, float y2, float x, float y) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.x = x;
        this.y = y;
    }

    @Override
    public void transform(float width, float height, float hHeight) {
        // x is shifted left by width; y is flipped and offset, e.g. height 100, hHeight 900, y 150
        // gives 900 - (150 - 100) = 850.
        x0 -= width;
        y0 = hHeight - (y0 - height);
        x1 -= width;
        y1 = hHeight - (y1 - height);
        x2 -= width;
        y2 = hHeight - (y2 - height);
        x -= width;
        y = hHeight - (y - height);
    }

    @Override
    public void applyPath(Path path, float scale) {
        // cubicTo starts at the Path's current point, so x0 and y0 are not used here; the segment
        // before it must have ended at that point.
        path.cubicTo(x1 * scale, y1 * scale, x2 * scale, y2 * scale, x * scale, y * scale);
    }

    @Override
    public List<FontPoint> pathPoints() {
        float lastX = x0;
        float lastY = y0;
        int baseCount = 50;
        List<FontPoint> points = new ArrayList<>();
        // Takes 50 samples at t = 0.02 to 1, skipping t = 0 because that is the start point
        // already held in lastX and lastY. A sample is kept only when getLength from the last kept
        // point is at least 2, so the end point itself can be dropped.
        for (int i = 0; i < baseCount; i++) {
            float t = (float) (i + 1) / baseCount;
            float u = 1 - t;
            float px = u * u * u * x0 + 3 * u * u * t * x1 + 3 * u * t * t * x2 + t * t * t * x;
            float py = u * u * u * y0 + 3 * u * u * t * y1 + 3 * u * t * t * y2 + t * t * t * y;
            if (getLength(lastX, lastY, px, py) >= 2) {
                points.add(new FontPoint(px, py));
                lastX = px;
                lastY = py;
            }
        }
        return points;
    }
}
