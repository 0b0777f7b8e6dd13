/*
 * Receiver for chat traffic and connection state from an IRCConnection, with one callback per
 * message kind, callbacks around connecting, registering and disconnecting, and one that takes a
 * single unmatched string.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

/**
 * 聊天消息
 *
 */

public interface MessageAction {
    public void onMessage(String channel, String sender, String login, String hostname, String message);

    public void onPrivateMessage(boolean privmsg, String sender, String login, String hostname, String target, String message);

    public void onJoin(String channel, String sourceNick, String login, String hostname);

    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason);

    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason);

    public void onUserList(String channel, User[] users);

    public void onStartConnect();

    public void onChannelInfo(String channel, int userCount, String topic);

    /**
     * Connect and disconnect both hand over the IRCConnection involved; disconnect adds a boolean.
     */
    public void onConnect(IRCConnection ircConnection);

    public void onDisconnect(IRCConnection ircConnection, boolean paramBoolean);

    public void onUnknown(String string);

    public void onRegister();
}
