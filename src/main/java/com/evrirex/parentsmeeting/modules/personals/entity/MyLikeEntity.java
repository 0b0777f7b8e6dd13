/*
 * Holds one liked item as plain mutable fields, each with a getter and setter, and derives a
 * selection key from type and item id in getOnlyId. Every field is a String, int or boolean, so
 * Java serialization carries an instance whole.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 我的点赞
 */
public class MyLikeEntity implements Serializable {

    private String type;
    private String itemId;
    private String coverImgUrl;
    private String title;
    /**
     * duration is text, not a number, so it is kept exactly as it was set.
     */
    private String duration;
    private String jumpSchema;
    private String momentType;
    private int status;
    private boolean empty;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public void setCoverImgUrl(String coverImgUrl) {
        this.coverImgUrl = coverImgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getJumpSchema() {
        return jumpSchema;
    }

    public void setJumpSchema(String jumpSchema) {
        this.jumpSchema = jumpSchema;
    }

    public String getMomentType() {
        return momentType;
    }

    public void setMomentType(String momentType) {
        this.momentType = momentType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored flag only; it stays false until setEmpty(true) and does not check whether
     * title, itemId or any other field is blank.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    /**
     * 勾选时区分条目：同一内容的类型加 id
     */
    public String getOnlyId() {
        // With type "video" and itemId "42" the key is "video_42"; a null field prints as "null",
        // giving "null_42". The same itemId under two types yields two distinct keys.
        return type + "_" + itemId;
    }
}
