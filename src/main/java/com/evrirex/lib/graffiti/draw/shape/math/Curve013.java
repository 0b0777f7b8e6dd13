/*
 * Builds one open stroked curve in a 1×1 box: two cubic Béziers run from the bottom-left corner
 * (0,1) through (.34,.36) to the top-right corner (1,0); the Factory returns a fresh instance.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class Curve013 extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();
        path.moveTo(0, 1);
        path.cubicTo(0, .96f,
                .03f, .62f,
                .34f, .36f);
        // Starts where the first cubic ended, so the two segments form one continuous stroke.
        path.cubicTo(.36f, 0.34f,
                .65f, .04f,
                1, 0);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve013();
        }
    }
}
