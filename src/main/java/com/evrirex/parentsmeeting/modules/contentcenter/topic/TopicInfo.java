/*
 * Root object that TopicListPresenter maps each response onto with Gson; isOver is passed on as
 * the noMore flag, and the header is applied only when the page is 1.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.topic;

import java.util.ArrayList;

/**
 * 话题页（/feed/topic/feedList）一页的数据：头部、分享地址、是否最后一页和内容列表
 */
public class TopicInfo {
    private HeaderInfo headerInfo;
    private String h5Url;
    private int isOver;
    private ArrayList<TopicItem> topicItems;

    public HeaderInfo getHeaderInfo() {
        return headerInfo;
    }

    public String getH5Url() {
        return h5Url;
    }

    public int getIsOver() {
        return isOver;
    }

    public ArrayList<TopicItem> getTopicItems() {
        return topicItems;
    }
}
