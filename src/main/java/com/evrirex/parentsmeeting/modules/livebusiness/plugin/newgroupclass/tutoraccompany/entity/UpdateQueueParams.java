/*
 * Gathers the fields for the queue update request as a mutable bean whose every field has a plain
 * getter and setter and no checks.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity;

/**
 * 更新队列接口请求参数
 **/
public class UpdateQueueParams {
    /**
     * isRecover is an int, not a boolean, so callers pass a number; unset, it is 0.
     */
    private int isRecover;
    private int bizId;
    private int planId;
    private int classId;
    /**
     * interactionId is the only reference field and stays null unless set.
     */
    private String interactionId;
    private int interactType;

    public int getIsRecover() {
        return isRecover;
    }

    public void setIsRecover(int isRecover) {
        this.isRecover = isRecover;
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
}
