package com.evrirex.base.live.framework.irc.entity;

/**
 * One binary room message: its key and id within the key, room, message id, bytes, time and the
 * sender's nickname.
 */
public class BinaryMessageInfo {
    public String key;
    public long keyMsgId;
    public String roomId;
    public long msgId;
    public byte[] content;
    public long timestamp;
    public String from;

    @Override
    public String toString() {
        return "BinaryMessageInfo{key=" + key + ", keyMsgId=" + keyMsgId + ", roomId=" + roomId + ", msgId=" + msgId
                + ", length=" + (content == null ? 0 : content.length) + ", timestamp=" + timestamp + ", from=" + from + "}";
    }
}
