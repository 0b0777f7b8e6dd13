/*
 * Builds a single stroke from the top-right corner to the bottom-left corner, passing through
 * (0.548, 0.488), out of two cubic segments.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个空间直线
 */
public class Curve009 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(1, 0);
        // The control x of 1.027 lies past the right edge of the unit square. It pulls the upper
        // segment toward that edge before the segment sweeps left.
        solidPath.cubicTo(0.973f, 0.125f, 1.027f, 0.333f, 0.548f, 0.488f);
        solidPath.cubicTo(0.162f, 0.612f, 0.068f, 0.688f, 0, 1);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve009();
        }
    }
}
