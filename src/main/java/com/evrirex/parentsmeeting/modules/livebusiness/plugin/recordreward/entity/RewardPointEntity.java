/*
 * Carries one reward node: the popup's title, message and type, the node's start time and status,
 * its medal cards and its interaction id. The medal list uses the cardgame CardEntity imported
 * above. Getters hand back the stored objects themselves, and toString prints every field for
 * logs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.entity.CardEntity;

import java.util.ArrayList;

/**
 * One reward node on the playback timeline; unset ints stay 0 and unset strings stay null.
 */
public class RewardPointEntity {
    /**
     * 弹框标题
     */
    private String title;
    /**
     * 弹框内容
     */
    private String message;
    /**
     * 弹框类型
     */
    private int pointType;
    /**
     * 节点开始时间
     */
    private int beginTime;
    /**
     * 节点状态
     */
    private int pointStatus;
    /**
     * 勋章信息 list
     */
    private ArrayList<CardEntity> pointHonour;
    /**
     * 互动id
     */
    private String interactionId;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getPointStatus() {
        return pointStatus;
    }

    public void setPointStatus(int pointStatus) {
        this.pointStatus = pointStatus;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up here; it is null
     * until setPointHonour is called, so check before iterating.
     */
    public ArrayList<CardEntity> getPointHonour() {
        return pointHonour;
    }

    public void setPointHonour(ArrayList<CardEntity> pointHonour) {
        this.pointHonour = pointHonour;
    }

    /**
     * Concatenating a null string still works and prints it inside the quotes, e.g. title='null',
     * while pointHonour prints through the list's own toString.
     */
    @Override
    public String toString() {
        return "RewardPointEntity{" +
                "title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", pointType=" + pointType +
                ", beginTime=" + beginTime +
                ", pointStatus=" + pointStatus +
                ", pointHonour=" + pointHonour +
                ", interactionId='" + interactionId + '\'' +
                '}';
    }
}
