/*
 * Draws a highlighter stroke from recorded pointer actions. Each action's points are fed through
 * updateActionData, which dispatches down, move and up events to build one Path of quadratic
 * segments, recomputing float and integer bounds after each step. onDraw paints that path clipped
 * to the integer bounds. Every received action is kept so that a canvas size change can replay
 * them against new relative coordinates. The public entry points and onDraw are synchronized on
 * the instance, guarding the path and bounds shared between setActionData and drawing.
 */
package com.evrirex.lib.graffiti.draw.smooth;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.utils.XesLog;

import java.util.LinkedHashSet;
import java.util.List;

public class FluorescentPen extends DrawableObject {
    protected Paint mDebugPaint;
    protected float mLineWidth;
    protected int strokeColor;

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new FluorescentPen();
        }
    }

    /**
     * Sentinel meaning no previous point; quadToAction tests for it to start a fresh path instead
     * of curving from a stale position.
     */
    protected float mX = -2.1474836E09F;
    protected float mY = -2.1474836E09F;
    protected volatile RectF bounds = new RectF();
    protected volatile Rect boundsInt = new Rect();
    /**
     * Keeps actions in arrival order and ignores ones equal to an already stored action; only
     * onCanvasSizeChanged reads it.
     */
    private LinkedHashSet<WXWBAction> actionPackagePointDataList = new LinkedHashSet();

    public FluorescentPen() {
        // The field initializer's Paint is created before this body runs and is replaced here.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        //荧光笔矩形
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
    }

    protected volatile Path mPath = new Path();
    protected Paint mPaint = new Paint();

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // Clipping to the rounded-out bounds limits drawing to the path area widened by the line
        // width.
        canvas.clipRect(boundsInt);
        canvas.drawPath(mPath, mPaint);
        canvas.restore();
    }

    public synchronized RectF getBounds() {
        return bounds;
    }

    public synchronized Rect getBoundsInt() {
        return boundsInt;
    }

    private void quadToAction(WXWBAction.PointData pointData) {
        float x = relativeX(pointData.getX());
        float y = relativeY(pointData.getY());
        if (mX != -2.1474836E09F && mY != -2.1474836E09F) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Identical consecutive points are skipped, so no degenerate segment is added.
            if (dx > 0 || dy > 0) {
                // The previous point is the control and the midpoint the end: from (10,10) to a
                // new point (20,30) the curve ends at (15,20).
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        } else {
            // A move or up arriving without a prior down starts the path at this point.
            onActionDown(pointData);
        }
        computePathBounds(mPath, bounds, boundsInt, mLineWidth);
    }

    private void computePathBounds(Path path, RectF computeBounds, Rect outBoundsInt,
                                   float lineWidth) {
        if (path == null || computeBounds == null) {
            return;
        }
        computeBounds.setEmpty();
        path.computeBounds(computeBounds, false);
        // Negative inset widens each side by the line width: x from 10 to 50 with width 4 becomes
        // 6 to 54; roundOut then encloses it in whole pixels.
        computeBounds.inset(-lineWidth, -lineWidth);
        computeBounds.roundOut(outBoundsInt);
    }

    private void onActionDown(WXWBAction.PointData pointData) {
        if (pointData == null) {
            return;
        }
        float strokeX = relativeX(pointData.getX());
        float strokeY = relativeY(pointData.getY());
        mPaint.setStrokeWidth(mLineWidth);
        mPaint.setColor(strokeColor);
        mPath.reset();
        mPath.moveTo(strokeX, strokeY);
        mX = strokeX;
        mY = strokeY;
    }

    private void onActionMove(WXWBAction.PointData pointData) {
        quadToAction(pointData);
    }

    private void onActionUp(WXWBAction.PointData pointData) {
        quadToAction(pointData);
        if (mX == relativeX(pointData.getX()) && mY == relativeY(pointData.getY())) {
            // Extends the path from the last curve midpoint to the lifted point; a down and up at
            // one spot still yields a zero-length segment.
            mPath.lineTo(mX, mY);
        }
        computePathBounds(mPath, bounds, boundsInt, mLineWidth);
        // Read through hasEnd() to know the stroke is complete.
        hasEnd = true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        onDraw(canvas);
    }

    @Override
    public void onIncrementDraw(Canvas canvas, WXWBAction increment) {
        super.onIncrementDraw(canvas, increment);
        // Repaints the whole accumulated path, not just the increment.
        onDraw(canvas);
    }

    @Override
    public synchronized void setActionData(WXWBAction action) {
        super.setActionData(action);
        if (action != null) {
            long t = SystemClock.uptimeMillis();
            // Set before replaying points because onActionDown copies mLineWidth into the paint.
            mLineWidth = relativePixel(action.getLineWidth());
            strokeColor = action.getStrokeColor();
            updateActionData(action);
            actionPackagePointDataList.add(action);
            XesLog.d("产生一个点的时间：" + (SystemClock.uptimeMillis() - t));
        }
    }

    /**
     * 0 = 按下, 1 = 移动, 2 = 抬起
     */
    @Override
    protected void updateActionData(WXWBAction action) {
        if (action == null) {
            return;
        }
        List<WXWBAction.PointData> pointDataList = action.getPointList();
        if (pointDataList == null || pointDataList.size() == 0) {
            return;
        }
        WXWBAction.PointData pointData;
        int drawType;
        // Point actions other than 0, 1 and 2 are ignored.
        for (int i = 0; i < pointDataList.size(); i++) {
            pointData = pointDataList.get(i);
            drawType = pointData.getPointAction();
            if (drawType == 0) {
                onActionDown(pointData);
            } else if (drawType == 1) {
                onActionMove(pointData);
            } else if (drawType == 2) {
                onActionUp(pointData);
            }
        }

    }

    boolean hasEnd = false;

    /**
     * 是否已经绘制完成
     */
    public synchronized boolean hasEnd() {
        return hasEnd;
    }

    /**
     * 画布尺寸变化后按新尺寸重新生成路径
     */
    @Override
    public synchronized void onCanvasSizeChanged(int w, int h) {
        super.onCanvasSizeChanged(w, h);
        for (WXWBAction action : actionPackagePointDataList) {
            // Each replayed action resets the path at its down point, rebuilding coordinates at
            // the new canvas size.
            mLineWidth = relativePixel(action.getLineWidth());
            updateActionData(action);
        }
    }
}
