/*
 * Serializable bean for the teacher-comment entry. It holds the is_show flag as a string, the
 * entry text and comment_url, each with a getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 老师点评入口
 */
public class OrationCommentInfo implements Serializable {
    /**
     * The flag is kept as a string, so callers compare text values rather than a boolean.
     */
    @SerializedName("is_show")
    private String isShow;
    private String text;
    @SerializedName("comment_url")
    private String commentUrl;

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCommentUrl() {
        return commentUrl;
    }

    public void setCommentUrl(String commentUrl) {
        this.commentUrl = commentUrl;
    }
}
