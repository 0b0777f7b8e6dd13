/*
 * Keeps one layer's drawing history and per-user undo and redo stacks. Records live in
 * historyGraphics under uid_lineIndex, in the order first added. Each undoable user action becomes
 * an Entry pushed on that user's add stack. cancel and recover move entries between the add and
 * cancel stacks, while Entry.apply flips visibility, lasso transforms or style on the affected
 * records. getGraphicsPainterList and LineIndexRecord.toDrawEntity are the read side: the visible
 * records in order, and each record's drawable inside its lasso transform.
 */
package com.evrirex.lib.graffiti.process;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Pair;

import com.evrirex.lib.graffiti.LocalCanvasSize;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.draw.DrawableObject;
import com.evrirex.lib.graffiti.draw.DrawableOBJFactory;
import com.evrirex.lib.graffiti.entity.DrawActionParams;
import com.evrirex.lib.graffiti.entity.LassoHistoryBean;
import com.evrirex.lib.graffiti.utils.LogMove;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 一层（笔迹或图形）的历史：每一笔的记录（键 uid_lineIndex），和每个用户可撤销（add）、可恢复（cancel）
 * 的操作栈。套索移动和缩放不改笔迹本身，而是按套索操作的 lineIndex 记在每一笔上，绘制时叠加。
 */
public class HistoryStackManager {

    /**
     * Entry kinds; the kind decides what getRecords returns and what apply changes.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_DELETE = 1;
    private static final int TYPE_COPY = 2;
    private static final int TYPE_LASSO = 3;
    private static final int TYPE_STYLE = 4;
    /**
     * 入栈的次序，笔迹和图形两个历史共用：撤销、恢复时取两层里最近入栈的
     */
    private static final AtomicLong STAMP = new AtomicLong();

    /**
     * Insertion-ordered, so drawing order follows the first time each key was put; putting an
     * existing key again keeps its place.
     */
    private final LinkedHashMap<String, Entry> historyGraphics = new LinkedHashMap<>();
    /**
     * Per-uid undo stacks, newest last.
     */
    private final Map<String, LinkedList<Entry>> addStacks = new HashMap<>();
    /**
     * Per-uid redo stacks, filled only by cancel and cleared by any new push from that uid.
     */
    private final Map<String, LinkedList<Entry>> cancelStacks = new HashMap<>();
    /**
     * 进行中的套索移动、缩放：同一次套索操作（uid_lineIndex）的后续信令只更新偏移，不再入栈
     */
    private final Map<String, Entry> lassoEntries = new HashMap<>();

    /**
     * uid "u1" and lineIndex 7 give "u1_7".
     */
    public static String getActionKey(WXWBAction action) {
        // Interned so equal keys are one String instance. findVisible builds keys the same way and
        // must keep this format.
        return (action.getUid() + "_" + action.getLineIndex()).intern();
    }

    /**
     * Returns the live map itself, so later changes made by the manager show through it.
     */
    public synchronized LinkedHashMap<String, Entry> getHistoryGraphics() {
        return historyGraphics;
    }

    /**
     * 一笔的信令：这一笔的第一条信令新建记录（isNew[0] = true）并入撤销栈，之后的信令接到同一笔上。
     * 工厂给不出这种点类型的对象时返回 null。
     */
    public synchronized LineIndexRecord record(WXWBAction action, boolean[] isNew, LocalCanvasSize localCanvasSize, DrawableOBJFactory factory) {
        // Every signal of one stroke has this key, so only the first one reaches the factory.
        String key = getActionKey(action);
        Entry entry = historyGraphics.get(key);
        // Later signals are appended to the existing record, and the drawable gets the styled
        // action if the record has been restyled.
        if (entry != null && entry.actionRecord != null) {
            isNew[0] = false;
            entry.actionRecord.addAction(action);
            return entry.actionRecord;
        }
        // A null factory or an unknown point type records nothing and pushes nothing.
        DrawableObject drawableObject = factory == null ? null : factory.onFactory(action.getPointType());
        if (drawableObject == null) {
            return null;
        }
        drawableObject.setLocalCanvasSize(localCanvasSize);
        LineIndexRecord record = new LineIndexRecord(key, action.getUid(), action.getLineIndex(), drawableObject, action);
        drawableObject.setActionData(action);
        entry = new Entry(TYPE_ADD, action.getUid());
        entry.actionRecord = record;
        historyGraphics.put(key, entry);
        // Pushing also clears this user's redo stack.
        push(entry);
        isNew[0] = true;
        return record;
    }

    /**
     * 图形的新状态：同键的记录被替换
     */
    public synchronized void shapeUpdate(LineIndexRecord record) {
        // The record under the same key is replaced without pushing. An existing Entry is reused,
        // so an undo entry already on the stack now acts on the new record, and the key keeps its
        // drawing position.
        Entry entry = historyGraphics.get(record.key);
        if (entry == null) {
            // A key never seen before gets an Entry that is stored but never pushed, so it cannot
            // be undone on its own.
            entry = new Entry(TYPE_ADD, record.uid);
        }
        entry.actionRecord = record;
        historyGraphics.put(record.key, entry);
    }

    /**
     * 套索删除选中的笔迹
     */
    public void deleteSelectAndSave(WXWBAction action) {
        deleteAndSave(action, action.getSelectAreaConfig().getLineIndexs());
    }

    /**
     * 套索删除选中的图形
     */
    public void shapeDeleteSelectAndSave(WXWBAction action) {
        deleteAndSave(action, action.getSelectAreaConfig().getShapeIndexs());
    }

    private synchronized void deleteAndSave(WXWBAction action, long[] indexs) {
        List<LineIndexRecord> deleted = new ArrayList<>();
        // Only records currently visible under the sender's uid are taken; indexes with no visible
        // record are ignored.
        for (LineIndexRecord record : findVisible(action.getUid(), indexs)) {
            record.visible = false;
            deleted.add(record);
        }
        // Nothing is pushed when no record matched, so an undo never lands on an empty delete.
        if (!deleted.isEmpty()) {
            Entry entry = new Entry(TYPE_DELETE, action.getUid());
            entry.lassoDeleteShapeData = deleted;
            push(entry);
        }
    }

    /**
     * 套索复制：带一条记录时把复制出的这一笔记入（不入栈），带列表时整次复制作为一个操作入栈
     */
    public synchronized void lassoCopy(WXWBAction action, LineIndexRecord record) {
        // Stored under the copy's own key but not pushed; the list overload pushes the single
        // entry whose undo hides all the copies.
        Entry entry = new Entry(TYPE_ADD, action.getUid());
        entry.actionRecord = record;
        historyGraphics.put(record.key, entry);
    }

    public synchronized void lassoCopy(WXWBAction action, List<LineIndexRecord> records) {
        Entry entry = new Entry(TYPE_COPY, action.getUid());
        // The list is copied, so later changes to the caller's list do not change what undo hides.
        entry.lassoCopyData = new Pair<>(action, new ArrayList<>(records));
        push(entry);
    }

    /**
     * 套索移动：offsetMap 的键是被移动的 lineIndex，偏移是这次套索操作开始以来的总偏移
     */
    public synchronized List<LineIndexRecord> lassoMove(WXWBAction action, Map<Long, WXWBAction.Offset> offsetMap) {
        List<LineIndexRecord> moved = new ArrayList<>();
        for (Map.Entry<Long, WXWBAction.Offset> offset : offsetMap.entrySet()) {
            // Indexes are looked up under the lasso sender's uid.
            for (LineIndexRecord record : findVisible(action.getUid(), new long[]{offset.getKey()})) {
                // putLasso replaces this lasso's earlier offset on the record instead of adding to
                // it, because offsets are totals: signals of 10 and then 25 leave 25, not 35.
                putLasso(action, record, new LassoHistoryBean.BatchMoveEntity(offset.getValue().getOffsetX(), offset.getValue().getOffsetY()));
                if (record.drawableObject != null) {
                    LogMove.logMapW(record, record.lassoMap);
                }
                moved.add(record);
            }
        }
        return moved;
    }

    /**
     * 套索缩放（和旋转）选中的 lineIndex
     */
    public synchronized List<LineIndexRecord> lassoScaling(WXWBAction action, long[] indexs) {
        List<LineIndexRecord> scaled = new ArrayList<>();
        LassoHistoryBean.BatchScaleEntity scale = action.getSelectAreaConfig().getScale();
        // Without a scale, nothing changes and nothing is pushed.
        if (scale == null) {
            return scaled;
        }
        for (LineIndexRecord record : findVisible(action.getUid(), indexs)) {
            putLasso(action, record, scale);
            scaled.add(record);
        }
        return scaled;
    }

    private void putLasso(WXWBAction action, LineIndexRecord record, LassoHistoryBean.BaseLassoEntity lassoEntity) {
        // The lasso action's own key identifies the whole operation, so its later signals find the
        // same entry.
        String lassoKey = getActionKey(action);
        Entry entry = lassoEntries.get(lassoKey);
        // The first signal of a lasso operation creates and pushes its entry; later ones only
        // update transforms.
        if (entry == null) {
            entry = new Entry(TYPE_LASSO, action.getUid());
            entry.lassoIndex = action.getLineIndex();
            lassoEntries.put(lassoKey, entry);
            push(entry);
        }
        // The value stays null until undo stores the removed transform there. The containsKey
        // check keeps an already-listed record's value from being reset.
        if (!entry.lassoRecords.containsKey(record)) {
            entry.lassoRecords.put(record, null);
        }
        // Keyed by the lasso's lineIndex, so each lasso operation contributes one transform per
        // record.
        record.lassoMap.put(action.getLineIndex(), lassoEntity);
    }

    /**
     * 改样式：child 指定一笔（它的 uid 和 lineIndex）和新的线宽、颜色、线型
     */
    public synchronized List<LineIndexRecord> lassoUpdateStyle(WXWBAction action, WXWBAction child) {
        List<LineIndexRecord> updated = new ArrayList<>();
        // Looked up by the child's uid and lineIndex, not the sender's.
        Entry graphic = historyGraphics.get(getActionKey(child));
        if (graphic == null || graphic.actionRecord == null || !graphic.actionRecord.visible) {
            return updated;
        }
        LineIndexRecord record = graphic.actionRecord;
        Entry entry = new Entry(TYPE_STYLE, action.getUid());
        entry.actionRecord = record;
        // The previous style, or null for the action's original style, kept so undo can restore
        // it.
        entry.styleBefore = record.style;
        entry.styleAfter = child;
        // Each call pushes its own entry, so restyling the same stroke twice takes two undos.
        record.applyStyle(child);
        push(entry);
        updated.add(record);
        return updated;
    }

    /**
     * 当前显示的记录，按记入的顺序
     */
    public synchronized List<LineIndexRecord> getGraphicsPainterList() {
        List<LineIndexRecord> list = new ArrayList<>();
        // Follows the insertion order of historyGraphics and skips hidden records.
        for (Entry entry : historyGraphics.values()) {
            if (entry.actionRecord != null && entry.actionRecord.visible) {
                list.add(entry.actionRecord);
            }
        }
        return list;
    }

    /**
     * 这个用户最近一次可撤销的操作
     */
    public synchronized Entry getLeastAddEntry(String uid) {
        LinkedList<Entry> stack = addStacks.get(uid);
        return stack == null || stack.isEmpty() ? null : stack.getLast();
    }

    /**
     * 这个用户最近一次可恢复（已撤销）的操作
     */
    public synchronized Entry getLeastCancelEntry(String uid) {
        LinkedList<Entry> stack = cancelStacks.get(uid);
        return stack == null || stack.isEmpty() ? null : stack.getLast();
    }

    /**
     * 撤销这个用户最近一次操作；没有可撤销的返回 null
     */
    public synchronized Entry cancel(String uid) {
        Entry entry = getLeastAddEntry(uid);
        if (entry == null) {
            return null;
        }
        // The same entry getLeastAddEntry returned, so this stack exists and is not empty.
        addStacks.get(uid).removeLast();
        stack(cancelStacks, uid).add(entry);
        // Restamped so a later redo compares by when this was undone, not when it was first done.
        entry.stamp = STAMP.incrementAndGet();
        // Runs after the stacks move, inside the same lock.
        entry.apply(false);
        return entry;
    }

    /**
     * 恢复这个用户最近一次撤销；没有可恢复的返回 null
     */
    public synchronized Entry recover(String uid) {
        Entry entry = getLeastCancelEntry(uid);
        if (entry == null) {
            return null;
        }
        cancelStacks.get(uid).removeLast();
        stack(addStacks, uid).add(entry);
        entry.stamp = STAMP.incrementAndGet();
        entry.apply(true);
        return entry;
    }

    /**
     * 新操作入撤销栈，这个用户已撤销的操作不能再恢复
     */
    private void push(Entry entry) {
        // Stamps come from the shared counter, so entries in both histories are totally ordered.
        entry.stamp = STAMP.incrementAndGet();
        stack(addStacks, entry.uid).add(entry);
        // Only this uid's redo history is dropped; other users can still redo.
        LinkedList<Entry> cancelled = cancelStacks.get(entry.uid);
        if (cancelled != null) {
            cancelled.clear();
        }
    }

    private static LinkedList<Entry> stack(Map<String, LinkedList<Entry>> stacks, String uid) {
        LinkedList<Entry> stack = stacks.get(uid);
        if (stack == null) {
            stack = new LinkedList<>();
            stacks.put(uid, stack);
        }
        return stack;
    }

    private List<LineIndexRecord> findVisible(String uid, long[] indexs) {
        List<LineIndexRecord> list = new ArrayList<>();
        if (indexs == null) {
            return list;
        }
        for (long index : indexs) {
            // Same key format as getActionKey.
            Entry entry = historyGraphics.get((uid + "_" + index).intern());
            // Hidden records, whether undone adds or deleted ones, are skipped.
            if (entry != null && entry.actionRecord != null && entry.actionRecord.visible) {
                list.add(entry.actionRecord);
            }
        }
        return list;
    }

    /**
     * 一个操作：画一笔（actionRecord）、套索删除（lassoDeleteShapeData）、复制（lassoCopyData）、
     * 移动或缩放（lassoIndex 记在哪些笔上）、改样式
     */
    public static class Entry {
        private final int type;
        private final String uid;
        public LineIndexRecord actionRecord;
        public List<LineIndexRecord> lassoDeleteShapeData;
        public Pair<WXWBAction, List<LineIndexRecord>> lassoCopyData;
        /**
         * The lassoMap key this entry adds to each record; set only for TYPE_LASSO.
         */
        private long lassoIndex;
        /**
         * 移动或缩放过的笔，值是撤销时取下的偏移（恢复时放回）
         */
        private final LinkedHashMap<LineIndexRecord, LassoHistoryBean.BaseLassoEntity> lassoRecords = new LinkedHashMap<>();
        private WXWBAction styleBefore;
        private WXWBAction styleAfter;
        /**
         * Set on push and renewed on each cancel or recover.
         */
        private long stamp;

        Entry(int type, String uid) {
            this.type = type;
            this.uid = uid;
        }

        /**
         * 是否比 other（可为 null）后入栈
         */
        public boolean isNewerThan(Entry other) {
            // A null other counts as older, so a lone entry always wins.
            return other == null || stamp > other.stamp;
        }

        /**
         * 这个操作改动的记录
         */
        public List<LineIndexRecord> getRecords() {
            // TYPE_ADD and TYPE_STYLE fall to the default and return the single actionRecord.
            switch (type) {
                case TYPE_DELETE:
                    return lassoDeleteShapeData;
                case TYPE_COPY:
                    return lassoCopyData.second;
                case TYPE_LASSO:
                    // A copy, so callers cannot change the entry's set of records.
                    return new ArrayList<>(lassoRecords.keySet());
                default:
                    return Collections.singletonList(actionRecord);
            }
        }

        /**
         * redo true 重做这个操作，false 撤销它
         */
        private void apply(boolean redo) {
            switch (type) {
                case TYPE_ADD:
                    // Undoing an add hides the record; it stays in historyGraphics so redo can
                    // show it again.
                    actionRecord.visible = redo;
                    break;
                case TYPE_DELETE:
                    for (LineIndexRecord record : lassoDeleteShapeData) {
                        // The inverse of an add: undo shows the deleted records again.
                        record.visible = !redo;
                    }
                    break;
                case TYPE_COPY:
                    for (LineIndexRecord record : lassoCopyData.second) {
                        record.visible = redo;
                    }
                    break;
                case TYPE_LASSO:
                    for (Map.Entry<LineIndexRecord, LassoHistoryBean.BaseLassoEntity> moved : lassoRecords.entrySet()) {
                        LinkedHashMap<Long, LassoHistoryBean.BaseLassoEntity> lassoMap = moved.getKey().lassoMap;
                        if (redo) {
                            // Re-inserting into the LinkedHashMap after removal places this
                            // lasso's transform after any added since, so it composes last in
                            // toDrawEntity.
                            lassoMap.put(lassoIndex, moved.getValue());
                        } else {
                            // The removed transform is kept on the entry for the redo.
                            moved.setValue(lassoMap.remove(lassoIndex));
                        }
                    }
                    break;
                case TYPE_STYLE:
                    // styleBefore may be null, which replays the actions unstyled.
                    actionRecord.applyStyle(redo ? styleAfter : styleBefore);
                    break;
            }
        }
    }

    /**
     * 一笔（或一个图形）：它的绘制对象和收到的全部信令
     */
    public static class LineIndexRecord {
        private final String key;
        private final String uid;
        private final long lineIndex;
        private final DrawableObject drawableObject;
        /**
         * Every signal of the stroke, in order, kept so a style change can replay them all.
         */
        private final List<WXWBAction> actions = new ArrayList<>();
        /**
         * 套索移动、缩放，键是套索操作的 lineIndex，按发生的顺序叠加
         */
        private final LinkedHashMap<Long, LassoHistoryBean.BaseLassoEntity> lassoMap = new LinkedHashMap<>();
        /**
         * 改过的样式；null 是信令原来的样式
         */
        private WXWBAction style;
        /**
         * volatile because isVisible reads it without the manager's lock.
         */
        private volatile boolean visible = true;

        public LineIndexRecord(String key, String uid, long lineIndex, DrawableObject drawableObject, WXWBAction action) {
            this.key = key;
            this.uid = uid;
            this.lineIndex = lineIndex;
            this.drawableObject = drawableObject;
            this.actions.add(action);
        }

        public DrawableObject getDrawableObject() {
            return drawableObject;
        }

        public boolean isVisible() {
            return visible;
        }

        private void addAction(WXWBAction action) {
            actions.add(action);
            if (drawableObject != null) {
                // A restyled stroke keeps its style for signals that arrive later.
                drawableObject.setActionData(style == null ? action : action.withStyle(style));
            }
        }

        /**
         * 按新样式把这一笔的信令重放一遍
         */
        private void applyStyle(WXWBAction style) {
            this.style = style;
            if (drawableObject == null) {
                return;
            }
            // Every stored action is replayed in order, so the drawable ends in the state of the
            // last one.
            for (WXWBAction action : actions) {
                drawableObject.setActionData(style == null ? action : action.withStyle(style));
            }
        }

        /**
         * 绘制参数：有套索移动或缩放时，绘制对象画在叠加后的变换里
         */
        public DrawActionParams toDrawEntity() {
            // The list always holds at least the constructor's action, so this never reads an
            // empty list.
            WXWBAction lastAction = actions.get(actions.size() - 1);
            // Without lasso changes, the record's own drawable is drawn directly.
            if (lassoMap.isEmpty() || drawableObject == null) {
                return new DrawActionParams(drawableObject, lastAction);
            }
            Matrix matrix = new Matrix();
            // Each lasso step is applied after the ones before it, in lassoMap order. For a move
            // whose offset maps to 20 px, followed by a scale of 2 about x 0 with no offset, x 10
            // goes to 30 and then to 60.
            for (LassoHistoryBean.BaseLassoEntity entity : lassoMap.values()) {
                if (entity instanceof LassoHistoryBean.BatchScaleEntity) {
                    LassoHistoryBean.BatchScaleEntity scale = (LassoHistoryBean.BatchScaleEntity) entity;
                    // Centres and offsets are in action units and go through relativeX and
                    // relativeY so they match the drawable's coordinates.
                    float centerX = drawableObject.relativeX(scale.centerX);
                    float centerY = drawableObject.relativeY(scale.centerY);
                    // Scale and rotation both pivot on the same centre, scale first.
                    matrix.postScale(scale.scale, scale.scale, centerX, centerY);
                    matrix.postRotate(scale.angle, centerX, centerY);
                }
                // Applies to scale entries too, after their scale and rotation.
                matrix.postTranslate(drawableObject.relativeX(entity.offsetX), drawableObject.relativeY(entity.offsetY));
            }
            // A new wrapper and matrix are built on each call; neither is kept on the record.
            return new DrawActionParams(new LassoDrawableObj(drawableObject, matrix), lastAction);
        }
    }

    /**
     * 画在套索变换里的绘制对象
     */
    private static class LassoDrawableObj extends DrawableObject {
        private final DrawableObject drawableObject;
        private final Matrix matrix;

        LassoDrawableObj(DrawableObject drawableObject, Matrix matrix) {
            this.drawableObject = drawableObject;
            this.matrix = matrix;
        }

        @Override
        protected void updateActionData(WXWBAction action) {
            // Data given to the wrapper is passed on to the wrapped drawable.
            drawableObject.setActionData(action);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.save();
            canvas.concat(matrix);
            drawableObject.draw(canvas);
            canvas.restore();
        }

        @Override
        public void draw(Canvas canvas) {
            // Skips super.draw and only draws the wrapped object inside the matrix.
            onDraw(canvas);
        }

        @Override
        public void onIncrementDraw(Canvas canvas, WXWBAction increment) {
            // An increment is drawn as a full redraw inside the transform.
            onDraw(canvas);
        }

        @Override
        public void onCanvasSizeChanged(int w, int h) {
            // Only the wrapped drawable hears about the new size.
            drawableObject.onCanvasSizeChanged(w, h);
        }
    }
}
