/*
 * Gathers the raise-hand request fields as a mutable bean; each has a plain getter and setter with
 * no checks, so a field not set stays 0, or null for interactionId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * 举手接口请求参数
 **/
public class RaiseHandParams {
    private int bizId;
    private int planId;
    private int classId;
    private String interactionId;
    /**
     * interactType and applyStatus are raw ints with no range enforced here, so the caller alone
     * decides which values are sent.
     */
    private int interactType;
    private int applyStatus;
    /**
     * pkId is the only long field; the other ids are int.
     */
    private long pkId;
    private int courseId;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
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

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
}
