/*
 * Draws a triangular pyramid in a 1×1 box with apex p1 at (.5,0) and base corners p2 (0,.76), p3
 * (1,.76) and p4 (.44,1). The solid path holds the outline p1, p2, p4, p3 plus the edge p1 to p4.
 * The dashed path holds only the base edge p2 to p3.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class RriangularPyramid extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        PointF p1 = new PointF(.5f, 0);
        PointF p2 = new PointF(0, .76f);
        PointF p3 = new PointF(1f, .76f);
        PointF p4 = new PointF(.44f, 1);

        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        // 实线
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p3.x, p3.y);
        // Closes from p3 back to the apex, which completes the outer outline.
        path.close();

        path.moveTo(p1.x, p1.y);
        path.lineTo(p4.x, p4.y);

        // 虚线
        path = getVectorPath(Style.STROKE_DASHED);
        path.reset();

        path.moveTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new RriangularPyramid();
        }
    }
}
