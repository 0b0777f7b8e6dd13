/*
 * Draws a unit-square figure with three parts: solid axes crossing at the centre, two solid
 * quadratic curves on either side of the vertical axis, and one dashed diagonal from bottom-left
 * to top-right. updateActionData rebuilds two arrowhead triangles from the integer rect field, and
 * onDraw paints them on top.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.SketchSVGShape;

/**
 * 画一个空间向量z
 * M0 0.5L1 0.5M0.5 0L0.5 1
 */
public class Curve012 extends SketchSVGShape {

    @Override
    protected void buildPath(RectF rect) {

        rect.set(0, 0, 1, 1);

        VectorPath solidPath = getVectorPath(Style.STROKE);
        solidPath.reset();
        solidPath.moveTo(0, 0.5f);
        solidPath.lineTo(1, 0.5f);
        solidPath.moveTo(0.5f, 0f);
        solidPath.lineTo(0.5f, 1);

        solidPath.moveTo(0.52f, 1f);
        // Each quadratic runs from an end of the vertical axis toward the opposite corner, bending
        // around a control point beside the centre. At t 0.5 the first curve passes (0.64, 0.5)
        // and the second passes (0.36, 0.49).
        solidPath.quadTo(0.52f, 0.49f, 1f, 0.02f);
        solidPath.moveTo(0, 0.98f);
        solidPath.quadTo(0.48f, 0.49f, 0.48f, 0);

        solidPath = getVectorPath(Style.STROKE_DASHED);
        solidPath.moveTo(0, 1);
        solidPath.lineTo(1, 0);
    }

    /**
     * Holds the arrowhead triangles, which are rebuilt in updateActionData and drawn in onDraw. It
     * is empty until the first update.
     */
    private volatile Path arrowPath = new Path();

    @Override
    protected void onDraw(Canvas canvas) {
        // The arrows are drawn after super.onDraw so they sit on top. The fill and the stroke both
        // use strokeColor, and the stroke adds an outline of width mLineWidth.
        super.onDraw(canvas);
        //填充画笔
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(strokeColor);
        disableLineEffect(mPaint);
        canvas.drawPath(arrowPath, mPaint);
        //辅助画笔
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(strokeColor);
        canvas.drawPath(arrowPath, mPaint);
    }

    @Override
    protected void updateActionData(WXWBAction action) {
        super.updateActionData(action);
        arrowPath.reset();
        arrowPath.setFillType(Path.FillType.EVEN_ODD);
        Point point = new Point(rect.centerX(), rect.top);
        arrowPath.moveTo(point.x, point.y);
        point.offset((int) -mLineWidth * 2, (int) mLineWidth * 4);
        arrowPath.lineTo(point.x, point.y);
        point.offset((int) mLineWidth * 4, 0);
        arrowPath.lineTo(point.x, point.y);
        arrowPath.close();

        // The second arrowhead has its tip at the middle of the right edge. Its base lies four
        // line widths to the left and spans four line widths vertically, so the triangle points
        // right.
        point.set(rect.right, rect.centerY());
        arrowPath.moveTo(point.x, point.y);
        point.offset((int) -mLineWidth * 4, (int) -mLineWidth * 2);
        arrowPath.lineTo(point.x, point.y);
        point.offset(0, (int) mLineWidth * 4);
        arrowPath.lineTo(point.x, point.y);
        arrowPath.close();
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Curve012();
        }
    }
}
