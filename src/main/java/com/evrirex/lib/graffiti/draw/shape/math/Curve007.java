/*
 * Builds a stroke from the bottom-right corner to the top-left corner: a short straight run along
 * the bottom edge, then two cubic segments.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个抛物线
 * 从右下到左上的曲线
 (1,1)(0.88,1)(0.5,1)(0.37,0.94)(0.27,0.83)(0.16,0.69)(0.03,0.44)(0,0)
 */
public class Curve007 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(1, 1);
        solidPath.lineTo(0.88f, 1);
        // The first control (0.5, 1) stays on y 1, so the curve carries on level from the straight
        // run between x 1 and 0.88.
        solidPath.cubicTo(0.5f, 1f, 0.37f, 0.94f, 0.27f, 0.83f);
        solidPath.cubicTo(0.16f, 0.69f, 0.03f, 0.44f, 0f, 0);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve007();
        }
    }
}
