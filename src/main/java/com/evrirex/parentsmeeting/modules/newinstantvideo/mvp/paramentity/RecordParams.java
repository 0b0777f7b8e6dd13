/*
 * Serializable bean for the recording page, mapped by Gson through SerializedName keys, except
 * active, which matches by field name. It holds the plan, task, activity and scene ids as strings,
 * a record comment, a nested OrationRecordTip and two int timings. Nothing is computed; every
 * member is a plain getter or setter.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

import com.google.gson.annotations.SerializedName;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationRecordTip;

import java.io.Serializable;

/**
 * 录制页参数：关卡、任务、活动与录制提示
 */
public class RecordParams implements Serializable {
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("plan_name")
    private String planName;
    /**
     * Uses plan_sort_id, as PlayParams does.
     */
    @SerializedName("plan_sort_id")
    private String planSortId;
    @SerializedName("task_id")
    private String taskId;
    /**
     * activity_id matches the key OratorUploadUrlTask submits, as do plan_id and task_id.
     */
    @SerializedName("activity_id")
    private String activityId;
    @SerializedName("activity_name")
    private String activityName;
    @SerializedName("scene_id")
    private String sceneId;
    /**
     * active has no annotation and defaults to false when the JSON omits it.
     */
    private boolean active;
    @SerializedName("record_comment")
    private String recordComment;
    /**
     * The tip is a nested object and stays null when absent.
     */
    @SerializedName("record_tip")
    private OrationRecordTip recordTip;
    /**
     * Both timings are ints with no unit stated in this class, and they default to 0 when absent.
     */
    @SerializedName("record_show_time")
    private int recordShowTime;
    @SerializedName("record_duration")
    private int recordDuration;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanSortId() {
        return planSortId;
    }

    public void setPlanSortId(String planSortId) {
        this.planSortId = planSortId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getRecordComment() {
        return recordComment;
    }

    public void setRecordComment(String recordComment) {
        this.recordComment = recordComment;
    }

    public OrationRecordTip getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(OrationRecordTip recordTip) {
        this.recordTip = recordTip;
    }

    public int getRecordShowTime() {
        return recordShowTime;
    }

    public void setRecordShowTime(int recordShowTime) {
        this.recordShowTime = recordShowTime;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }
}
