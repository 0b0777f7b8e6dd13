/*
 * Draws a pyramid in a 1×1 box with apex p1 at (.5,0) and four base corners p2 to p5. The solid
 * stroke path gets the outline p1, p5, p4, p3 and back to p1, plus the inner edge p1 to p4. The
 * dashed path gets the three edges that meet at p2, which come from p1, p3 and p5.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

public class RectangularPyramid1 extends SketchSVGShape {
    @Override
    protected void buildPath(RectF rect) {
        rect.set(0, 0, 1, 1);

        PointF p1 = new PointF(.5f, 0);
        PointF p2 = new PointF(.27f, .69f);
        PointF p3 = new PointF(1f, .69f);
        PointF p4 = new PointF(.73f, 1f);
        PointF p5 = new PointF(0, 1f);

        VectorPath path = getVectorPath(Style.STROKE);
        path.reset();

        path.moveTo(p1.x, p1.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p4.x, p4.y);
        path.lineTo(p3.x, p3.y);
        // Closes the outline back to the apex p1.
        path.close();

        path.moveTo(p1.x, p1.y);
        path.lineTo(p4.x, p4.y);

        // From here, path refers to the dashed path, and the solid path is complete.
        path = getVectorPath(Style.STROKE_DASHED);
        path.reset();


        // 虚线
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);

        // Restarts at p2 so that this edge does not continue from p3.
        path.moveTo(p2.x, p2.y);
        path.lineTo(p5.x, p5.y);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new RectangularPyramid1();
        }
    }
}
