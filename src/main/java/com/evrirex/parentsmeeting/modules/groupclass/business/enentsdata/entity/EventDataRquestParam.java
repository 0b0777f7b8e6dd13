/*
 * Plain bean with three ints for the timed-event request: a business line id, a plan id and a
 * playback flag, each 0 until set.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.enentsdata.entity;

/**
 * 请求课上定时事件(getMetadataUrl)的参数：业务线、场次及是否回放
 */
public class EventDataRquestParam {

    private int bizId;
    private int planId;
    /**
     * An int flag, not a boolean, so its value can be sent as a number.
     */
    private int isPlayback;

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

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
