/*
 * Applies batch edits on lasso selections to the graffiti and shape history stacks, then refreshes
 * the canvas. onSignalAction dispatches on the action's point type: 1002 deletes, 1001 moves, 1003
 * copies a list of child actions, 1004 scales and 1005 restyles. Each branch first changes the
 * matching history stack through dataServer and then redraws. Graffiti are redrawn as a whole list
 * through executeGraffitiReset, while shapes are updated or removed only for the affected records.
 * Moves and scales share a 300 ms throttle kept in two timestamp fields, and an action for which
 * PointDataUtils reports an end point passes it regardless.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.process.HistoryStackManager;
import com.evrirex.lib.graffiti.utils.ListUtil;
import com.evrirex.lib.graffiti.utils.PointDataUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BatchActionPipe extends CommonPipe {

    /**
     * Factory registered for message type 18; each create call returns a new pipe, so the throttle
     * timestamps below belong to that instance.
     */
    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new BatchActionPipe();
        }

        @Override
        public int messageType() {
            return 18;
        }
    };

    /**
     * Time in milliseconds of the last move that passed the throttle; -1 means none yet, which
     * lets the first move through.
     */
    private long mLastExecuteTime = -1;
    /**
     * Same as mLastExecuteTime but for scaling, so moves and scales are throttled independently.
     */
    private long mLastScaleExecuteTime = -1;

    /**
     * Actions whose point type is not one of the five handled here are ignored.
     */
    @Override
    protected void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        if (action.getPointType() == 1002) {
            // 批量删除
            if (action.getSelectAreaConfig() != null) {
                // lassoDelete
                long[] deleteGraffitiIndexs = action.getSelectAreaConfig().getLineIndexs();
                if (deleteGraffitiIndexs != null && deleteGraffitiIndexs.length > 0) {
                    // The graffiti stack deletes the selection itself; graffiti are then redrawn
                    // from the stack's remaining list rather than removed one by one.
                    dataServer.getGraffitiHistoryStack().deleteSelectAndSave(action);
                    executeGraffitiReset(action, updateGraffitiUI);
                }
                long[] deleteShapeIndexs = action.getSelectAreaConfig().getShapeIndexs();
                if (deleteShapeIndexs != null && deleteShapeIndexs.length > 0) {
                    // Shape records are looked up before shapeDeleteSelectAndSave runs, so the
                    // list reflects the stack as it was before the delete and can be handed to the
                    // renderer for removal.
                    List<HistoryStackManager.LineIndexRecord> deleteShapeList = getDeleteLineIndexRecord(action.getUid(), deleteShapeIndexs, dataServer.getShapeHistoryStack());
                    dataServer.getShapeHistoryStack().shapeDeleteSelectAndSave(action);
                    executeShapeDelete(deleteShapeList, updateGraffitiUI);
                }
            }
        } else if (action.getPointType() == 1001) {
            // 批量移动
            if (action.getLineIndex() > 0 && action.getSelectAreaConfig() != null) {
                // A lineIndex of zero or below, or a missing selection config, skips the move
                // entirely.
                Map<Long, WXWBAction.Offset> graffitiLineOffsetMap = action.getSelectAreaConfig().getLineOffsetMap();
                List<HistoryStackManager.LineIndexRecord> shapeEntries = null;

                boolean canExecuteGraffiti = false;
                boolean canExecuteShape = false;
                // Both flags are set together. With the last move at t=1000, a move at t=1200 is
                // dropped unless it carries an end point, while one at t=1301 passes; an action
                // with an end point is applied even inside the window.
                if (canExecuteGraffitiAndShape() || PointDataUtils.existActionEndPoint(action)) {
                    canExecuteGraffiti = true;
                    canExecuteShape = true;
                }
                // When throttled, lassoMove is not called, so this action's offsets are not
                // applied to the stack.
                boolean hasMoveGraffiti = graffitiLineOffsetMap != null && !graffitiLineOffsetMap.isEmpty() && canExecuteGraffiti;
                if (hasMoveGraffiti) {
                    // The flag stays true only if lassoMove reports moved records.
                    hasMoveGraffiti = ListUtil.isNotEmpty(dataServer.getGraffitiHistoryStack().lassoMove(action, graffitiLineOffsetMap));
                }

                Map<Long, WXWBAction.Offset> shapeLineOffsetMap = action.getSelectAreaConfig().getLayerOffsetMap();
                boolean hasMoveShape = shapeLineOffsetMap != null && !shapeLineOffsetMap.isEmpty() && canExecuteShape;
                if (hasMoveShape) {
                    // Shape entries are kept because executeShapeUpdate redraws just these
                    // records.
                    shapeEntries = dataServer.getShapeHistoryStack().lassoMove(action, shapeLineOffsetMap);
                    hasMoveShape = ListUtil.isNotEmpty(shapeEntries);
                }
                if (hasMoveGraffiti) {
                    executeGraffitiReset(action, updateGraffitiUI);
                }
                if (hasMoveShape) {
                    executeShapeUpdate(shapeEntries, updateGraffitiUI);
                }
                // The timestamp is refreshed whenever the throttle passed, even if neither offset
                // map held anything.
                if (canExecuteGraffiti || canExecuteShape) {
                    mLastExecuteTime = System.currentTimeMillis();
                }
            }
        } else if (action.getPointType() == 1003) {
            List<WXWBAction> dataList = null;
            // A failure in getBatchData is printed and leaves dataList null, which makes the whole
            // copy branch a no-op.
            try {
                dataList = action.getBatchData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dataList != null) {
                List<HistoryStackManager.LineIndexRecord> graffitiRecordList = new ArrayList<>();
                List<HistoryStackManager.LineIndexRecord> shapeRecordList = new ArrayList<>();
                // Children are handled by message type: 2 goes to the shape stack, 3 to the
                // graffiti stack, and any other type is skipped.
                for (int i = 0; i < dataList.size(); i++) {
                    WXWBAction childAction = dataList.get(i);
                    int type = childAction.getMessageType();
                    // A new record and drawable are built for every child from the child's own
                    // data; a null drawable just skips setActionData.
                    HistoryStackManager.LineIndexRecord indexRecord = buildLineIndexRecordByWXWBAction(childAction);
                    // Shape children are written to the shape stack right away with shapeUpdate
                    // and then registered per child with lassoCopy; graffiti children only get the
                    // per-child lassoCopy.
                    if (type == 2) {
                        if (indexRecord.getDrawableObject() != null)
                            indexRecord.getDrawableObject().setActionData(childAction);
                        dataServer.getShapeHistoryStack().shapeUpdate(indexRecord);
                        shapeRecordList.add(indexRecord);
                        dataServer.getShapeHistoryStack().lassoCopy(childAction, indexRecord);
                    } else if (type == 3) {
                        if (indexRecord.getDrawableObject() != null)
                            indexRecord.getDrawableObject().setActionData(childAction);
                        graffitiRecordList.add(indexRecord);
                        dataServer.getGraffitiHistoryStack().lassoCopy(childAction, indexRecord);
                    }
                }
                // After the loop, each non-empty batch is recorded again as a whole against the
                // parent action; graffiti are then redrawn as a full list.
                if (ListUtil.isNotEmpty(graffitiRecordList)) {
                    dataServer.getGraffitiHistoryStack().lassoCopy(action, graffitiRecordList);
                    executeGraffitiReset(action, updateGraffitiUI);
                }
                // Shapes are pushed to the renderer only when at least one shape child existed, so
                // a graffiti-only copy leaves shapes untouched.
                if (ListUtil.isNotEmpty(shapeRecordList)) {
                    dataServer.getShapeHistoryStack().lassoCopy(action, shapeRecordList);
                    executeShapeUpdate(shapeRecordList, updateGraffitiUI);
                }
            }
        } else if (action.getPointType() == 1004) {
            handleBatchScaling(action, updateGraffitiUI);
        } else if (action.getPointType() == 1005) {
            handleBatchUpdateStyle(action, updateGraffitiUI);
        }
    }

    /**
     * Scaling needs a positive lineIndex and a selection config. Unlike moving, lassoScaling runs
     * on both stacks even when throttled; the throttle only decides whether the canvas is redrawn
     * for this action.
     */
    private void handleBatchScaling(WXWBAction action, boolean updateGraffitiUI) {
        if (action != null && action.getLineIndex() > 0 && action.getSelectAreaConfig() != null) {
            WXWBAction.SelectAreaConfig selectAreaConfig = action.getSelectAreaConfig();
            List<HistoryStackManager.LineIndexRecord> shapeEntries = null;
            boolean canExecuteGraffiti = false;
            // Same 300 ms window as moves but tracked in mLastScaleExecuteTime; the end point is
            // read from the selection's point action rather than from the action itself.
            if (canExecuteScale() || PointDataUtils.existScaleActionEndPoint(selectAreaConfig.getPointAction())) {
                canExecuteGraffiti = true;
            }
            long[] graffitiIndexs = selectAreaConfig.getLineIndexs();
            boolean hasScalingGraffiti = false;
            if (graffitiIndexs != null && graffitiIndexs.length > 0) {
                if (ListUtil.isNotEmpty(dataServer.getGraffitiHistoryStack().lassoScaling(action, graffitiIndexs))) {
                    hasScalingGraffiti = true;
                    // A graffiti redraw happens only when records were scaled and the throttle
                    // passed.
                    hasScalingGraffiti = hasScalingGraffiti && canExecuteGraffiti;
                }
            }
            boolean hasScalingShape = false;
            long[] shapeIndexs = selectAreaConfig.getShapeIndexs();
            if (shapeIndexs != null && shapeIndexs.length > 0) {
                shapeEntries = dataServer.getShapeHistoryStack().lassoScaling(action, shapeIndexs);
                if (ListUtil.isNotEmpty(shapeEntries)) {
                    hasScalingShape = true;
                    hasScalingShape = hasScalingShape && canExecuteGraffiti;
                }
            }
            if (hasScalingGraffiti) {
                executeGraffitiReset(action, updateGraffitiUI);
            }
            if (hasScalingShape) {
                executeShapeUpdate(shapeEntries, updateGraffitiUI);
            }
            // The scale timestamp is refreshed whenever the throttle passed, whether or not
            // anything was scaled.
            if (canExecuteGraffiti) {
                mLastScaleExecuteTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Maps each index to the history entry keyed by id, underscore and index; for example, id "u1"
     * with index 7 gives key "u1_7". Indices without an entry or without an action record are
     * skipped. Returns null when indexs is null or empty or the stack has no graphics map;
     * executeShapeDelete accepts that null.
     */
    private List<HistoryStackManager.LineIndexRecord> getDeleteLineIndexRecord(String courseId, long[] indexs, HistoryStackManager manager) {
        List<HistoryStackManager.LineIndexRecord> deleteList = null;
        if (indexs != null && indexs.length != 0) {
            LinkedHashMap<String, HistoryStackManager.Entry> historyGraphics = manager.getHistoryGraphics();
            if (historyGraphics == null) return null;
            deleteList = new ArrayList<>();
            for (int i = 0, size = indexs.length; i < size; i++) {
                // intern() makes equal keys share one String instance; the map lookup itself works
                // by equals either way.
                String hashkey = (courseId + "_" + indexs[i]).intern();
                HistoryStackManager.Entry temp = historyGraphics.get(hashkey);
                if (temp != null && temp.actionRecord != null)
                    deleteList.add(temp.actionRecord);
            }
        }
        return deleteList;
    }

    /**
     * True when no move has run yet or more than 300 ms have passed; a gap of exactly 300 ms is
     * still too soon.
     */
    private boolean canExecuteGraffitiAndShape() {
        long now = System.currentTimeMillis();
        return mLastExecuteTime == -1 || now - mLastExecuteTime > 300;
    }

    private boolean canExecuteScale() {
        long now = System.currentTimeMillis();
        return mLastScaleExecuteTime == -1 || now - mLastScaleExecuteTime > 300;
    }

    /**
     * Restyles each child against its own stack. Shape results from all children are merged so the
     * renderer gets one update call, and graffiti are redrawn once at the end if any child changed
     * them. A failing or empty batch does nothing.
     */
    private void handleBatchUpdateStyle(WXWBAction action, boolean updateGraffitiUI) {
        List<WXWBAction> dataList = null;
        try {
            dataList = action.getBatchData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ListUtil.isNotEmpty(dataList)) {
            List<HistoryStackManager.LineIndexRecord> shapeEntries = new ArrayList<>();
            boolean hasUpdateStyleGraffiti = false;
            boolean hasUpdateStyleShape = false;
            for (int i = 0; i < dataList.size(); i++) {
                WXWBAction childAction = dataList.get(i);
                int messageType = childAction.getMessageType();
                if (messageType == 2) {
                    List<HistoryStackManager.LineIndexRecord> childShapeEntries = dataServer.getShapeHistoryStack().lassoUpdateStyle(action, childAction);
                    if (ListUtil.isNotEmpty(childShapeEntries)) {
                        shapeEntries.addAll(childShapeEntries);
                        hasUpdateStyleShape = true;
                    }
                } else if (messageType == 3) {
                    if (ListUtil.isNotEmpty(dataServer.getGraffitiHistoryStack().lassoUpdateStyle(action, childAction))) {
                        hasUpdateStyleGraffiti = true;
                    }
                }
            }
            if (hasUpdateStyleGraffiti) {
                executeGraffitiReset(action, updateGraffitiUI);
            }
            if (hasUpdateStyleShape) {
                executeShapeUpdate(shapeEntries, updateGraffitiUI);
            }
        }
    }

    /**
     * The drawable comes from the engine's factory by the child's point type and may be null; when
     * present it is given this pipe's local canvas size.
     */
    private HistoryStackManager.LineIndexRecord buildLineIndexRecordByWXWBAction(WXWBAction childAction) {
        DrawableObject drawableObject = engine.getDrawableOBJFactory().onFactory(childAction.getPointType());
        if (drawableObject != null) {
            drawableObject.setLocalCanvasSize(localCanvasSize);
        }
        // The record is keyed by HistoryStackManager.getActionKey of the child and keeps the child
        // action itself as its data.
        return new HistoryStackManager.LineIndexRecord(HistoryStackManager.getActionKey(childAction), childAction.getUid(), childAction.getLineIndex(), drawableObject, childAction);
    }
}
