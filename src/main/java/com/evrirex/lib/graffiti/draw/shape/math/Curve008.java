/*
 * Builds a stroke from the top-left corner down and across to the bottom-right corner: a short
 * vertical run to y 0.12, then two cubic segments.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个透视曲线
 */
public class Curve008 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 0);
        solidPath.lineTo(0, 0.12f);
        // The control (0, 0.5) keeps x at 0, so the curve carries on straight down from the line
        // before it bends right.
        solidPath.cubicTo(0, 0.5f, 0.06f, 0.63f, 0.18f, 0.73f);
        solidPath.cubicTo(0.31f, 0.84f, 0.56f, 0.97f, 1, 1);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve008();
        }
    }
}
