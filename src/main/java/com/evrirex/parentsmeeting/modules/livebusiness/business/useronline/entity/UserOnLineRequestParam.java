/*
 * Mutable parameter holder for one online-duration report. It carries plan, class and
 * student-course ids, timing, source type, live and suspend state, playback progress and role.
 * Most fields have a getter and setter pair, but intimateInfoMap and roleType only have setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity;

import java.util.Map;

/**
 * 在线时长打点的参数
 */
public class UserOnLineRequestParam {
    private String planId;
    /**
     * A plain int, so it reads as 0 when never set.
     */
    private int bizId;
    private String classId;
    private String stuCouId;
    /**
     * The report time is held as a String, so its format is whatever the caller sets.
     */
    private String dottingTime;
    private int fromType;
    /**
     * An int duration that reads as 0 until set; this class does not fix the unit.
     */
    private int duration;
    /**
     * Defaults to false when never set, like suspend.
     */
    private boolean live;
    private int planStatus;
    private boolean suspend;
    /**
     * Playback progress is held as a String rather than a number.
     */
    private String playProgress;
    /**
     * The setter keeps the caller's map by reference, and its values are untyped Objects.
     */
    private Map<String, Object> intimateInfoMap;
    /**
     * Set-only here, with no getter declared in this class.
     */
    private int roleType;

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

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getDottingTime() {
        return dottingTime;
    }

    public void setDottingTime(String dottingTime) {
        this.dottingTime = dottingTime;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getPlanStatus() {
        return planStatus;
    }

    public void setPlanStatus(int planStatus) {
        this.planStatus = planStatus;
    }

    public boolean isSuspend() {
        return suspend;
    }

    public void setSuspend(boolean suspend) {
        this.suspend = suspend;
    }

    public String getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(String playProgress) {
        this.playProgress = playProgress;
    }

    public void setIntimateInfoMap(Map<String, Object> intimateInfoMap) {
        this.intimateInfoMap = intimateInfoMap;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }
}
