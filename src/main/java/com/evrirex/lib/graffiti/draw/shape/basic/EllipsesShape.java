/*
 * Draws an ellipse that fills the shape's bounding rect, first filled in the fill color and then
 * outlined in the stroke color, reusing one paint for both passes.
 */
package com.evrirex.lib.graffiti.draw.shape.basic;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.RectBoundShape;

/**
 * 椭圆
 */
public class EllipsesShape extends RectBoundShape {

    protected Paint mPaint;

    public EllipsesShape() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // 设置填充色 >> 填充
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fillColor);
        // The fill is drawn with the line effect off so it covers the whole oval; the effect is
        // turned back on only for the outline.
        disableLineEffect(mPaint);
        canvas.drawOval(rect.left, rect.top, rect.right, rect.bottom, mPaint);

        // 设置描边色 >> 画笔
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(strokeColor);
        enableLineEffect(mPaint);

        canvas.drawOval(rect.left, rect.top, rect.right, rect.bottom, mPaint);
        // Optional centre marker: a dot filled in the stroke color, with a radius equal to the
        // line width.
        if (arrowCircleCenter()) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(rect.centerX(), rect.centerY(), mLineWidth, mPaint);
        }
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new EllipsesShape();
        }
    }
}
