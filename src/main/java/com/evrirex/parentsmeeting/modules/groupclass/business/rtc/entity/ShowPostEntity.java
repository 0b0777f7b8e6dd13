/*
 * Holds the fields of one show-interaction request as a plain mutable object. Each field has a
 * getter and setter with no validation, so whatever the caller sets is exactly what gets sent.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.entity;

/**
 * 作秀互动的请求体：以 JSON 发给课件页、场景恢复和提交接口（bizId 为 3）
 */
public class ShowPostEntity {
    /**
     * Starts at 3 rather than 0, so a request built without calling setBizId still carries that
     * value. Every other int field starts at 0 and every String field at null until set.
     */
    private int bizId = 3;
    private int planId;
    private String interactionId;
    private int courseWareId;
    private int packageId;
    /**
     * Kept as a String, so its format is not checked here.
     */
    private String date;
    private int packageAttr;
    /**
     * begintime and endtime are plain ints; nothing here checks their unit or that begintime is
     * not after endtime.
     */
    private int begintime;
    private int endtime;
    private int interactType;
    private int gold;
    private int groupId;
    /**
     * An int flag rather than a boolean; its meaning depends entirely on the value the caller
     * sets.
     */
    private int isPlayback;
    /**
     * A single String, not a list, so several page ids have to be joined into it by the caller.
     */
    private String pageIds;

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

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getIsPlayback() {
        return isPlayback;
    }

    public void setIsPlayback(int isPlayback) {
        this.isPlayback = isPlayback;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }
}
