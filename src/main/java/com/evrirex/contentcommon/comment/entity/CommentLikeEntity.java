package com.evrirex.contentcommon.comment.entity;

/**
 * The reply of liking or taking back a like of a comment: the comment's like count after it.
 */
public class CommentLikeEntity {
    public int likeNum;
}
