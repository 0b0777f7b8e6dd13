package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import java.util.List;

/**
 * 回调
 */
public interface IRCCallback {

    /**
     * Delivered with the current connection flag, so a handler can ignore private messages that
     * arrive while disconnected.
     */
    void onPrivateMessage(boolean isConnect, String nick, String login, String hostname, String sender, String message);

    /**
     * Called when anyone (including you) joins a channel.
     *
     * @param channel  The name of the channel which has been joined.
     * @param sender   The nick that has joined the channel.
     * @param login    The login of the nick that has joined the channel.
     * @param hostname The hostname of the nick that has joined the channel.
     */
    void onJoin(String channel, String sender, String login, String hostname);

    /**
     * Called when anyone (or the user) quits from a channel.
     *
     * @param sourceNick     The nick of the user that quit from the channel.
     * @param sourceLogin    The login of the user that quit from the channel.
     * @param sourceHostname The hostname of the user that quit from the channel.
     * @param channel        The channel that was quit.
     * @param reason         The reason given for quitting the channel.
     */
    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String channel, String reason);

    /**
     * The kicker fields name who removed the user; recipientNick is the one removed.
     */
    void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick,
                String reason);

    /**
     * Called just after successfully connecting to the server.
     */
    void onRegister();

    /**
     * Called when a user (or the User object) receives a Notice.
     *
     * @param sourceNick     The nick of the user that sent the Notice.
     * @param sourceLogin    The login of the user that sent the Notice.
     * @param sourceHostname The hostname of the user that sent the Notice.
     * @param target         The target of the notice (a nick or a channel name).
     * @param notice         The text of the notice.
     */
    void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice,
                  String conNick);

    /**
     * Called when someone (or the user) changes the topic of a channel.
     *
     * @param channel   The channel which the topic is changed on.
     * @param topic     The new topic for the channel.
     * @param setBy     The nick of the user that set the topic.
     * @param date      When the topic was set (milliseconds since the epoch).
     * @param isChanged True if this topic was set by us.
     */
    void onTopic(String channel, String topic, String setBy, long date, boolean isChanged, String conNick);

    /**
     * Called when a message is sent to a channel.
     *
     * @param target         The name of the channel that the message was sent to.
     * @param senderNick     The nick of the user that sent the message.
     * @param senderLogin    The login of the user that sent the message.
     * @param senderHostname The hostname of the user that sent the message.
     * @param text           The text that was sent.
     */
    void onMessage(String target, String senderNick, String senderLogin, String senderHostname, String text);

    /**
     * Called when a list of names is received from the server for a particular
     * channel.
     *
     * @param channel The name of the channel.
     * @param users   The users in the channel.
     */
    void onUserList(final String channel, User[] users);

    /**
     * Count-only form of onUserList, for when the server reports a number rather than user names.
     */
    void onUserList(final String channel, int userCount);

    /**
     * Called when a channels topic and other information is received from the server.
     *
     * @param channel   The name of the channel.
     * @param userCount The number of users in the channel.
     * @param topic     The channel's topic.
     */
    void onChannelInfo(final String channel, int userCount, String topic);

    /**
     * 收到无法识别的消息
     *
     * @param notice The contents of the message.
     */
    void onUnknown(final String notice);

    /**
     * 开始连接
     */
    void onStartConnect();

    /**
     * Hands over the connection that came up; onDisconnect passes the same type, so handlers can
     * tell which connection changed.
     */
    void onConnect(IRCConnection connection);

    void onStartInit();

    /**
     * Called when the IRCBean disconnects from an IRC server.
     *
     * @param byUser True if the user called disconnect(), false if it was unexpected.
     */
    void onDisconnect(IRCConnection connection, boolean byUser);

    /**
     * A whole batch of room history arrives in one call, unlike onRoomBinaryMessage.
     */
    void onRoomHistoryBinaryMessage(HistoryBinaryMessage message);

    /**
     * One live binary room message, delivered as it arrives.
     */
    void onRoomBinaryMessage(BinaryMessage binaryMessage);

    /**
     * Raw room message. The payload stays as bytes and is not decoded here.
     */
    class BinaryMessage {
        public long msgId;
        public long keyMsgId;
        public long timestamp;
        public String key;
        public String roomId;
        public byte[] content;

        @Override
        public String toString() {
            // Logs only the payload length, not its bytes. A null content throws
            // NullPointerException here, so set content before logging.
            return "BinaryMessage{" +
                    "msgId=" + msgId +
                    ", keyMsgId=" + keyMsgId +
                    ", timestamp=" + timestamp +
                    ", key='" + key + '\'' +
                    ", content=" + content.length +
                    ", roomId='" + roomId + '\'' +
                    '}';
        }
    }

    /**
     * Reply to a history request: code and info carry the status, and contents holds the messages
     * for the given key.
     */
    class HistoryBinaryMessage {
        public long traceId;
        public int code;
        public String info;
        public String key;
        /**
         * Each entry is a BinaryMessage, so the null-content rule of its toString applies to every
         * item.
         */
        public List<BinaryMessage> contents;
        public boolean order;
    }
}
