/*
 * Controller abilities that the irc layer uses: a map from irc message type to the plugins that
 * take it, dispatch of text and binary messages, the list of binary callbacks, a full room-data
 * reload and the irc connection flag.
 */
package com.evrirex.base.live.framework.interfaces;

import com.evrirex.base.live.framework.irc.entity.BinaryMessage;
import com.evrirex.base.live.framework.irc.interfaces.BinaryMessageCallback;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginClassInfo;

import java.util.List;
import java.util.Map;

/**
 * 直播间控制器给 irc 分发的能力：消息按类型找插件、二进制消息、irc 连接状态
 */
public interface ILiveControllerProvider extends IBaseLiveControllerProvider {
    /**
     * Keys are irc message types; each value lists PluginClassInfo entries that carry their
     * dispatch priority.
     */
    Map<String, List<PluginClassInfo>> getIrcTypeMap();

    void dispatchIrcMessage(Map<String, String> data);

    void dispatchBinaryMessage(BinaryMessage message);

    List<BinaryMessageCallback> getBinaryCallbackList();

    void requestAllRoomData();

    void setIrcConnectedStatus(boolean isIrcConnected);
}
