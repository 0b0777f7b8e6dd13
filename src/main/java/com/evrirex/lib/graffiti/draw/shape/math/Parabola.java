/*
 * Builds two open cubic curves in a 1×1 box. They start at the top-right (1,0) and bottom-right
 * (1,1) corners and both end at (0,.5), with control points mirrored about y .5, so the stroke
 * forms one curve opening to the right.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class Parabola extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        path.moveTo(1, 0);
        // The first control point equals the start point, so the curve leaves (1,0) bending toward
        // (0,.15).
        path.cubicTo(1, 0, 0, .15f, 0, .5f);

        path.moveTo(1, 1);
        path.cubicTo(1, 1, 0, .85f, 0, .5f);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Parabola();
        }
    }
}
