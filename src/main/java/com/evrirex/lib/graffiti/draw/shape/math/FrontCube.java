/*
 * Supplies the eight corner points that SixSides uses for this shape, placed in a 1×1 box. p1 to
 * p4 form the upper group at rows y 0 and .31; p5 to p8 repeat them shifted down by .69. The
 * Factory returns new instances.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;

public class FrontCube extends SixSides {

    @Override
    protected void pointConfig(RectF rect, PointF p1, PointF p2, PointF p3, PointF p4,
                               PointF p5, PointF p6, PointF p7, PointF p8) {
        rect.set(0, 0, 1, 1);
        p1.set(.24f, 0);
        p2.set(1f, 0);
        p3.set(.76f, .31f);
        p4.set(0, .31f);
        p5.set(.24f, .69f);
        p6.set(1, .69f);
        p7.set(.76f, 1f);
        p8.set(0, 1f);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new FrontCube();
        }
    }
}
