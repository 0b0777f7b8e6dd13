/*
 * Holds one chat message to be sent again for a recorded lesson. Business, plan and class ids are
 * fixed at construction, while sender name, image path, video time, text, business type, send
 * count and light board details are filled in through setters. The BUSINESSTYPE constants give
 * values for businessType, though setBusinessType accepts any int. Every field has a public getter
 * and setter, and most fields are package-private, so code in the same package can also read or
 * write them directly.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * 补发录播聊天消息实体类
 */
public class RecordSendBackMsgEntity {

    /**
     * Possible values for businessType; the field starts at 0, which is none of them, until
     * setBusinessType is called.
     */
    public static final int BUSINESSTYPE_5 = 5;
    public static final int BUSINESSTYPE_6 = 6;
    public static final int BUSINESSTYPE_7 = 7;

    /**
     * 业务编号
     */
    int bizId;
    /**
     * 直播课程安排id
     */
    int planId;
    /**
     * 发送者
     */
    String stuName;
    /**
     * 图片地址
     */
    String imgPath;
    /**
     * 视频时间
     */
    long videoTime;
    /**
     * 消息内容
     */
    String message;
    /**
     * 班级id
     */
    int classId;

    /**
     * 业务类型
     */
    int businessType;
    /**
     * 发送的次数
     */
    int continueRights;
    /**
     * 光板等级
     */
    private int lightboardLevel;
    /**
     * 光板等级名称
     */
    private String lightboardName;
    /**
     * Defaults to 0 until setMwhdhz is called.
     */
    private int mwhdhz;
    /**
     * Sets only the three ids; stuName, imgPath and message start null, and businessType,
     * continueRights and videoTime stay 0 until their setters run.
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

    /**
     * Takes any int as the send count; nothing here stops it from being negative.
     */
    public void setContinueRights(int continueRights) {
        this.continueRights = continueRights;
    }

    public int getLightboardLevel() {
        return lightboardLevel;
    }

    public void setLightboardLevel(int lightboardLevel) {
        this.lightboardLevel = lightboardLevel;
    }

    public String getLightboardName() {
        return lightboardName;
    }

    public void setLightboardName(String lightboardName) {
        this.lightboardName = lightboardName;
    }

    public int getMwhdhz() {
        return mwhdhz;
    }

    public void setMwhdhz(int mwhdhz) {
        this.mwhdhz = mwhdhz;
    }
}
