/*
 * Holds a plain text message's content, read-only and null if never filled.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 文字消息
 */
public class MsgTextEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
