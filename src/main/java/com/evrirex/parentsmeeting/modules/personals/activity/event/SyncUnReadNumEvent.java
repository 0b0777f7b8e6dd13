/*
 * Holds a conversation sid and a message id, both fixed at construction.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.event;

/**
 * 会话里已看到的最新一条消息，用于同步会话的未读数
 */
public class SyncUnReadNumEvent {
    private final String sid;
    private final String msgId;

    public SyncUnReadNumEvent(String sid, String msgId) {
        this.sid = sid;
        this.msgId = msgId;
    }
}
