/*
 * Request body that GroupPhotoHttpManager.publishPhoto posts as JSON. Its setters return this so
 * they can be chained, and its ids match those in GetStatisticsParams except isPlayBack. It adds
 * an array of photo addresses, and any field left unset stays 0 or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupphoto.entity;

/**
 * 截图合影的时，发送数据到服务器的参数
 */
public class PublishPhotoParams {
    private int planId;
    private int bizId;
    private String interactionId;
    private int classId;
    private long stuCouId;
    /**
     * setPhotoAddr stores the caller's array reference and getPhotoAddr hands back that same
     * array, so a later change to it shows up in this object.
     */
    private String[] photoAddr;

    public int getPlanId() {
        return planId;
    }

    public PublishPhotoParams setPlanId(int planId) {
        this.planId = planId;
        return this;
    }

    public int getBizId() {
        return bizId;
    }

    public PublishPhotoParams setBizId(int bizId) {
        this.bizId = bizId;
        return this;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public PublishPhotoParams setInteractionId(String interactionId) {
        this.interactionId = interactionId;
        return this;
    }

    public int getClassId() {
        return classId;
    }

    public PublishPhotoParams setClassId(int classId) {
        this.classId = classId;
        return this;
    }

    public long getStuCouId() {
        return stuCouId;
    }

    public PublishPhotoParams setStuCouId(long stuCouId) {
        this.stuCouId = stuCouId;
        return this;
    }

    public String[] getPhotoAddr() {
        return photoAddr;
    }

    public PublishPhotoParams setPhotoAddr(String[] photoAddr) {
        this.photoAddr = photoAddr;
        return this;
    }
}
