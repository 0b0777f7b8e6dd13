/*
 * Builds one stroked curve from the top-right corner (1, 0) to the bottom-left corner (0, 1) out
 * of two cubic segments.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个从右上到左下的曲线
 */
public class Curve001 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(1, 0);
        // A control x of 1.03 lies just outside the unit square. At the joint (0.72, 0.85) the
        // tangent slopes are about -0.58 and -0.53, so the bend looks nearly smooth.
        solidPath.cubicTo(1, 0, 1.03f, 0.67f, 0.72f, 0.85f);
        solidPath.cubicTo(0.57f, 0.93f, 0.29f, 1, 0, 1);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve001();
        }
    }
}
