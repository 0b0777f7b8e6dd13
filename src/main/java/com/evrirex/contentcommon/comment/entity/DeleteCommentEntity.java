package com.evrirex.contentcommon.comment.entity;

/**
 * The reply of deleting a comment: the deleted comment's id.
 */
public class DeleteCommentEntity {
    public int commentId;
}
