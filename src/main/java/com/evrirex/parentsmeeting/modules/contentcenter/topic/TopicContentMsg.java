/*
 * Content fields for one topic item, filled by the Gson mapping of TopicInfo; the read and comment
 * counts are strings, so no numeric parsing happens here.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

/**
 * 话题下一条内容的封面、标题、阅读数和评论数
 */
public class TopicContentMsg {
    private String title;
    private String image;
    private String liveNum;
    private String commentCount;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getLiveNum() {
        return liveNum;
    }

    public String getCommentCount() {
        return commentCount;
    }
}
