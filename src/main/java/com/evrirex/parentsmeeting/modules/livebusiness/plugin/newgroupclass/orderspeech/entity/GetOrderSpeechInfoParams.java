/*
 * Holds the request fields for fetching ordered-speech info: business, plan, student, class, group
 * and PK ids, the interaction id, a speak type and a list of group speech-status entries.
 * OrderSpeechHttpManager.getOrderSpeechInfo passes a whole instance to JsonUtil.toJson to build
 * its POST body, so the fields set here are what that request carries.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;

import java.util.List;

public class GetOrderSpeechInfoParams {
    /**
     * bizId
     */
    private int bizId;
    /**
     * planId
     */
    private int planId;
    /**
     * stuId
     */
    private int stuId;
    /**
     * classId
     */
    private int classId;
    /**
     * groupId
     */
    private long groupId;
    /**
     * interactionId
     */
    private String interactionId;
    /**
     * pkId
     */
    private long pkId;
    /**
     * speakType
     */
    private int speakType;

    /**
     * 学生组信息
     */
    private List<RollSpeechGroupsEntity.SpeechStatusBean> groups;

    /**
     * Returns the stored list reference itself, so a caller that modifies it also changes what is
     * later serialized.
     */
    public List<RollSpeechGroupsEntity.SpeechStatusBean> getGroups() {
        return groups;
    }

    /**
     * Keeps the given list as is; null is accepted and then stays null in the request.
     */
    public void setGroups(List<RollSpeechGroupsEntity.SpeechStatusBean> groups) {
        this.groups = groups;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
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

    public int getSpeakType() {
        return speakType;
    }

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getPkId() {
        return pkId;
    }

    public void setPkId(long pkId) {
        this.pkId = pkId;
    }

    @Override
    public String toString() {
        // Builds a one-line debug text with every field; interactionId is quoted, and the groups
        // entries print through their element type's own toString.
        return "GetSpeechInfoParams{" +
                "bizId=" + bizId +
                ", planId=" + planId +
                ", stuId=" + stuId +
                ", classId=" + classId +
                ", groupId=" + groupId +
                ", interactionId='" + interactionId + '\'' +
                ", pkId=" + pkId +
                ", speakType=" + speakType +
                ", groups=" + groups +
                '}';
    }
}
