/*
 * Builds one continuous S-shaped wave from (0, 0.5) to (1, 0.5) out of four cubic segments that
 * pass through the centre (0.5, 0.5).
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个多重曲线
 * （0.5,0.5）
 （0,0.5）(0.08,0)(0.25,0)(0.39,0)(0.49,0.46)(0.5,0.5)
 ((0.51,0.52)(0.59,1)(0.75,1)(0.95,1)(1,0.5)(1,0.5))
 */
public class Curve005 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 0.5f);
        // The crest is at (0.25, 0) and the trough at (0.75, 1). The controls on each side of
        // these points share their y, so the curve is level at both.
        solidPath.cubicTo(0, 0.5f, 0.08f, 0, 0.25f, 0);
        solidPath.cubicTo(0.39f, 0, 0.49f, 0.46f, 0.5f, 0.5f);
        solidPath.cubicTo(0.51f, 0.52f, 0.59f, 1f, 0.75f, 1f);
        solidPath.cubicTo(0.95f, 1f, 1f, 0.5f, 1f, 0.5f);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve005();
        }
    }
}
