/*
 * Shared base for the drawing pipes, holding the steps that turn history stack records into
 * renderer calls. Subclasses change a history stack and then call the execute or on methods here.
 * Those methods convert LineIndexRecords to DrawActionParams and pass them to the renderServer's
 * CanvasAction, skipping the renderer call when no canvas action is set. Graffiti changes also
 * refresh the add and cancel availability reported to the engine listener. Temporary pointer
 * drawing takes its custom drawables from the engine's CustomUI.
 */
package com.evrirex.lib.graffiti.pipes;

import android.text.TextUtils;

import com.evrirex.lib.graffiti.LocalCanvasSize;
import com.evrirex.lib.graffiti.WXTGraffitiEngine;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.RenderServer;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.point.PointDrawableObj;
import com.evrirex.lib.graffiti.draw.shape.BaseShape;
import com.evrirex.lib.graffiti.draw.smooth.LaserPointerDrawableObj;
import com.evrirex.lib.graffiti.entity.DrawActionParams;
import com.evrirex.lib.graffiti.process.HistoryStackManager;
import com.evrirex.lib.graffiti.utils.ListUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class CommonPipe extends Pipe {

    /**
     * Canvas size given to every drawable created by the pipes shown here.
     */
    protected LocalCanvasSize localCanvasSize = LocalCanvasSize.sdkInner();
    /**
     * One-element array passed to the history record call so a boolean can come back by reference;
     * it is reused across calls rather than reallocated.
     */
    protected boolean[] tempIsNew = new boolean[1];

    protected void onGraffitiUpdate(DrawActionParams entity) {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.updateGraffiti(entity);
        }

        // The listener is refreshed only for the local user's own strokes; TextUtils.equals treats
        // two nulls as equal and a null against a string as different.
        if (entity.getLastAction() != null && TextUtils.equals(entity.getLastAction().getUid(), getUid())) {
            updateGraffitiStackState();
        }
    }

    protected void onCanvasClear() {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.clear();
        }
        updateGraffitiStackState();
    }

    /**
     * Reports to the engine listener whether an add entry and a cancel entry exist for the local
     * uid. Nothing is reported when the engine is missing, when the setting is not touchable, or
     * when there is no graffiti history stack.
     */
    protected void updateGraffitiStackState() {
        if (engine == null || !engine.getSetting().isTouchable()) {
            return;
        }
        HistoryStackManager historyStackManager = dataServer.getGraffitiHistoryStack();
        if (historyStackManager != null) {
            HistoryStackManager.Entry addEntry = historyStackManager.getLeastAddEntry(getUid());
            boolean addEnable = addEntry != null;
            HistoryStackManager.Entry cancelEntry = historyStackManager.getLeastCancelEntry(getUid());
            boolean cancelEnable = cancelEntry != null;
            if (engine.getListener() != null) {
                engine.getListener().onGraffitiStackUpdate(addEnable, cancelEnable);
            }
        }
    }

    /**
     * Never returns null; with no engine the uid is the empty string.
     */
    protected String getUid() {
        String uid = "";
        if (engine != null) {
            uid = engine.getUid();
        }
        return uid;
    }

    /**
     * drawPointer has three values: null means nothing is drawn, true is used for message type 10
     * pointer objects, and false for pen point type 0. A custom drawable only counts when its
     * bounds are not empty; otherwise drawPointer stays null and nothing is drawn.
     */
    protected void onTempDraw(DrawActionParams entity) {
        Boolean drawPointer = null;
        if (entity != null && entity.getDrawableObject() != null) {
            WXWBAction lastAction = entity.getLastAction();
            if (lastAction != null) {
                final int pointType = lastAction.getPointType();
                // Message type 10 is checked before point type, so a type 10 action with point
                // type 0 never takes the pen branch.
                if (lastAction.getMessageType() == 10) {
                    if (entity.getDrawableObject() instanceof PointDrawableObj) {
                        WXTGraffitiEngine.CustomUI.DrawableDesc desc = engine.getCustomUI().getPointDrawable();
                        if (desc != null && desc.drawable != null && !desc.drawable.getBounds().isEmpty()) {
                            drawPointer = true;
                            ((PointDrawableObj) entity.getDrawableObject()).setDrawable(desc.drawable, desc.offsetX, desc.offsetY);
                        }
                    } else if (entity.getDrawableObject() instanceof LaserPointerDrawableObj) {
                        // Laser pointers need no custom drawable and are always drawn as pointers.
                        drawPointer = true;
                    }
                } else if (pointType == 0) {
                    // The pen branch casts straight to PointDrawableObj, so callers must pass one
                    // for point type 0.
                    WXTGraffitiEngine.CustomUI.DrawableDesc desc = engine.getCustomUI().getPenPointDrawable();
                    if (desc != null && desc.drawable != null && !desc.drawable.getBounds().isEmpty()) {
                        drawPointer = false;
                        ((PointDrawableObj) entity.getDrawableObject()).setDrawable(desc.drawable, desc.offsetX, desc.offsetY);
                    }
                }
            }
        }
        if (drawPointer != null) {
            RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
            if (canvasAction != null) {
                canvasAction.drawTempPoint(entity, drawPointer);
            }
        }
    }


    /**
     * Redraws all graffiti from the stack's painter list rather than only the changed lines;
     * nothing happens when updateGraffitiUI is false. Null records are skipped.
     */
    protected void executeGraffitiReset(WXWBAction action, boolean updateGraffitiUI) {
        if (!updateGraffitiUI) return;
        List<HistoryStackManager.LineIndexRecord> resultList = dataServer.getGraffitiHistoryStack().getGraphicsPainterList();
        List<DrawActionParams> outList = null;
        if (ListUtil.isNotEmpty(resultList)) {
            List<DrawActionParams> tempList = new ArrayList<>();
            for (HistoryStackManager.LineIndexRecord shapeRecord : resultList) {
                if (shapeRecord != null)
                    tempList.add(shapeRecord.toDrawEntity());
            }
            // An empty painter list leaves outList null, which onGraffitiReset turns into
            // clearGraffiti.
            outList = new ArrayList<>(tempList);
        }
        onGraffitiReset(outList);
    }

    /**
     * Null and empty lists both clear the graffiti layer; the stack state is refreshed even when
     * no canvas action is set.
     */
    protected void onGraffitiReset(List<DrawActionParams> entityList) {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            if (ListUtil.isEmpty(entityList)) {
                canvasAction.clearGraffiti();
            } else {
                canvasAction.resetGraffiti(entityList);
            }
        }
        updateGraffitiStackState();
    }

    /**
     * Returns just the keys of the map, in HashMap iteration order, which is unspecified; null or
     * empty input gives null.
     */
    protected List<HistoryStackManager.LineIndexRecord> getMoveLineIndexRecordFromEntry(HashMap<HistoryStackManager.LineIndexRecord, List<WXWBAction.Offset>> moveOffsetMap) {
        List<HistoryStackManager.LineIndexRecord> moveList = null;
        if (moveOffsetMap == null || moveOffsetMap.size() == 0) {
            return null;
        }
        moveList = new ArrayList<>();
        for (Map.Entry<HistoryStackManager.LineIndexRecord, List<WXWBAction.Offset>> entry : moveOffsetMap.entrySet()) {
            HistoryStackManager.LineIndexRecord record = entry.getKey();
            moveList.add(record);
        }
        return moveList;
    }

    /**
     * 获取删除
     */
    protected List<HistoryStackManager.LineIndexRecord> getDeleteLineIndexRecordFromEntry(HistoryStackManager.Entry entry) {
        // Always returns a new list, empty when there is no delete data, so callers can iterate
        // without a null check; entry itself must not be null.
        List<HistoryStackManager.LineIndexRecord> deleteList = new ArrayList<>();
        if (entry.lassoDeleteShapeData == null || entry.lassoDeleteShapeData.isEmpty()) {
            return deleteList;
        }
        for (HistoryStackManager.LineIndexRecord record : entry.lassoDeleteShapeData) {
            deleteList.add(record);
        }
        return deleteList;
    }

    /**
     * 获取复制
     */
    protected List<HistoryStackManager.LineIndexRecord> getCopyLineIndexRecordFromEntry(HistoryStackManager.Entry entry) {
        // Copies records from the second element of lassoCopyData into a new list; a missing pair
        // or an empty second element gives an empty list, never null.
        List<HistoryStackManager.LineIndexRecord> copyList = new ArrayList<>();
        if (entry.lassoCopyData == null || ListUtil.isEmpty(entry.lassoCopyData.second)) {
            return copyList;
        }
        for (HistoryStackManager.LineIndexRecord record : entry.lassoCopyData.second) {
            copyList.add(record);
        }
        return copyList;
    }


    /**
     * The renderer is called even when resultList is null or empty, with an empty list. Elements
     * must not be null, since toDrawEntity is called on each and, unlike executeGraffitiReset,
     * none are skipped.
     */
    protected void executeShapeUpdate(List<HistoryStackManager.LineIndexRecord> resultList, boolean updateGraffitiUI) {
        if (!updateGraffitiUI) return;
        List<DrawActionParams> outList = new ArrayList<>();
        if (!ListUtil.isEmpty(resultList)) {
            for (int i = 0; i < resultList.size(); i++) {
                outList.add(resultList.get(i).toDrawEntity());
            }
        }
        onShapeUpdate(outList);
    }

    /**
     * Same conversion as executeShapeUpdate but ends in a delete; a null list from
     * getDeleteLineIndexRecord becomes a delete call with an empty list.
     */
    protected void executeShapeDelete(List<HistoryStackManager.LineIndexRecord> resultList, boolean updateGraffitiUI) {
        if (!updateGraffitiUI) return;
        List<DrawActionParams> outList = new ArrayList<>();
        if (!ListUtil.isEmpty(resultList)) {
            for (int i = 0; i < resultList.size(); i++) {
                outList.add(resultList.get(i).toDrawEntity());
            }
        }
        onShapeDelete(outList);
    }

    /**
     * The list form only forwards to the canvas; unlike the single-entity form it does not set
     * cursor drawables.
     */
    protected void onShapeUpdate(List<DrawActionParams> entityList) {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.updateShapeList(entityList);
        }
    }

    /**
     * After a single shape is updated, the custom shape cursor is attached to it.
     */
    protected void onShapeUpdate(DrawActionParams entity) {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.updateShape(entity);
        }
        setShapeCursorDrawable(entity);
    }

    protected void onShapeDelete(List<DrawActionParams> entityList) {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.deleteShapeList(entityList);
        }
    }

    protected void onShapeDelete(DrawActionParams entity) {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.deleteShape(entity);
        }
        setShapeCursorDrawable(entity);
    }

    /**
     * Only BaseShape drawables get the cursor, and only when the custom cursor drawable has
     * non-empty bounds.
     */
    private void setShapeCursorDrawable(DrawActionParams entity) {
        if (entity != null) {
            DrawableObject drawableObject = entity.getDrawableObject();
            if (drawableObject instanceof BaseShape) {
                WXTGraffitiEngine.CustomUI.DrawableDesc desc = engine.getCustomUI().getShapeCursorDrawable();
                if (desc != null && desc.drawable != null && !desc.drawable.getBounds().isEmpty()) {
                    ((BaseShape) drawableObject).setCursorDrawable(desc.drawable);
                }
            }
        }
    }

}
