/*
 * Holds the parameters of a link-mic (连麦) application as a plain mutable bean, with a getter and
 * setter for each field and no validation. Unset int fields stay 0 and unset strings stay null
 * until a setter is called. toString prints every field for logging, and quotes each string field
 * except courseId.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity;

/**
 * 连麦申请接口参数
 */
public class LinkMicRequestEntity {
    // 直播id
    private String interactionId;
    // 直播段id
    private String planId;
    // 业务类型id
    private int bizId;
    // 学生id
    private String psId;
    // 课程id
    private String courseId;
    // 连麦类型
    private int linkType;
    // 串流模式
    private int streamMode;

    /**
     * Each accessor reads or writes its field directly, so a value set once stays until it is set
     * again.
     */
    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public int getStreamMode() {
        return streamMode;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    /**
     * Null string fields print as the text null instead of throwing, because string concatenation
     * converts null to "null".
     */
    @Override
    public String toString() {
        return "LinkMicRequestEntity{" +
                "interactionId='" + interactionId + '\'' +
                ", planId='" + planId + '\'' +
                ", bizId=" + bizId +
                ", psId='" + psId + '\'' +
                ", courseId=" + courseId +
                ", linkType=" + linkType +
                ", streamMode=" + streamMode +
                '}';
    }
}
