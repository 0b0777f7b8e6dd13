/*
 * One lesson row of a course's recording task list, bound by Gson from snake_case keys.
 * OrationTasks keeps these rows in its list and finds a row by comparing its string planId with
 * the decimal form of an int, so "12" matches 12 but "012" does not. Only the recording status,
 * the video url and the thumb-up fields have setters, so those can change after parsing while the
 * rest stay as received.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 录制任务列表的一讲：讲次、任务和我的视频；recordeStatus 1 已录制，2 未录制
 */
public class OrationTask {
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("plan_name")
    private String planName;
    @SerializedName("plan_sort")
    private int planSort;
    @SerializedName("plan_sort_name")
    private String planSortName;
    /**
     * taskId and videoId are ints here, while OrationVideo keeps taskId as a string.
     */
    @SerializedName("task_id")
    private int taskId;
    @SerializedName("video_id")
    private int videoId;
    /**
     * OrationTasks.isTaskHasRecorded treats only 1 as recorded; any other value, including 0 when
     * the key is missing, counts as not recorded.
     */
    @SerializedName("recorde_status")
    private int recordeStatus;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("img_url")
    private String imgUrl;
    @SerializedName("stu_name")
    private String stuName;
    @SerializedName("stu_img")
    private String stuImg;
    @SerializedName("thumb_up")
    private int thumbUp;
    @SerializedName("thumb_up_num")
    private int thumbUpNum;

    public String getPlanId() {
        return planId;
    }

    public String getPlanName() {
        return planName;
    }

    public int getPlanSort() {
        return planSort;
    }

    public String getPlanSortName() {
        return planSortName;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getVideoId() {
        return videoId;
    }

    public int getRecordeStatus() {
        return recordeStatus;
    }

    public void setRecordeStatus(int recordeStatus) {
        this.recordeStatus = recordeStatus;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getStuName() {
        return stuName;
    }

    public String getStuImg() {
        return stuImg;
    }

    public int getThumbUp() {
        return thumbUp;
    }

    public void setThumbUp(int thumbUp) {
        this.thumbUp = thumbUp;
    }

    public int getThumbUpNum() {
        return thumbUpNum;
    }

    public void setThumbUpNum(int thumbUpNum) {
        this.thumbUpNum = thumbUpNum;
    }
}
