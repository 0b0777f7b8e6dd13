package com.evrirex.contentcommon.comment.entity;

/**
 * The comment reward of a post: points got, and whether the post earned a badge or was a recitation.
 */
public class TaskBean {
    public int score;
    public boolean isBadge;
    public boolean isReciter;
}
