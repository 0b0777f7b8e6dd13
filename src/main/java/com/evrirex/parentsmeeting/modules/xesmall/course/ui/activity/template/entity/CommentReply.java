/*
 * Carries one reply's text; it is Serializable so it can be stored inside
 * CommentMessageItemEntity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import java.io.Serializable;

public class CommentReply implements Serializable {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
