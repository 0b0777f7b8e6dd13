/*
 * Draws shapes described once as vector paths in their own viewBox and stretched into the dragged
 * rectangle. Each time the action changes, RectBoundShape recomputes rect, every per-style path is
 * cleared, and the subclass rebuilds them through buildPath. onDraw maps each non-empty path onto
 * rect and strokes or fills it with the stroke colour and line width.
 */
package com.evrirex.lib.graffiti.draw.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.shape.math.Style;
import com.evrirex.lib.graffiti.draw.shape.math.VectorPath;

import java.util.EnumMap;
import java.util.Map;

/**
 * 按矢量路径（类似 SVG 的 viewBox）画出的图形：子类在 buildPath 里给出 viewBox 和各种画法的路径，
 * 绘制时路径被拉伸到拖拽出的矩形里。
 */
public abstract class SketchSVGShape extends RectBoundShape {

    protected Paint mPaint;

    /**
     * EnumMap iterates in declaration order, so STROKE paths draw first, then STROKE_DASHED, and
     * FILL last, on top.
     */
    private final Map<Style, VectorPath> vectorPaths = new EnumMap<>(Style.class);
    private final RectF viewBox = new RectF();
    /**
     * One Path is reused for every style and frame; toPath resets it before writing.
     */
    private final Path drawPath = new Path();

    public SketchSVGShape() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 构建路径
     *
     * @param rect 输出：路径所在的 viewBox
     */
    protected abstract void buildPath(RectF rect);

    /**
     * A path is created on first request, so a style a subclass never asks for has no path and is
     * never drawn.
     */
    protected VectorPath getVectorPath(Style style) {
        VectorPath path = vectorPaths.get(style);
        if (path == null) {
            path = new VectorPath();
            vectorPaths.put(style, path);
        }
        return path;
    }

    /**
     * The paths are rebuilt from empty after the rect and line width are updated, since some
     * shapes size their centre dot by the line width.
     */
    @Override
    protected void updateActionData(WXWBAction action) {
        // super runs first so rect is current before the paths are rebuilt against it.
        super.updateActionData(action);
        for (VectorPath path : vectorPaths.values()) {
            path.reset();
        }
        // Cleared so buildPath starts from an empty box and must set the viewBox itself.
        viewBox.setEmpty();
        buildPath(viewBox);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Map.Entry<Style, VectorPath> entry : vectorPaths.entrySet()) {
            // Styles whose paths buildPath left empty after the reset are skipped.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            entry.getValue().toPath(viewBox, rect, drawPath);
            // FILL also uses strokeColor; fillColor is not read here.
            mPaint.setColor(strokeColor);
            mPaint.setStrokeWidth(mLineWidth);
            switch (entry.getKey()) {
                case FILL:
                    mPaint.setStyle(Paint.Style.FILL);
                    // Fill drops any dash effect left on the shared paint by a previous style.
                    disableLineEffect(mPaint);
                    break;
                case STROKE_DASHED:
                    mPaint.setStyle(Paint.Style.STROKE);
                    // Always dashed, whatever the action's line type.
                    mPaint.setPathEffect(dashEffect());
                    break;
                default:
                    mPaint.setStyle(Paint.Style.STROKE);
                    // Solid or dashed, following the action's line type.
                    enableLineEffect(mPaint);
                    break;
            }
            canvas.drawPath(drawPath, mPaint);
        }
    }
}
