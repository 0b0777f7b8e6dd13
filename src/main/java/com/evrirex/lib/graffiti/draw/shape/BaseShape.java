/*
 * Base for shapes whose colours, line width and line type come from the action. setActionData
 * copies the colours, converts the line width to view pixels, then lets the subclass rebuild its
 * geometry through updateActionData. A canvas resize repeats the width and geometry steps. draw
 * paints the shape through onDraw and then an optional cursor on top at the last point.
 */
package com.evrirex.lib.graffiti.draw.shape;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;

/**
 * 图形：描边色、填充色、线宽和线型都来自信令。
 */
public abstract class BaseShape extends DrawableObject {

    protected int strokeColor;
    protected int fillColor;
    /**
     * In view pixels from relativePixel, not in the action's units.
     */
    protected float mLineWidth;
    /**
     * 拖图形时的光标，画在信令最后一个点上
     */
    private Drawable cursorDrawable;

    public synchronized void setCursorDrawable(Drawable cursorDrawable) {
        this.cursorDrawable = cursorDrawable;
    }

    @Override
    public synchronized void setActionData(WXWBAction action) {
        super.setActionData(action);
        if (action != null) {
            strokeColor = action.getStrokeColor();
            fillColor = action.getFillColor();
            // The width is set before updateActionData because subclass geometry may depend on it,
            // for example a centre dot sized by the line.
            mLineWidth = relativePixel(action.getLineWidth());
            updateActionData(action);
        }
    }

    @Override
    public synchronized void draw(Canvas canvas) {
        super.draw(canvas);
        onDraw(canvas);
        // Drawn after onDraw so the cursor sits on top of the shape.
        drawCursor(canvas);
    }

    private void drawCursor(Canvas canvas) {
        // Skips when there is no cursor, no action yet, or no points.
        if (cursorDrawable == null || actionData == null || actionData.getPointList().isEmpty()) {
            return;
        }
        WXWBAction.PointData last = actionData.getPointList().get(actionData.getPointList().size() - 1);
        canvas.save();
        // The cursor is not centred: its own bounds are laid out relative to the point.
        canvas.translate(relativeX(last.getX()), relativeY(last.getY()));
        cursorDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public synchronized void onIncrementDraw(Canvas canvas, WXWBAction increment) {
        super.onIncrementDraw(canvas, increment);
        // The whole shape is redrawn from its current state; the increment itself is only handed
        // to super.
        onDraw(canvas);
    }

    @Override
    public synchronized void onCanvasSizeChanged(int w, int h) {
        super.onCanvasSizeChanged(w, h);
        if (actionData != null) {
            // Colours do not depend on canvas size, so only the width and the geometry are
            // recomputed.
            mLineWidth = relativePixel(actionData.getLineWidth());
            updateActionData(actionData);
        }
    }

    /**
     * 是否标出中心点
     */
    protected boolean arrowCircleCenter() {
        return actionData != null && actionData.isShowCenter();
    }

    protected boolean isDashedLine() {
        // Line type 1 is dashed; any other value, or no action, draws solid.
        return actionData != null && actionData.getLineType() == 1;
    }

    /**
     * 描边使用信令的线型：虚线时加上虚线效果
     */
    protected void enableLineEffect(Paint paint) {
        paint.setPathEffect(isDashedLine() ? dashEffect() : null);
    }

    protected void disableLineEffect(Paint paint) {
        paint.setPathEffect(null);
    }

    /**
     * Dashes of three line widths with gaps of two, so the dash grows with the line.
     */
    protected DashPathEffect dashEffect() {
        // A width of 4 gives dashes of 12 and gaps of 8. Widths under 1, including 0, are clamped
        // to 1, which gives 3 and 2.
        float width = Math.max(mLineWidth, 1f);
        return new DashPathEffect(new float[]{width * 3, width * 2}, 0);
    }
}
