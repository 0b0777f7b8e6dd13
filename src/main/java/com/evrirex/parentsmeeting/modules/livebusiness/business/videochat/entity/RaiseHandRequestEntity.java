/*
 * Holds the five identifiers sent with a raise-hand request; VideoChatHttp.chatHandAdd passes an
 * instance unchanged to LiveHttpAction.sendJsonPost as the post parameter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

public class RaiseHandRequestEntity {

    /**
     * Fields have package access, so code in this entity package can change them without going
     * through the setters.
     */
    String interactionId;

    int planId;

    int bizid;

    String psId;

    int courseId;

    /**
     * The only constructor, so every instance starts with all five values; none is checked, and
     * null strings or zero ids are stored as given.
     */
    public RaiseHandRequestEntity(String interactionId, int planId, int bizid, String psId, int courseId) {
        this.interactionId = interactionId;
        this.planId = planId;
        this.bizid = bizid;
        this.psId = psId;
        this.courseId = courseId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getBizid() {
        return bizid;
    }

    public void setBizid(int bizid) {
        this.bizid = bizid;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
