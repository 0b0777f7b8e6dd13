/*
 * Draws a triangular pyramid in a 1×1 box with apex p1 at (0,0), directly above base corner p2 at
 * (0,.73), so the left edge is vertical. The solid path holds the outline p1, p2, p4, p3 plus the
 * edge p1 to p4. The dashed path holds only the base edge p2 to p3.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class RriangularPyramid2 extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);
        PointF p1 = new PointF(0, 0);
        PointF p2 = new PointF(0, .73f);
        PointF p3 = new PointF(1f, .73f);
        PointF p4 = new PointF(.64f, 1f);

        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        // 实线
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p3.x, p3.y);
        // Closes from p3 back to the apex at the top-left corner.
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
            return new RriangularPyramid2();
        }
    }
}
