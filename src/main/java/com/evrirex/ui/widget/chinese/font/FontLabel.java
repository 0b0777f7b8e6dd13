/*
 * Base for one outline segment of a glyph stroke: subclasses move their points into the glyph box,
 * append themselves to an android Path at a given scale, and sample points along their length.
 */
package com.evrirex.ui.widget.chinese.font;

import android.graphics.Path;

import java.util.List;

/**
 * 字形轮廓的一段：直线、二次或三次贝塞尔曲线
 */
public abstract class FontLabel {

    /**
     * 平移到字框原点并翻转y
     */
    public abstract void transform(float width, float height, float hHeight);

    /**
     * 从当前点画到本段终点
     */
    public abstract void applyPath(Path path, float scale);

    /**
     * 沿本段取样的点，相邻点至少相距2
     */
    public abstract List<FontPoint> pathPoints();

    /**
     * Straight-line distance between two points, e.g. (0,0) to (3,4) gives 5.
     */
    protected static float getLength(float x0, float y0, float x1, float y1) {
        return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
    }
}
