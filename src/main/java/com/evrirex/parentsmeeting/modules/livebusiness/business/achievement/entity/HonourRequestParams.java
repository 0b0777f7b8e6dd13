/*
 * Collects plan, business, class and student ids plus a playback flag for an honour request. All
 * are ints that default to 0 until set, and the class offers setters only.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity;

/**
 * 荣誉(称号)请求的参数
 */
public class HonourRequestParams {
    private int planId;
    private int bizId;
    private int classId;
    private int isPlayback;
    private int stuId;

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }
}
