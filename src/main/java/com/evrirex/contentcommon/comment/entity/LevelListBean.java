/*
 * Pairs a user id, stored as a String, with an int level; the fields can be set through setters or
 * written directly.
 */
package com.evrirex.contentcommon.comment.entity;

/**
 * A commenting user's level.
 */
public class LevelListBean {
    public String userId;
    public int level;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
