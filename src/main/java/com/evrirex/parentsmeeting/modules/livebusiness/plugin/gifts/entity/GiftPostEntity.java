package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * Request body for both the gift list fetch and the gift send in GiftsHttpManager. Unset int ids
 * go out as 0 and unset strings as null.
 */
public class GiftPostEntity {
    private int bizId;
    private int classId;
    private int planId;
    private int giftId;
    /**
     * Kept as a String, unlike the numeric ids above.
     */
    private String stuIRCId;
    private String interactionId;
    /**
     * Kept as strings, not int lists, so whatever joined form the caller sets is sent as is.
     */
    private String subjectIds;
    private String gradeIds;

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

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getStuIRCId() {
        return stuIRCId;
    }

    public void setStuIRCId(String stuIRCId) {
        this.stuIRCId = stuIRCId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
