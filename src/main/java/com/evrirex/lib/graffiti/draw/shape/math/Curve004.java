/*
 * Builds an arch from two cubic halves that rise from the bottom corners to a shared peak at (0.5,
 * 0).
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个抛物线
 * 向下
 (0,1)(0,1)(0.24,0)(0.5,0)
 (1,1)(1,1)(0.79,0)(0.5,0)
 */
public class Curve004 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 1);
        // The second control lies on y 0, so both halves arrive level at the peak. The right half
        // uses x 0.79 rather than the mirror value 0.76, which makes the arch slightly asymmetric.
        solidPath.cubicTo(0, 1, 0.24f, 0, 0.5f, 0);
        solidPath.moveTo(1, 1);
        solidPath.cubicTo(1, 1, 0.79f, 0, 0.5f, 0);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve004();
        }
    }
}
