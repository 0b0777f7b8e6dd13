package com.evrirex.contentcommon.comment.entity;

/**
 * A content's comment settings (getBasicCommentInfo): its comment topic (0 when comments are off), the input hint, the vote, the recitation entry and the comment bubble.
 */
public class BasicCommentEntity {
    public int topicId;
    public String inputText;
    public VideoViewPointEntity activityInfo;
    public ReciteInfo reciteInfo;
    public BubbleInfoBean bubbleInfo;
}
