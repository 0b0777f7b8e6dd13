/*
 * Holds one pending page jump: either a Uri from outside, or a target activity name with an action
 * type and a data string, plus the activity it came from. It has only getters and setters; unset
 * fields keep Java defaults of null and 0, so readers must check which form was filled.
 */
package com.evrirex.common.entity;

import android.net.Uri;

/**
 * 一次待执行的页面跳转：外部或推送带来的 uri，或要打开的页面与参数
 */
public class ActivityJumpEntity {
    private Uri uriData;
    private String activityName;
    private int actionType;
    private String data;
    private String fromActivity;

    public Uri getUriData() {
        return uriData;
    }

    public void setUriData(Uri uriData) {
        this.uriData = uriData;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFromActivity() {
        return fromActivity;
    }

    public void setFromActivity(String fromActivity) {
        this.fromActivity = fromActivity;
    }
}
