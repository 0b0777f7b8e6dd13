/*
 * Draws a box in three-quarter view. The subclass places the eight corners in viewBox coordinates
 * and sets the viewBox, and buildPath joins them into twelve edges. Nine visible edges go into the
 * STROKE path, and the three that meet at the hidden corner p5 go into the dashed path.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.PointF;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 六面体：p1-p4 是上底面（p1 左后, p2 右后, p3 右前, p4 左前），p5-p8 是下底面的对应点。
 * p5 是被挡住的左后下角，它的三条棱画虚线。
 */
public abstract class SixSides extends SketchSVGShape {

    protected abstract void pointConfig(RectF rect, PointF p1, PointF p2, PointF p3, PointF p4,
                                        PointF p5, PointF p6, PointF p7, PointF p8);

    @Override
    protected void buildPath(RectF rect) {
        PointF p1 = new PointF(), p2 = new PointF(), p3 = new PointF(), p4 = new PointF();
        PointF p5 = new PointF(), p6 = new PointF(), p7 = new PointF(), p8 = new PointF();
        // The points are filled in place; rect receives the viewBox, which SketchSVGShape later
        // maps onto the drag rectangle.
        pointConfig(rect, p1, p2, p3, p4, p5, p6, p7, p8);

        VectorPath path = getVectorPath(Style.STROKE);
        // 上底面
        path.moveTo(p1.x, p1.y);
        path.lineTo(p2.x, p2.y);
        path.lineTo(p3.x, p3.y);
        path.lineTo(p4.x, p4.y);
        path.close();
        // 看得见的侧棱和下底边
        path.moveTo(p2.x, p2.y);
        path.lineTo(p6.x, p6.y);
        path.lineTo(p7.x, p7.y);
        path.lineTo(p8.x, p8.y);
        path.lineTo(p4.x, p4.y);
        // p3 to p7 is the remaining visible vertical edge; p4 to p8 was already drawn as the last
        // segment above.
        path.moveTo(p3.x, p3.y);
        path.lineTo(p7.x, p7.y);

        path = getVectorPath(Style.STROKE_DASHED);
        // p1 to p5, p5 to p6 and p5 to p8 are the hidden edges.
        path.moveTo(p1.x, p1.y);
        path.lineTo(p5.x, p5.y);
        path.lineTo(p6.x, p6.y);
        path.moveTo(p5.x, p5.y);
        path.lineTo(p8.x, p8.y);
    }
}
