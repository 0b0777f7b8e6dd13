/*
 * Author name and avatar URL for one topic item, filled when TopicListPresenter maps the response
 * with Gson.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

/**
 * 话题下一条内容的作者
 */
public class TopicAuthorMsg {
    private String creatorName;
    private String creatorAvatar;

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorAvatar() {
        return creatorAvatar;
    }
}
