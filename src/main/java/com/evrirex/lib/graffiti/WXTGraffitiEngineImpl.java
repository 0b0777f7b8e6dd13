/*
 * Routes whiteboard actions to one handler per message type. The constructor builds an Extension
 * from each factory, attaches it to the engine and to the shared data and render servers, and
 * files it under its message type. Each incoming action is wrapped in an ActionEvent with its
 * source and passed to the matching handler, and types with no handler go to the listener. The
 * render server only gets a canvas once createCanvasView runs, and destroy clears and detaches it.
 */
package com.evrirex.lib.graffiti;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.DataServer;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;
import com.evrirex.lib.graffiti.core.RenderServer;
import com.evrirex.lib.graffiti.draw.DrawableOBJFactory;
import com.evrirex.lib.graffiti.pipes.Pipe;
import com.evrirex.lib.graffiti.view.CanvasView;

import java.util.Collections;
import java.util.List;

public class WXTGraffitiEngineImpl implements WXTGraffitiEngine {

    private final DataServer dataServer = new DataServer();
    private final RenderServer renderServer = new RenderServer();
    private final CustomUI customUI = new CustomUI();
    private final Setting setting = new Setting();
    private final DrawableOBJFactory drawableOBJFactory = new DrawableOBJFactory();
    /**
     * 管道，键是消息类型
     */
    private final SparseArray<Extension> extensions = new SparseArray<>();
    private volatile Listener listener;
    private String uid = "";

    public WXTGraffitiEngineImpl(Context context) {
        for (ExtensionFactory factory : Pipe.factories()) {
            Extension extension = factory.create();
            extension.attach(this, dataServer, renderServer);
            // If two factories report the same message type, the later one replaces the earlier
            // one in the map.
            extensions.put(factory.messageType(), extension);
        }
    }

    @Override
    public void initWithUid(int role, String uid, String roomKey) {
        // A null uid is stored as an empty string, so getUid never returns null; role and roomKey
        // are not kept.
        this.uid = uid == null ? "" : uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public View createCanvasView(Context context) {
        CanvasView canvasView = new CanvasView(context);
        // Calling this again replaces the previous view as the render target.
        renderServer.setCanvasAction(canvasView);
        return canvasView;
    }

    /**
     * A null action is skipped.
     */
    @Override
    public void addAction(WXWBAction action, int source) {
        if (action != null) {
            dispatch(action, source, false);
        }
    }

    @Override
    public void addActionList(List<WXWBAction> actionList, int source) {
        if (actionList == null) {
            return;
        }
        for (WXWBAction action : actionList) {
            if (action != null) {
                dispatch(action, source, true);
            }
        }
    }

    /**
     * 交给这个消息类型的管道；没有管道的交给 Listener.onUnSupportActionList
     */
    private void dispatch(WXWBAction action, int source, boolean isHistory) {
        Extension extension = extensions.get(action.getMessageType());
        if (extension == null) {
            // The listener is read into a local once, so a concurrent setListener or destroy
            // between the null check and the call cannot cause a null dereference.
            Listener l = listener;
            if (l != null) {
                l.onUnSupportActionList(Collections.singletonList(action), isHistory);
            }
            return;
        }
        // The second argument is always true, so every handled action is also drawn. isHistory
        // only changes what the unsupported-action callback receives.
        extension.onAction(new ActionEvent(action, source), true);
    }

    @Override
    public CustomUI getCustomUI() {
        return customUI;
    }

    public Setting getSetting() {
        return setting;
    }

    public DrawableOBJFactory getDrawableOBJFactory() {
        return drawableOBJFactory;
    }

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * 清空画布并断开，之后的信令只记入历史
     */
    @Override
    public void destroy() {
        RenderServer.CanvasAction canvasAction = renderServer.getCanvasAction();
        if (canvasAction != null) {
            canvasAction.clear();
        }
        // With no canvas action, the handlers have nowhere to draw. The listener is also dropped,
        // so unsupported actions that arrive after this are not reported.
        renderServer.setCanvasAction(null);
        listener = null;
    }

    public static class Setting {
        /**
         * 本人能否在画板上操作（撤销、恢复）；能时才报告撤销、恢复状态
         */
        private volatile boolean touchable;

        public boolean isTouchable() {
            return touchable;
        }

        public void setTouchable(boolean touchable) {
            this.touchable = touchable;
        }
    }
}
