/*
 * Declares the whiteboard engine's contract. The caller sets the user with initWithUid, creates
 * the canvas view that receives drawing, and then feeds signalling actions one at a time or as a
 * list, each tagged with a source value. Actions that no handler takes come back through the
 * Listener, which also reports whether the local user's undo and redo are available. CustomUI
 * holds the icons the engine draws.
 */
package com.evrirex.lib.graffiti;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * 白板引擎：收信令（WXWBAction），按消息类型交给各自的管道，记入历史，画到它创建的画布视图上
 */
public interface WXTGraffitiEngine {

    /**
     * @param role    用户在课堂里的角色
     * @param uid     本人的 uid：只有本人的笔迹操作报告撤销、恢复状态
     * @param roomKey 课堂的键
     */
    void initWithUid(int role, String uid, String roomKey);

    /**
     * Each call makes a new view, and in the implementation the newest view becomes the one drawn
     * on.
     */
    View createCanvasView(Context context);

    /**
     * @param source 信令的来源，原样交给处理的管道
     */
    void addAction(WXWBAction action, int source);

    /**
     * In the implementation, actions in the list are flagged as history, unlike those passed to
     * addAction.
     */
    void addActionList(List<WXWBAction> actionList, int source);

    CustomUI getCustomUI();

    void setListener(Listener listener);

    void destroy();

    /**
     * 引擎画的图标：教鞭、画笔笔头、图形光标。图标要先设好 bounds，bounds 为空的不画。
     */
    class CustomUI {
        /**
         * The fields are volatile, so a setter called on one thread is visible to readers on
         * another.
         */
        private volatile DrawableDesc pointDrawable;
        private volatile DrawableDesc penPointDrawable;
        private volatile DrawableDesc shapeCursorDrawable;

        public DrawableDesc getPointDrawable() {
            return pointDrawable;
        }

        public void setPointDrawable(DrawableDesc pointDrawable) {
            this.pointDrawable = pointDrawable;
        }

        public DrawableDesc getPenPointDrawable() {
            return penPointDrawable;
        }

        public void setPenPointDrawable(DrawableDesc penPointDrawable) {
            this.penPointDrawable = penPointDrawable;
        }

        public DrawableDesc getShapeCursorDrawable() {
            return shapeCursorDrawable;
        }

        public void setShapeCursorDrawable(DrawableDesc shapeCursorDrawable) {
            this.shapeCursorDrawable = shapeCursorDrawable;
        }

        /**
         * 图标和它相对点的偏移（像素）
         */
        public static class DrawableDesc {
            public final Drawable drawable;
            public final float offsetX;
            public final float offsetY;

            public DrawableDesc(Drawable drawable, float offsetX, float offsetY) {
                this.drawable = drawable;
                this.offsetX = offsetX;
                this.offsetY = offsetY;
            }
        }
    }

    interface Listener {
        /**
         * 本人的撤销（addEnable）、恢复（cancelEnable）是否可用
         */
        void onGraffitiStackUpdate(boolean addEnable, boolean cancelEnable);

        /**
         * 没有管道处理的信令，交给调用方
         */
        void onUnSupportActionList(List<WXWBAction> actionList, boolean isHistory);

        /**
         * A no-op implementation, so a caller can override only the callback it needs.
         */
        class Adapter implements Listener {
            @Override
            public void onGraffitiStackUpdate(boolean addEnable, boolean cancelEnable) {
            }

            @Override
            public void onUnSupportActionList(List<WXWBAction> actionList, boolean isHistory) {
            }
        }
    }
}
