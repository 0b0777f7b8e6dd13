/*
 * Keyword with its count in the chat area, ordered for sorting so that higher counts come first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

/**
 * 聊天区的一个关键词和它出现的次数；排序时次数多的在前
 */
public class ChatIntractionEntity implements Comparable<ChatIntractionEntity> {
    private String keyword;
    private int number;

    public ChatIntractionEntity(String keyword, int number) {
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

    @Override
    public int compareTo(ChatIntractionEntity other) {
        // The arguments are swapped to sort in descending order: counts 3 and 7 put 7 first, and
        // equal counts compare as 0.
        return Integer.compare(other.number, number);
    }
}
