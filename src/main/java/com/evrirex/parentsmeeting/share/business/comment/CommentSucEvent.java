/*
 * An immutable event carrying the commented item's id and its comment count after the comment.
 */
package com.evrirex.parentsmeeting.share.business.comment;

/**
 * 评论成功：内容id和评论后的评论数
 */
public class CommentSucEvent {
    private final String itemId;
    private final int commNum;

    public CommentSucEvent(String itemId, int commNum) {
        this.itemId = itemId;
        this.commNum = commNum;
    }

    public String getItemId() {
        return itemId;
    }

    public int getCommNum() {
        return commNum;
    }
}
