/*
 * Callback set for events from an IRCConnection. It covers the connection lifecycle (start,
 * register, connect, disconnect), channel membership (join, kick, quit, user lists), messages and
 * private messages. Raw lines go to onUnknown.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

public interface MessageAction {
    void onUserList(String channel, User[] users);

    void onChannelInfo(String channel, int userCount, String topic);

    void onStartConnect();

    void onRegister();

    void onDisconnect(IRCConnection base, boolean isService);

    void onKick(String nickSource, String nickNameSource, String loginSource, String hostnameSource,
                String kickedNick, String reason);

    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason);


    void onMessage(String channel, String sender, String login, String hostname, String message);

    void onPrivateMessage(boolean posted, String sender, String login, String hostname, String target, String message);

    void onConnect(IRCConnection connection);

    void onJoin(String channel, String sender, String login, String hostname);

    void onUnknown(String line);


    /**
     * This overload receives only a count instead of the User array, so implementers must handle
     * both onUserList forms.
     */
    void onUserList(String channel, int userCount);
}
