/*
 * Help-center payload: a new-message count exposed only as a boolean, a feedback URL, the entrance
 * items and the question categories.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心：入口、问题分类和反馈地址
 */
public class HelpCenterEntity implements Serializable {

    private int newMsg;

    private String feedbackUrl;

    private List<HelpCenterItemEntity> entranceList;

    /**
     * Starts as an empty list and has no setter, so callers add categories to the returned list
     * itself.
     */
    private List<HelpCenterIndexEntity> indexList = new ArrayList<>();

    /**
     * 反馈有新回复
     */
    public boolean hasNewMsg() {
        // Any count above zero is true; zero or negative is false.
        return newMsg > 0;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    public List<HelpCenterItemEntity> getEntranceList() {
        return entranceList;
    }

    public void setEntranceList(List<HelpCenterItemEntity> entranceList) {
        this.entranceList = entranceList;
    }

    public List<HelpCenterIndexEntity> getIndexList() {
        return indexList;
    }
}
