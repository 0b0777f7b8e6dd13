package com.evrirex.parentsmeeting.modules.livepublic.business;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;

import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

/**
 * Listener set through IIRCMessage.setCallback. It reports the connection lifecycle (start,
 * connect, register, disconnect) and incoming channel, private, notice, join, quit, topic and
 * user-list traffic.
 */
public interface IRCCallback {

    /**
     * 开始连接
     */
    void onStartConnect();

    /**
     * 连接成功
     *
     * @param mConnection
     */
    void onConnect(IRCConnection mConnection);

    /**
     * 注册成功
     */
    void onRegister();

    /**
     * 断开连接
     *
     * @param mConnection
     * @param mAllowReconnection
     */
    void onDisconnect(IRCConnection mConnection, boolean mAllowReconnection);


    /**
     * Reports a channel's current user count together with its topic.
     */
    void onChannelInfo(String channel, int userCount, String topic);

    /**
     * 消息回调
     *
     * @param channel
     * @param sender
     * @param login
     * @param hostname
     * @param message
     */
    void onMessage(String channel, String sender, String login, String hostname, String message);

    /**
     * 私信消息
     */
    void onPrivateMessage(boolean from, String sender, String login, String hostname, String topic, String message);

    /**
     * 广播通知消息
     *
     * @param channel
     * @param sender
     * @param login
     * @param hostname
     * @param target
     * @param string
     */
    void onNotice(String channel, String sender, String login, String hostname, String target, String string);

    /**
     * 课堂事件
     *
     * @param channel
     * @param sender
     * @param login
     * @param hostname
     */
    void onJoin(String channel, String sender, String login, String hostname);

    /**
     * 课堂事件
     *
     * @param sourceNick
     * @param sourceLogin
     * @param sourceHostname
     * @param reason
     * @param target
     */
    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason, String target);

    void onTopic(String channel, String topic, String topicSetBy, long date, boolean changed,
                 String sender);

    /**
     * 用户列表
     *
     * @param channel
     * @param users
     */
    void onUserList(String channel, User[] users);

    /**
     * recipientNick is the user removed from the channel. The kicker fields identify who removed
     * them.
     */
    void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick,
                String reason);

    /**
     * 未知消息
     *
     * @param line
     */
    void onUnknown(String line);
}
