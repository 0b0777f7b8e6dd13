/*
 * Handles undo for the sender's uid across the stroke and shape histories. It finds the sender's
 * latest candidate entry in each layer and undoes whichever was stamped more recently. It then
 * resets the strokes, or, for shapes, splits the entry's records by their visibility after the
 * change into deletes and updates. RecoverPipe reuses all of this with redo() returning true.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;
import com.evrirex.lib.graffiti.process.HistoryStackManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 撤销：发信令的用户最近一次操作（画一笔、套索删除、复制、移动、缩放、改样式），笔迹层和图形层里取最近的
 */
public class CancelPipe extends CommonPipe {

    /**
     * Serves message type 1.
     */
    static ExtensionFactory FACTORY = new ExtensionFactory() {
        @Override
        public Extension create() {
            return new CancelPipe();
        }

        @Override
        public int messageType() {
            return 1;
        }
    };

    /**
     * false 撤销, true 恢复（RecoverPipe）
     */
    protected boolean redo() {
        return false;
    }

    @Override
    protected void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI) {
        String uid = action.getUid();
        HistoryStackManager graffitiStack = dataServer.getGraffitiHistoryStack();
        HistoryStackManager shapeStack = dataServer.getShapeHistoryStack();
        // For undo the candidates are the tops of the add stacks; for redo they are the tops of
        // the cancel stacks, whose stamps were renewed when they were cancelled.
        HistoryStackManager.Entry graffitiEntry = redo() ? graffitiStack.getLeastCancelEntry(uid) : graffitiStack.getLeastAddEntry(uid);
        HistoryStackManager.Entry shapeEntry = redo() ? shapeStack.getLeastCancelEntry(uid) : shapeStack.getLeastAddEntry(uid);
        if (graffitiEntry == null && shapeEntry == null) {
            // Neither layer has anything for this user, so the action is marked not accepted and
            // nothing changes.
            event.getResult().setAccepted(false);
            return;
        }
        // Stamps come from one counter shared by both histories, so they compare across layers. A
        // null shape entry counts as older.
        if (graffitiEntry != null && graffitiEntry.isNewerThan(shapeEntry)) {
            if (redo()) {
                graffitiStack.recover(uid);
            } else {
                graffitiStack.cancel(uid);
            }
            executeGraffitiReset(action, updateGraffitiUI);
            return;
        }
        // Non-null here, because reaching this line means the shape stack had a candidate.
        HistoryStackManager.Entry entry = redo() ? shapeStack.recover(uid) : shapeStack.cancel(uid);
        List<HistoryStackManager.LineIndexRecord> shown = new ArrayList<>();
        List<HistoryStackManager.LineIndexRecord> hidden = new ArrayList<>();
        // Visibility is read after cancel or recover has already applied the entry. Undoing an
        // added shape hides it and sends it to delete. Undoing a lasso delete shows the records
        // again and sends them to update. A move or style change keeps them visible, so they go to
        // update.
        for (HistoryStackManager.LineIndexRecord record : entry.getRecords()) {
            if (record.isVisible()) {
                shown.add(record);
            } else {
                hidden.add(record);
            }
        }
        if (!hidden.isEmpty()) {
            executeShapeDelete(hidden, updateGraffitiUI);
        }
        if (!shown.isEmpty()) {
            executeShapeUpdate(shown, updateGraffitiUI);
        }
    }
}
