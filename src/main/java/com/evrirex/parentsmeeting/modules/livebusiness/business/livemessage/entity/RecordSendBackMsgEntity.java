/*
 * Payload for sending an interaction message in a recorded lesson. The constructor fills only the
 * three ids. Sender name, image path, video time, text, business type and combo count come through
 * setters and keep the defaults null or 0 until then.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity;

/** 录播发送互动信息对象 */
public class RecordSendBackMsgEntity {
    int bizId;
    int planId;
    int classId;
    /**
     * 发送消息用户
     */
    String stuName;
    /**
     * 图片地址
     */
    String imgPath;
    /**
     * Stays 0 until setVideoTime is called.
     */
    long videoTime;
    String message;
    /**
     * 5老师点评，6学情反馈，7知识点分析
     */
    public static final int BUSINESSTYPE_5 = 5;
    public static final int BUSINESSTYPE_6 = 6;
    public static final int BUSINESSTYPE_7 = 7;
    /**
     * Meant to hold one of BUSINESSTYPE_5, 6 or 7. It stays 0 until set, and setBusinessType
     * accepts any int without checking it against those constants.
     */
    int businessType;
    /**
     * 老师已连击的次数
     */
    int continueRights;

    /**
     * Leaves the strings null and every numeric field other than the ids at 0.
     */
    public RecordSendBackMsgEntity(int bizId, int planId, int classId) {
        this.bizId = bizId;
        this.planId = planId;
        this.videoTime = videoTime;
        this.classId = classId;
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

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getContinueRights() {
        return continueRights;
    }

    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }
}
