/*
 * Immutable wrapper for one message string, set in the constructor and read back through its only
 * getter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.event;

/**
 * 学生发出的一条聊天消息(口令互动据此提交)
 */
public class LiveMsgEvent {
    private String msg;

    public LiveMsgEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
