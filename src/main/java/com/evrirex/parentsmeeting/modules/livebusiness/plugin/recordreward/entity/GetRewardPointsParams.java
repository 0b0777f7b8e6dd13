/*
 * Holds the request body shared by both recorded-lesson reward calls in RecordRewardHttpManager.
 * It has setters only, so its fields reach the server solely through serialization of the whole
 * object. Unset ints stay 0, so an unset isPlayback reads as live, and stuCouId stays null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

/**
 * 录播奖励请求体：isPlayback 0 直播，1 回放
 */
public class GetRewardPointsParams {
    private int bizId;
    private int planId;
    private int classId;
    private int stuId;
    private int isPlayback;
    private String stuCouId;

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }
}
