/*
 * Generic event pairing an int key with a value of any type; the receiver decides how to read the
 * value from the key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity;

/**
 * 聊天区的通知：key 1 聊天区开关(Boolean)，key 2 本地发出的消息
 */
public class ForumInteractionEvent<T> {
    private int key;
    private T value;

    public ForumInteractionEvent(int key, T value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }
}
