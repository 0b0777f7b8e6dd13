package com.evrirex.lib.graffiti.utils;

import com.evrirex.lib.graffiti.draw.shape.math.VectorPath;

public class DrawUtil {

    /**
     * Segments per half ellipse.
     */
    private static final int HALF_OVAL_SEGMENTS = 24;

    /**
     * 画半个椭圆：从左端点 (cx - a, cy) 到右端点 (cx + a, cy)。
     *
     * @param top true 画上半边（远处，一般用虚线），false 画下半边（近处）
     */
    public static void drawHalfOval(VectorPath path, float cx, float cy, float a, float b, boolean top) {
        path.moveTo(cx - a, cy);
        for (int i = 1; i <= HALF_OVAL_SEGMENTS; i++) {
            double angle = Math.PI - Math.PI * i / HALF_OVAL_SEGMENTS;
            float x = (float) (cx + a * Math.cos(angle));
            float dy = (float) (b * Math.sin(angle));
            path.lineTo(x, top ? cy - dy : cy + dy);
        }
    }
}
