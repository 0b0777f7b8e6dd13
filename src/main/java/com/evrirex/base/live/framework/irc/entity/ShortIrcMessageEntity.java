package com.evrirex.base.live.framework.irc.entity;

/**
 * One room data message of a full reload, ordered by its sendTime so the oldest is dispatched first.
 */
public class ShortIrcMessageEntity implements Comparable<ShortIrcMessageEntity> {
    private final String ircKey;
    private final long sendTime;
    private final String message;

    public ShortIrcMessageEntity(String ircKey, long sendTime, String message) {
        this.ircKey = ircKey;
        this.sendTime = sendTime;
        this.message = message;
    }

    public String getIrcKey() {
        return ircKey;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int compareTo(ShortIrcMessageEntity other) {
        return Long.compare(sendTime, other.sendTime);
    }
}
