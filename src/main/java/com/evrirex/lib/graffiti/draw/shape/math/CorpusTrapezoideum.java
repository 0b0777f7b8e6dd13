/*
 * Passes the eight points of a trapezoidal solid, all inside the unit square, to the SixSides base
 * through pointConfig. The Factory returns a new instance on each call.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;

/**
 * 画一个梯形台体
 */
public class CorpusTrapezoideum extends SixSides {
    @Override
    protected void pointConfig(RectF rect, PointF p1, PointF p2, PointF p3, PointF p4, PointF p5, PointF p6, PointF p7, PointF p8) {
        rect.set(0, 0, 1, 1);
        // The points come in pairs that share a height: p1 and p2 at y 0, p3 and p4 at 0.3, p5 and
        // p6 at 0.73, and p7 and p8 at 1.
        p1.set(0.43f, 0);
        p2.set(1, 0);
        p3.set(0.72f, 0.3f);
        p4.set(0.18f, 0.3f);
        p5.set(0.30f, 0.73f);
        p6.set(0.82f, 0.73f);
        p7.set(0.54f, 1);
        p8.set(0, 1);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new CorpusTrapezoideum();
        }
    }
}
