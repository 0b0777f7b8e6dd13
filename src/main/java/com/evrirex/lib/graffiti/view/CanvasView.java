/*
 * Draws the board in three layers on each onDraw: an offscreen bitmap holding the pen strokes, a
 * keyed map of shapes drawn fresh every frame, and one temporary point on top. Strokes are painted
 * into the bitmap as they arrive, either in increments or whole, and graffitiList keeps them so
 * redrawGraffitiLayer can replay them after a resize, reset or clear.
 * HistoryStackManager.getActionKey of an entity's last action identifies a stroke or shape, so
 * entries that share a key count as the same item. Every mutator and onDraw is synchronized on the
 * view, so updates from other threads never interleave with drawing, and each ends with
 * postInvalidate, which may be called off the UI thread.
 */
package com.evrirex.lib.graffiti.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.evrirex.lib.graffiti.LocalCanvasSize;
import com.evrirex.lib.graffiti.core.RenderServer;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.entity.DrawActionParams;
import com.evrirex.lib.graffiti.process.HistoryStackManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 白板画布：笔迹画在自己的一层上（橡皮擦只擦这一层），上面是图形，最上面是临时的点（教鞭、笔头）。
 * 它的尺寸就是白板的本地画布尺寸（LocalCanvasSize.sdkInner）。
 */
public class CanvasView extends View implements RenderServer.CanvasAction {

    /**
     * Strokes in arrival order, which is also their replay order; it holds only entries that have
     * a drawable object and a last action.
     */
    private final List<DrawActionParams> graffitiList = new ArrayList<>();
    /**
     * 图形，键是它的 uid_lineIndex：同一个图形的新状态替换旧的
     */
    private final LinkedHashMap<String, DrawActionParams> shapeMap = new LinkedHashMap<>();
    /**
     * Only one temporary point is held; each drawTempPoint replaces it and clear() drops it.
     */
    private DrawActionParams tempPoint;
    /**
     * View-sized ARGB bitmap of the strokes; null until a positive size arrives, and until then
     * strokes exist only in graffitiList.
     */
    private Bitmap graffitiLayer;
    /**
     * Draws into graffitiLayer; it is set and cleared together with it, so a null check on either
     * one is enough.
     */
    private Canvas layerCanvas;

    public CanvasView(Context context) {
        super(context);
    }

    /**
     * Runs on each layout size change: it publishes the size, rescales every stroke and shape, and
     * rebuilds the stroke bitmap.
     */
    @Override
    protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The view size becomes the board's local canvas size before the drawables are rescaled.
        LocalCanvasSize.sdkInner().setSize(w, h);
        for (DrawActionParams entity : graffitiList) {
            entity.getDrawableObject().onCanvasSizeChanged(w, h);
        }
        for (DrawActionParams entity : shapeMap.values()) {
            entity.getDrawableObject().onCanvasSizeChanged(w, h);
        }
        // Bitmap.createBitmap rejects a zero width or height, so in that case the layer is dropped
        // and strokes wait in the list for a real size.
        if (w > 0 && h > 0) {
            graffitiLayer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(graffitiLayer);
        } else {
            graffitiLayer = null;
            layerCanvas = null;
        }
        // A new bitmap starts empty, so every stored stroke is replayed into it.
        redrawGraffitiLayer();
    }

    private void redrawGraffitiLayer() {
        if (layerCanvas == null) {
            return;
        }
        // Old pixels are wiped so that after a reset or clear only the listed strokes remain.
        graffitiLayer.eraseColor(Color.TRANSPARENT);
        for (DrawActionParams entity : graffitiList) {
            entity.getDrawableObject().draw(layerCanvas);
        }
    }

    /**
     * 一笔的新点：已有的一笔按增量画（isIncrementDraw）或整笔重画在层上
     */
    @Override
    public synchronized void updateGraffiti(DrawActionParams entity) {
        DrawableObject drawableObject = entity.getDrawableObject();
        // Without the last action no key can be built, and without a drawable object there is
        // nothing to paint.
        if (drawableObject == null || entity.getLastAction() == null) {
            return;
        }
        boolean known = false;
        // A linear search by key tells a continuing stroke apart from a new one.
        String key = HistoryStackManager.getActionKey(entity.getLastAction());
        for (DrawActionParams drawn : graffitiList) {
            if (HistoryStackManager.getActionKey(drawn.getLastAction()).equals(key)) {
                known = true;
                break;
            }
        }
        // Only the first entity seen for a key is stored; later ones for that key are painted, but
        // the list keeps the first.
        if (!known) {
            graffitiList.add(entity);
        }
        // Without a layer the stroke is only listed; onSizeChanged paints it once a bitmap exists.
        if (layerCanvas != null) {
            // A known stroke in increment mode paints just its last action onto the existing
            // pixels; anything else is drawn whole on top of the layer.
            if (known && entity.isIncrementDraw()) {
                drawableObject.onIncrementDraw(layerCanvas, entity.getLastAction());
            } else {
                drawableObject.draw(layerCanvas);
            }
        }
        postInvalidate();
    }

    @Override
    public synchronized void resetGraffiti(List<DrawActionParams> entityList) {
        // Replaces the list wholesale, skipping entries that cannot be keyed or drawn, then
        // rebuilds the bitmap from scratch.
        graffitiList.clear();
        for (DrawActionParams entity : entityList) {
            if (entity.getDrawableObject() != null && entity.getLastAction() != null) {
                graffitiList.add(entity);
            }
        }
        redrawGraffitiLayer();
        postInvalidate();
    }

    @Override
    public synchronized void clearGraffiti() {
        // Removes strokes only; shapes and the temporary point stay.
        graffitiList.clear();
        redrawGraffitiLayer();
        postInvalidate();
    }

    @Override
    public synchronized void updateShape(DrawActionParams entity) {
        putShape(entity);
        postInvalidate();
    }

    @Override
    public synchronized void updateShapeList(List<DrawActionParams> entityList) {
        for (DrawActionParams entity : entityList) {
            putShape(entity);
        }
        postInvalidate();
    }

    /**
     * 没有绘制对象（点类型不认识）的图形不画
     */
    private void putShape(DrawActionParams entity) {
        // Reusing a key replaces a shape's earlier state; an insertion-ordered LinkedHashMap keeps
        // the first position, so the shape keeps its drawing order.
        if (entity.getDrawableObject() != null && entity.getLastAction() != null) {
            shapeMap.put(HistoryStackManager.getActionKey(entity.getLastAction()), entity);
        }
    }

    private void removeShape(DrawActionParams entity) {
        // Removal goes by key alone, so any entity with the same last-action key removes the
        // stored shape.
        if (entity.getLastAction() != null) {
            shapeMap.remove(HistoryStackManager.getActionKey(entity.getLastAction()));
        }
    }

    @Override
    public synchronized void deleteShape(DrawActionParams entity) {
        removeShape(entity);
        postInvalidate();
    }

    @Override
    public synchronized void deleteShapeList(List<DrawActionParams> entityList) {
        for (DrawActionParams entity : entityList) {
            removeShape(entity);
        }
        postInvalidate();
    }

    @Override
    public synchronized void drawTempPoint(DrawActionParams entity, boolean isPointer) {
        // Replaces the previous point; an entity without a drawable object hides it at the next
        // draw.
        tempPoint = entity;
        postInvalidate();
    }

    @Override
    public synchronized void clear() {
        // Empties all three layers; the bitmap itself is kept and erased.
        graffitiList.clear();
        shapeMap.clear();
        tempPoint = null;
        redrawGraffitiLayer();
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stacking order: the stroke bitmap first, then shapes in map order, then the temporary
        // point.
        if (graffitiLayer != null) {
            canvas.drawBitmap(graffitiLayer, 0, 0, null);
        }
        for (DrawActionParams entity : shapeMap.values()) {
            // No null check is needed, because putShape stores only entries that have a drawable
            // object.
            entity.getDrawableObject().draw(canvas);
        }
        if (tempPoint != null && tempPoint.getDrawableObject() != null) {
            tempPoint.getDrawableObject().draw(canvas);
        }
    }
}
