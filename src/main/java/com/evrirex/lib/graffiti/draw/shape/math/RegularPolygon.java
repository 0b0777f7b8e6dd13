/*
 * Draws a regular polygon with a fixed edge count inside the shape's integer bounds rect. Each
 * onDraw copies the current strokeColor and mLineWidth into the Paint, rebuilds mPath from rect
 * through buildPolygonPath and strokes it, so the outline follows any change to rect. The static
 * builder is public and fills any Path it is given. The Factory stores an edge count and passes it
 * to each new instance.
 */
package com.evrirex.lib.graffiti.draw.shape.math;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.RectBoundShape;

/**
 * description:正N边形
 */
public class RegularPolygon extends RectBoundShape {

    private final int edgeNum;

    protected Path mPath;
    protected Paint mPaint;

    /**
     * The Paint style, join and cap are set once here; only color and width change on each draw.
     */
    public RegularPolygon(int edgeNum) {
        this.edgeNum = edgeNum;
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(strokeColor);
        mPaint.setStrokeWidth(mLineWidth);
        // The path is rebuilt on every draw from the current rect, not cached.
        buildPolygonPath(edgeNum, rect, mPath);
        canvas.drawPath(mPath, mPaint);
    }


    /**
     * 创建n边形轮廓
     * 原理：通过循环弧度，求出边的坐标
     * X坐标:(Math.cos(radian) + 1) * radius + rect.left;
     * Y坐标:(Math.sin(radian) + 1) * radius + rect.top;
     *
     * @param edgeCount 边数
     * @param rect      矩形区域
     */
    public static void buildPolygonPath(int edgeCount, Rect rect, Path path) {
        // Vertices lie on a circle of radius min(width,height)/2 centered at (left+radius,
        // top+radius). For example, a 200×100 rect gives radius 50 and center (left+50, top+50),
        // so the polygon sits at the left end of a wide rect.
        float radius = Math.min(rect.width(), rect.height()) * .5f;

        double gradMax = 2 * Math.PI;

        double radianDefault = gradMax / edgeCount;
        double radian;
        // Odd counts start at -π/2, the topmost point because y grows downward. Even counts start
        // one step before angle 0, so that a vertex lands at angle 0; for 6 this gives flat top
        // and bottom edges.
        if (edgeCount % 2 == 0) {
            radian = -radianDefault;
        } else {
            radian = -Math.PI / 2;
        }

        float cx, cy;

        // With edgeCount 0 or less the loop does not run, and the path is only reset and closed.
        path.reset();
        for (int i = 0; i < edgeCount; i++) {
            // For example, edgeCount 4 in rect (0,0,100,100) gives radius 50. The first angle,
            // -π/2, yields (50,0), and the next angle, 0, yields (100,50).
            cx = (float) ((Math.cos(radian) + 1) * radius + rect.left);
            cy = (float) ((Math.sin(radian) + 1) * radius + rect.top);
            if (i == 0) {
                path.moveTo(cx, cy);
            } else {
                path.lineTo(cx, cy);
            }
            radian += radianDefault;
        }
        path.close();
    }

    public static class Factory extends DrawableObject.Factory {
        private final int edgeNum;

        public Factory(int edgeNum) {
            this.edgeNum = edgeNum;
        }


        @Override
        public DrawableObject create() {
            return new RegularPolygon(edgeNum);
        }
    }
}
