/*
 * Mutable holder for one push message, filled field by field by PushHttpResponseParser from the
 * pass-through JSON and read back through the getters.
 */
package com.evrirex.common.push.entity;

/**
 * 一条推送：业务类型（1 课程，4 作业，5 …）、动作类型（2 打开网页，3 打开页面，4 按 scheme 跳转）与动作内容
 */
public class PushEntity {
    /**
     * After a successful parse this is never null, because optString returns an empty string for a
     * missing key.
     */
    private String pushId;
    private String taskId;
    /**
     * Parsed with optInt, so a missing or non-numeric value becomes 0.
     */
    private int businessType;
    private int actionType;
    private String actionId;
    private String actionContent;
    private String title;
    private String content;
    /**
     * getuiReceiverParser does not set this; on a parse failure the raw text goes into content
     * instead.
     */
    private String pushContent;
    /**
     * Parsed from isShow: a missing key counts as 1 and so as shown, and any other number hides
     * the push.
     */
    private boolean show;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
