/*
 * Parameters for pulling replay interaction messages: business, plan and class ids, a video start
 * time, and three limits. The constructor fills the limits with defaults: a 120-second pull
 * duration, 50 messages in total and 2 per second. It leaves videoTimeStart at 0, so the start
 * time comes only from setVideoTimeStart.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/** 拉取录播互动信息对象 */
public class RecordGetLiveBackMsgEntity {
    int bizId;
    int planId;
    int classId;
    long videoTimeStart;
    /**
     * 默认拉取120s
     */
    int pullDuration;
    /**
     * 默认总数量
     */
    int maxPullNum;
    /**
     * 每秒拉取数量
     */
    int perSecondMaxNum;

    /**
     * The three limits are carried as given. Nothing here checks them against each other or
     * against the start time.
     */
    public RecordGetLiveBackMsgEntity(int bizId, int planId, int classId) {
        this.pullDuration = 120;
        this.maxPullNum = 50;
        this.perSecondMaxNum = 2;
        this.bizId = bizId;
        this.planId = planId;
        this.videoTimeStart = videoTimeStart;
        this.classId = classId;
    }


    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public long getVideoTimeStart() {
        return videoTimeStart;
    }

    public void setVideoTimeStart(long videoTimeStart) {
        this.videoTimeStart = videoTimeStart;
    }

    public int getPullDuration() {
        return pullDuration;
    }

    public void setPullDuration(int pullDuration) {
        this.pullDuration = pullDuration;
    }

    public int getMaxPullNum() {
        return maxPullNum;
    }

    public void setMaxPullNum(int maxPullNum) {
        this.maxPullNum = maxPullNum;
    }

    public int getPerSecondMaxNum() {
        return perSecondMaxNum;
    }

    public void setPerSecondMaxNum(int perSecondMaxNum) {
        this.perSecondMaxNum = perSecondMaxNum;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
