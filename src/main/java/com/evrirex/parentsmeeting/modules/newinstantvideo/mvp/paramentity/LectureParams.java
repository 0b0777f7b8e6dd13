/*
 * Serializable holder of the lecture page's plan and task strings. SerializedName keys let Gson
 * map snake_case JSON such as plan_id onto the fields. There is no logic beyond getters and
 * setters.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 讲堂页参数：关卡与任务
 */
public class LectureParams implements Serializable {
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("plan_name")
    private String planName;
    /**
     * plan_sort is kept as a string like the other fields, with no numeric conversion here.
     */
    @SerializedName("plan_sort")
    private String planSort;
    @SerializedName("plan_sort_name")
    private String planSortName;
    @SerializedName("task_id")
    private String taskId;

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

    public String getPlanSort() {
        return planSort;
    }

    public void setPlanSort(String planSort) {
        this.planSort = planSort;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public void setPlanSortName(String planSortName) {
        this.planSortName = planSortName;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
