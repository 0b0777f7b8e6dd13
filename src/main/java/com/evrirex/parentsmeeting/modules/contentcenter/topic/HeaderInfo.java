/*
 * Public fields that TopicListPresenter reads for the first page's title and header image.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

/**
 * 话题页头部：话题名、简介、头图和文字样式（fontStyle 1 黑字，其他白字）
 */
public class HeaderInfo {
    public String topicName;
    public String topicDesc;
    public String topicImage;
    public int fontStyle;
}
