/*
 * Draws a pair of coordinate axes inside the shape's bounding rect: a horizontal axis through its
 * vertical centre with a filled arrowhead at the right edge, and a vertical axis through its
 * horizontal centre with a filled arrowhead at the top. Each onDraw reuses one paint and two
 * paths, rebuilding both paths from the current rect.
 */
package com.evrirex.lib.graffiti.draw.shape.basic;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.shape.RectBoundShape;
import com.evrirex.lib.graffiti.utils.AppUtils;

public class Coordinate extends RectBoundShape {
    protected float mDensity = AppUtils.getDisplayMetrics().density;
    protected Path mPath = new Path();
    protected Path mArrowPath = new Path();
    protected Paint mPaint = new Paint();

    public Coordinate() {
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.MITER);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(strokeColor);
        disableLineEffect(mPaint);

        int centerY = rect.centerY();
        int centerX = rect.centerX();
        mArrowPath.reset();
        mArrowPath.moveTo(rect.right, centerY);
        // Arrowhead depth and half-width; for example, density 2 and line width 4 give 22 pixels,
        // so each head is 22 deep and 44 wide at its base.
        float arrowLength = 10f * mDensity + mLineWidth / 2f;
        mArrowPath.lineTo(rect.right - arrowLength, centerY + arrowLength);
        mArrowPath.lineTo(rect.right - arrowLength, centerY - arrowLength);
        mArrowPath.close();

        mArrowPath.moveTo(centerX, rect.top);
        mArrowPath.lineTo(centerX - arrowLength, rect.top + arrowLength);
        mArrowPath.lineTo(centerX + arrowLength, rect.top + arrowLength);
        mArrowPath.close();
        // Both heads are filled with the line effect off, so they stay solid.
        canvas.drawPath(mArrowPath, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPath.reset();
        mPath.moveTo(rect.left, centerY);
        // The axis lines stop at the arrowhead base rather than the tip, so the stroked line does
        // not poke through the point.
        mPath.lineTo(rect.right - arrowLength, centerY);

        mPath.moveTo(centerX, rect.bottom);
        mPath.lineTo(centerX, rect.top + arrowLength);

        enableLineEffect(mPaint);
        canvas.drawPath(mPath, mPaint);
    }

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new Coordinate();
        }
    }
}
