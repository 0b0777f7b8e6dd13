/*
 * Draws one Drawable at the last point an action carried, shifted by a fixed pixel offset.
 * setActionData stores the action and copies that last point into x and y. draw then translates
 * the canvas there, and the drawable paints at its own bounds.
 */
package com.evrirex.lib.graffiti.draw.point;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;

import java.util.List;

/**
 * 一个点上的图标（教鞭、画笔笔头）：画在信令最后一个点上，按 offsetX、offsetY（像素）错开
 */
public class PointDrawableObj extends DrawableObject {

    private Drawable drawable;
    private float offsetX;
    private float offsetY;
    /**
     * NaN means no point has been seen yet, and onDraw uses that to skip drawing.
     */
    private float x = Float.NaN;
    private float y = Float.NaN;

    public void setDrawable(Drawable drawable, float offsetX, float offsetY) {
        this.drawable = drawable;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public synchronized void setActionData(WXWBAction action) {
        super.setActionData(action);
        updateActionData(action);
    }

    @Override
    protected void updateActionData(WXWBAction action) {
        if (action == null) {
            return;
        }
        List<WXWBAction.PointData> pointList = action.getPointList();
        // An empty point list keeps the previous position rather than clearing it.
        if (!pointList.isEmpty()) {
            WXWBAction.PointData last = pointList.get(pointList.size() - 1);
            x = last.getX();
            y = last.getY();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (drawable == null || Float.isNaN(x)) {
            return;
        }
        canvas.save();
        // The offset is added after relativeX and relativeY, so it stays in view pixels and does
        // not scale with the canvas.
        canvas.translate(relativeX(x) + offsetX, relativeY(y) + offsetY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        onDraw(canvas);
    }
}
