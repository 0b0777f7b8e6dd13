/*
 * The engine calls attach once, right after creating a handler, and then calls onAction for each
 * action of its message type.
 */
package com.evrirex.lib.graffiti.core;

import com.evrirex.lib.graffiti.WXTGraffitiEngineImpl;

/**
 * 引擎的一个信令处理者：处理一种消息类型（见 ExtensionFactory.messageType）
 */
public interface Extension {

    void attach(WXTGraffitiEngineImpl engine, DataServer dataServer, RenderServer renderServer);

    /**
     * @param updateGraffitiUI false 时只更新数据，不画到画布上
     */
    void onAction(ActionEvent event, boolean updateGraffitiUI);
}
