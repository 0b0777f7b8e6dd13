/*
 * Builds a U shape from two separate cubic halves that start at the top corners and meet at the
 * bottom centre (0.5, 1).
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个抛物线
 */
public class Curve002 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 0);
        // The second control (0.15, 1) lies on y 1, so each half reaches the bottom moving
        // horizontally. The right half mirrors it, since 0.85 = 1 - 0.15.
        solidPath.cubicTo(0, 0, 0.15f, 1, 0.5f, 1);
        solidPath.moveTo(1, 0);
        solidPath.cubicTo(1, 0, 0.85f, 1, 0.5f, 1);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve002();
        }
    }
}
