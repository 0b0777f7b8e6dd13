package com.evrirex.lib.graffiti.draw.shape;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.evrirex.lib.graffiti.WXWBAction;

import java.util.List;

/**
 * 由拖拽的起点和当前点围成的矩形来定位的图形。
 */
public abstract class RectBoundShape extends BaseShape {

    protected volatile Rect rect = new Rect();

    /**
     * Start and current point as canvas fractions, so the rect can be recomputed for a new size.
     */
    private float startX = Float.NaN, startY = Float.NaN, endX, endY;

    /**
     * A down point starts the drag; every point moves its other corner. Actions that follow
     * carry the later points of the same drag.
     */
    @Override
    protected void updateActionData(WXWBAction action) {
        List<WXWBAction.PointData> points = action.getPointList();
        if (points != null) {
            for (WXWBAction.PointData point : points) {
                if (point.getPointAction() == 0 || Float.isNaN(startX)) {
                    startX = point.getX();
                    startY = point.getY();
                }
                endX = point.getX();
                endY = point.getY();
            }
        }
        if (Float.isNaN(startX)) {
            return;
        }
        rect.set(Math.round(relativeX(Math.min(startX, endX))), Math.round(relativeY(Math.min(startY, endY))),
                Math.round(relativeX(Math.max(startX, endX))), Math.round(relativeY(Math.max(startY, endY))));
    }

    public Rect getRect() {
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    }
}
