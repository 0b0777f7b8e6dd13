/*
 * Holds the values of a photo publishing request: the same plan, biz, interaction, class and
 * stuCouId values as the statistics request, plus an array of photo addresses. Setters return this
 * so a request is filled by chaining, and unset fields keep the Java defaults of 0 or null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.groupphoto.entity;

public class PublishPhotoParams {

    private int planId;

    private int bizId;

    private String interactionId;

    private int classId;

    private long stuCouId;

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

    /**
     * Stores the caller's array reference itself, so later writes to that array, or to the one
     * returned by getPhotoAddr, change what this object holds; a null array is stored as it is.
     */
    public PublishPhotoParams setPhotoAddr(String[] photoAddr) {
        this.photoAddr = photoAddr;
        return this;
    }
}
