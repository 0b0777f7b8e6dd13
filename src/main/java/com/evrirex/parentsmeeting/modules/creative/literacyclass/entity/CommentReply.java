/*
 * Single-field holder for a reply's text, used as the element type of CommentInfo's reply list.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 老师对评论的回复
 */
public class CommentReply {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
