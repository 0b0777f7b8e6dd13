/*
 * Chat connection contract for the live room. It covers creating and destroying the link and
 * sending messages and notices to the room, to one target or to a list of targets. It also covers
 * asking for history binary messages, reporting status, and reacting to network and mode changes.
 * Results arrive through the IRCCallback given to setCallback.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import java.util.List;

/**
 * 直播间的聊天：连接、收发消息和通知，结果交给 IRCCallback
 */
public interface IIRCMessage {

    void create();

    void destory();

    void sendMessage(String message);

    void sendMessage(String target, String message);

    void sendMessage(List<String> target, String message, int priority);

    void sendNotice(String notice);

    void sendNotice(String target, String notice);

    boolean isConnected();

    String getNickname();

    String getConnectNickname();

    String[] getChannels();

    /**
     * 请求房间的历史二进制消息
     */
    void requestHistoryBinaryMessage(String roomId, long key, boolean order);

    void requestHistoryBinaryMessage(String roomId, long key, boolean order, int dataType);

    /**
     * 网络状态描述
     */
    String getIRCStatus();

    int getIRCCode();

    void setCallback(IRCCallback callback);

    void onNetWorkChange(int newCode);

    boolean onUserList();

    void modeChange(String mode);
}
