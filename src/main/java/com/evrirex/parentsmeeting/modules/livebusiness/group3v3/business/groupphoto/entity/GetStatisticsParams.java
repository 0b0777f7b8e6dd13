/*
 * Request body that GroupPhotoHttpManager.getStatistics posts as JSON. Each setter returns this,
 * so a caller can build it in one chain such as new
 * GetStatisticsParams().setPlanId(p).setClassId(c). Any field left unset keeps its Java default of
 * 0 or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * 获取统计信息时，发送到服务器的参数
 */
public class GetStatisticsParams {
    private int planId;
    private int bizId;
    private String interactionId;
    private int classId;
    /**
     * The only id held as a long; the other numeric ids are int.
     */
    private long stuCouId;
    /**
     * Kept as an int flag rather than a boolean, so it is sent as a number in the JSON body.
     */
    private int isPlayBack;

    public int getPlanId() {
        return planId;
    }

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
