/*
 * Only fail has a setter, so a failure result can be built locally, while user and toast come from
 * parsing the add reply.
 */
package com.evrirex.contentcommon.comment.dialog.entity;

/**
 * 写留言的结果：成功时带新留言和提示，失败时只有 fail
 */
public class WriteComment {
    private CommentInfo user;
    private String toast;
    private boolean fail;

    public CommentInfo getUser() {
        return user;
    }

    public String getToast() {
        return toast;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }
}
