/*
 * Request body for claiming gold after a virtual-teammate video interaction: plain ids set one by
 * one through setters, with the interaction id as a string and playback as an int flag.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

/**
 * 虚拟队友视频互动结束后领金币的请求体（oneV2AddGoldUrl）
 */
public class FalseAddGoldRquestParam {
    private int bizId;
    private int planId;
    private int classId;
    private int stuId;
    private int teacherId;
    private String interactionId;
    /**
     * Stored as an int, not a boolean, so the sent value keeps whatever number the caller sets; it
     * is 0 until set.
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

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(int teacherId) {
        this.teacherId = teacherId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }
}
