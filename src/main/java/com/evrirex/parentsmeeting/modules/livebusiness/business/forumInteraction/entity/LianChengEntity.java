/*
 * Mutable keyword-count pair: the keyword is fixed at construction, while setNumber lets the count
 * change in place.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

/**
 * 聊天区的一个关键词和它出现的次数
 */
public class LianChengEntity {
    private String keyword;
    private int number;

    public LianChengEntity(String keyword, int number) {
        this.keyword = keyword;
        this.number = number;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
