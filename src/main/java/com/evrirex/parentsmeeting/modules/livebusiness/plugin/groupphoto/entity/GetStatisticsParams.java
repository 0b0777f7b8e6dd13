/*
 * Holds the values of a statistics request: plan, biz, interaction and class ids, a stuCouId and
 * an isPlayBack value. Each setter stores one value and returns the same instance, so a caller can
 * fill a request in one chained expression and read it back through the getters. Fields left unset
 * keep the Java defaults: 0 for the numbers and null for interactionId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

public class GetStatisticsParams {

    private int planId;
    private int bizId;
    private String interactionId;
    private int classId;
    private long stuCouId;
    private int isPlayBack;

    public int getPlanId() {
        return planId;
    }

    /**
     * Returns this rather than void so calls chain; for example new
     * GetStatisticsParams().setPlanId(1).setClassId(2) fills two fields on one object.
     */
    public GetStatisticsParams setPlanId(int planId) {
        this.planId = planId;
        return this;
    }

    public int getBizId() {
        return bizId;
    }

    public GetStatisticsParams setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public GetStatisticsParams setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public int getClassId() {
        return classId;
    }

    public GetStatisticsParams setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public GetStatisticsParams setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public int getIsPlayBack() {
        return isPlayBack;
    }

    public GetStatisticsParams setIsPlayBack(int isPlayBack) {
        this.isPlayBack = isPlayBack;
        return this;
    }
}
