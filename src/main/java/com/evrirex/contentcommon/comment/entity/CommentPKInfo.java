package com.evrirex.contentcommon.comment.entity;

/**
 * The side (1 red, 2 blue) a comment took in the content's vote.
 */
public class CommentPKInfo {
    public int viewPoint;

    public void setViewPoint(int viewPoint) {
        this.viewPoint = viewPoint;
    }
}
