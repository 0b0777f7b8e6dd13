/*
 * Holds only the quoted message's title, readable but with no setter.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

/**
 * 消息里引用的原消息
 */
public class MsgQuoteEntity {
    private String title;

    public String getTitle() {
        return title;
    }
}
