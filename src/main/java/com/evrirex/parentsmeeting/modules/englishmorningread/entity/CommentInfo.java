/*
 * Serializable holder for the result page's entry to others' work: a target URL, a show flag
 * compared as the text "1", and a label.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.entity;

import java.io.Serializable;

/**
 * 成绩页的“看看别人”入口
 */
public class CommentInfo implements Serializable {
    private String commentUrl;
    /** "1" 显示 */
    private String isShowComment;
    private String text;

    public String getCommentUrl() {
        return commentUrl;
    }

    public String getIsShowComment() {
        return isShowComment;
    }

    public String getText() {
        return text;
    }
}
