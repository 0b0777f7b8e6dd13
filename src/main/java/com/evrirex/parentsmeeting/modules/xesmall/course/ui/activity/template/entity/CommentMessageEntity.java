package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one batch of comments as a serializable pair: the item list and the message count, which
 * is kept as a string rather than a number.
 */
public class CommentMessageEntity implements Serializable {
    private List<CommentMessageItemEntity> list;
    private String msgCount;

    public List<CommentMessageItemEntity> getList() {
        return list;
    }

    public void setList(List<CommentMessageItemEntity> list) {
        this.list = list;
    }

    public String getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(String msgCount) {
        this.msgCount = msgCount;
    }
}
