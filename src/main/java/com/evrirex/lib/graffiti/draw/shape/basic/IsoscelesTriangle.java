/*
 * Draws an isosceles triangle inside the shape's bounding rect, with its base on the bottom edge
 * and its apex at the middle of the top edge. onDraw calls the same path builder twice, once with
 * a fill paint and once with a stroke paint, so the outline sits on top of the fill.
 */
package com.evrirex.lib.graffiti.draw.shape.basic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.RectBoundShape;

/**
 * 等腰三角形
 */
public class IsoscelesTriangle extends RectBoundShape {

    protected Path mPath;
    protected Paint mPaint;

    public IsoscelesTriangle () {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fillColor);
        disableLineEffect(mPaint);
        drawTriangle(canvas);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(strokeColor);
        enableLineEffect(mPaint);
        drawTriangle(canvas);
    }

    /**
     * Rebuilds the path from the current rect and draws it with whatever style mPaint holds at the
     * time of the call; for example, a rect from left 10 to right 110 puts the apex at x 60.
     */
    private void drawTriangle(Canvas canvas) {
        mPath.reset();
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.moveTo(rect.left, rect.bottom);
        mPath.lineTo(rect.right, rect.bottom);
        mPath.lineTo((rect.right + rect.left) / 2f, rect.top);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new IsoscelesTriangle();
        }
    }

}
