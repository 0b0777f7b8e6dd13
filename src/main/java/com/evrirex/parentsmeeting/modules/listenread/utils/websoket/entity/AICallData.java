/*
 * Data part of an evaluation message, holding only its session id.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity;

/**
 * 评测消息的数据部分，sid 为本次评测会话
 */
public class AICallData {
    private String sid;

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }
}
