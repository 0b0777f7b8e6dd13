/*
 * Base of each per-message-type handler. factories() lists the five pipes. attach stores the
 * engine, data server and render server a pipe works with. onAction logs the action's lineIndex
 * and message type, then dispatches to the subclass's onSignalAction.
 */
package com.evrirex.lib.graffiti.pipes;

import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.graffiti.core.ActionEvent;
import com.evrirex.lib.graffiti.core.DataServer;
import com.evrirex.lib.graffiti.core.Extension;
import com.evrirex.lib.graffiti.core.ExtensionFactory;
import com.evrirex.lib.graffiti.core.RenderServer;
import com.evrirex.lib.graffiti.utils.LogMove;

import java.util.Arrays;
import java.util.List;

/**
 * 一种消息类型的处理管道：引擎按消息类型把信令交给它
 */
public abstract class Pipe implements Extension {

    protected WXTGraffitiEngineImpl engine;
    protected DataServer dataServer;
    protected RenderServer renderServer;

    /**
     * 引擎注册的全部管道
     */
    public static List<ExtensionFactory> factories() {
        // Each factory creates its pipe and reports the message type it serves.
        return Arrays.asList(DrawPipe.FACTORY, PointerPipe.FACTORY, BatchActionPipe.FACTORY,
                CancelPipe.FACTORY, RecoverPipe.FACTORY);
    }

    @Override
    public void attach(WXTGraffitiEngineImpl engine, DataServer dataServer, RenderServer renderServer) {
        this.engine = engine;
        this.dataServer = dataServer;
        this.renderServer = renderServer;
    }

    @Override
    public void onAction(ActionEvent event, boolean updateGraffitiUI) {
        WXWBAction action = event.getAction();
        LogMove.logD(this, action.getLineIndex(), action.getMessageType());
        onSignalAction(event, action, updateGraffitiUI);
    }

    protected abstract void onSignalAction(ActionEvent event, WXWBAction action, boolean updateGraffitiUI);
}
