package com.evrirex.parentsmeeting.modules.livepublic.business;

/**
 * IRC消息
 */
public interface IIRCMessage {

    /**
     * 建立聊天室
     */
    void create();

    /**
     * 释放资源
     */
    void destory();

    /**
     * 发送消息
     *
     * @param str
     */
    void sendMessage(String str);

    /**
     * Overload that takes the target channel explicitly instead of using only the message text.
     */
    void sendMessage(String chan, String str);

    /**
     * 发送通知消息
     *
     * @param str
     */
    void sendNotice(String str);

    /**
     * Channel-specific overload of sendNotice.
     */
    void sendNotice(String chan, String str);

    /**
     * 当前用户连接状态
     *
     * @return true 已连接
     */
    boolean isConnected();

    /**
     * 当前用户名称
     *
     * @return
     */
    String getNickname();


    String getConnectNickname();


    /**
     * Registers the single receiver for connection and message events.
     */
    void setCallback(IRCCallback callback);

    /**
     * 网络状态变更
     *
     * @param newCode
     */
    void onNetWorkChange(int newCode);

    boolean onUserList();

    void modeChange(String channel);

}
