/*
 * Has no setters, so msgCount, which is held as a string, and the list are filled only when
 * parsing.
 */
package com.evrirex.contentcommon.comment.dialog.entity;

import java.util.List;

/**
 * 一页课程留言和留言总数（由 Gson 按字段名读出）
 */
public class CommentList {
    private String msgCount;
    private List<CommentInfo> list;

    public String getMsgCount() {
        return msgCount;
    }

    public List<CommentInfo> getList() {
        return list;
    }
}
