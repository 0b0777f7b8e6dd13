/*
 * Builds a steep U from two nearly mirrored halves, each made of two cubic segments running from a
 * top corner down to the bottom centre (0.5, 1).
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个抛物线
 *
 （0,0）（0.13，0.08）（0.28，0.58）（0.38，0.92）（0.43，1）（0.5，1）
 （1,0）（0.88，0.08）（0.73，0.58）（0.63，0.91）（0.57，1）（0.5,1）
 */
public class Curve003 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 0);
        // The controls (0.13, 0.08) and (0.38, 0.92) lie almost in line with the joint (0.28,
        // 0.58), with slopes of about 3.3 and 3.4, so each half bends smoothly there.
        solidPath.cubicTo(0, 0, 0.13f, 0.08f, 0.28f, 0.58f);
        solidPath.cubicTo(0.38f, 0.92f, 0.43f, 1, 0.5f, 1);
        solidPath.moveTo(1, 0);
        solidPath.cubicTo(1, 0, 0.88f, 0.08f, 0.73f, 0.58f);
        solidPath.cubicTo(0.63f, 0.91f, 0.57f, 1, 0.5f, 1);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve003();
        }
    }
}
