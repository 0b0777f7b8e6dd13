/*
 * One entry in TopicInfo's list, mapped by Gson. The int businessType stays 0 when the field is
 * absent, which matches none of the listed types, and the content and author objects may be null.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

/**
 * 话题下的一条内容：业务类型（1 视频，2 文章，5 动态）、内容、作者和跳转地址
 */
public class TopicItem {
    private String itemId;
    private int businessType;
    private String jumpUrl;
    private TopicContentMsg topicContentMsg;
    private TopicAuthorMsg topicAuthorMsg;

    public String getItemId() {
        return itemId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public TopicContentMsg getTopicContentMsg() {
        return topicContentMsg;
    }

    public TopicAuthorMsg getTopicAuthorMsg() {
        return topicAuthorMsg;
    }
}
