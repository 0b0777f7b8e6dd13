/*
 * Builds a single stroke that rises from the bottom-left corner to the top-right corner, made of
 * two cubic segments.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个抛物线
 * 从左下到右上
 (0,1)(0,1)(0,0.33)(0.29,0.15)
 (0.43,0.07)(0.71,0)(1,0)
 */
public class Curve006 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 1);
        // The control (-0.00, 0.33) lies directly above the start, so the curve leaves vertically;
        // -0.00f equals 0. The final control (0.71, 0) makes the curve arrive level at (1, 0).
        solidPath.cubicTo(0, 1, -0.00f, 0.33f, 0.29f, 0.15f);
        solidPath.cubicTo(0.43f, 0.07f, 0.71f, 0, 1, 0);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve006();
        }
    }
}
