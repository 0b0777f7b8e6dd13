/*
 * Shows a laser-dot drawable at the last point of the latest action, tinted with the action's
 * stroke colour. setActionData sets the colour and copies the last point into x and y. draw then
 * centres the fixed-size dot on that point. Factory hands out new instances.
 */
package com.evrirex.lib.graffiti.draw.smooth;

import android.graphics.Canvas;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.laserpointer.LaserPointerDrawable;

import java.util.List;

/**
 * 激光笔：信令最后一个点上的激光点（LaserPointerDrawable），颜色是信令的描边色
 */
public class LaserPointerDrawableObj extends DrawableObject {

    /**
     * Side of the dot's square box in view pixels; it does not scale with the canvas.
     */
    private static final int SIZE = 24;

    public static class Factory extends DrawableObject.Factory {
        @Override
        public DrawableObject create() {
            return new LaserPointerDrawableObj();
        }
    }

    private final LaserPointerDrawable drawable = new LaserPointerDrawable(SIZE, SIZE);
    /**
     * NaN until an action with points arrives, and onDraw draws nothing before that.
     */
    private float x = Float.NaN;
    private float y = Float.NaN;

    @Override
    public synchronized void setActionData(WXWBAction action) {
        super.setActionData(action);
        if (action != null) {
            drawable.setColor(action.getStrokeColor());
            // Only reached for non-null actions, since updateActionData does not check for null
            // itself.
            updateActionData(action);
        }
    }

    @Override
    protected void updateActionData(WXWBAction action) {
        List<WXWBAction.PointData> pointList = action.getPointList();
        // An empty list keeps the previous position.
        if (!pointList.isEmpty()) {
            WXWBAction.PointData last = pointList.get(pointList.size() - 1);
            x = last.getX();
            y = last.getY();
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (Float.isNaN(x)) {
            return;
        }
        // A point mapped to (100, 50) puts the 24-pixel box at (88, 38), with its centre on the
        // point.
        canvas.save();
        // The dot is centred in its SIZE x SIZE box, so the box's middle goes on the point.
        canvas.translate(relativeX(x) - SIZE / 2f, relativeY(y) - SIZE / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        onDraw(canvas);
    }
}
