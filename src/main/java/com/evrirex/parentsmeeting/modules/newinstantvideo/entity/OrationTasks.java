/*
 * Gson model of a course's recording tasks: task counters, the current title position, an element
 * switch, the current box and the list of OrationTask rows. Values come only from deserialization,
 * and isTaskHasRecorded is the one lookup built on them.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程的录制任务：各讲任务、完成数、当前讲的位置与宝箱
 */
public class OrationTasks {
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("title_status")
    private String titleStatus;
    @SerializedName("title_index")
    private int titleIndex;
    @SerializedName("task_num")
    private int taskNum;
    @SerializedName("finished_task_num")
    private int finishedTaskNum;
    @SerializedName("max_plan_num")
    private String maxPlanNum;
    @SerializedName("video_element_switch")
    private OratorPlayElementSwitch videoElementSwitch;
    @SerializedName("box_detail")
    private OrationTreasure boxDetail;
    private List<OrationTask> list;

    public String getCourseId() {
        return courseId;
    }

    public String getTitleStatus() {
        return titleStatus;
    }

    public int getTitleIndex() {
        return titleIndex;
    }

    public int getTaskNum() {
        return taskNum;
    }

    public int getFinishedTaskNum() {
        return finishedTaskNum;
    }

    public String getMaxPlanNum() {
        return maxPlanNum;
    }

    public OratorPlayElementSwitch getVideoElementSwitch() {
        return videoElementSwitch;
    }

    public OrationTreasure getBoxDetail() {
        return boxDetail;
    }

    public List<OrationTask> getList() {
        return list;
    }

    /**
     * 该讲是否已录制
     */
    public boolean isTaskHasRecorded(int planId) {
        // Scans the rows in order and lets the first row whose planId equals
        // String.valueOf(planId) decide, so later duplicates are ignored; planId 5 against rows
        // "3" (status 1) and "5" (status 2) returns false. No match returns false, and a null list
        // throws NullPointerException.
        for (OrationTask task : list) {
            if (String.valueOf(planId).equals(task.getPlanId())) {
                return task.getRecordeStatus() == 1;
            }
        }
        return false;
    }
}
