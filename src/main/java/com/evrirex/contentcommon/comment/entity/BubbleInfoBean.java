package com.evrirex.contentcommon.comment.entity;

/**
 * Comment prompt bubble: its avatar and text, and bubbleTime, the seconds CommentBubbleView waits
 * before showing it (1 selects the first guidance).
 */
public class BubbleInfoBean {
    public int bubbleTime;
    public String bubbleAvatar;
    public String bubbleContent;

    @Override
    public String toString() {
        return "BubbleInfoBean{bubbleTime=" + bubbleTime + ", bubbleAvatar='" + bubbleAvatar + "', bubbleContent='" + bubbleContent + "'}";
    }
}
