/*
 * Gson model of one speech video in a list, holding the author, the lesson it belongs to, its
 * video and cover urls, and like data. Every field has a getter and a setter with no checks, so
 * callers can build or patch items by hand as well as through deserialization.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 一条演讲视频：作者、关卡、地址与点赞
 */
public class OrationVideo {
    /**
     * Bound from the key id with default Gson naming; it is an int, while the other ids here are
     * strings.
     */
    private int id;
    @SerializedName("stu_id")
    private String stuId;
    @SerializedName("stu_name")
    private String stuName;
    @SerializedName("stu_img")
    private String stuImg;
    /**
     * planId is a string, as in OrationTask, so matching it against an int id needs
     * String.valueOf, as OrationTasks.isTaskHasRecorded does.
     */
    @SerializedName("plan_id")
    private String planId;
    @SerializedName("plan_name")
    private String planName;
    @SerializedName("plan_sort_id")
    private String planSortId;
    @SerializedName("plan_sort_name")
    private String planSortName;
    /**
     * taskId is a string here but an int in OrationTask and OratorOrationRecord, so comparing
     * videos with task rows needs a conversion.
     */
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("img_url")
    private String imgUrl;
    private int me;
    /**
     * thumbUp and thumbUpNum are separate ints with their own setters; this class does not keep
     * them in step.
     */
    @SerializedName("thumb_up")
    private int thumbUp;
    @SerializedName("thumb_up_num")
    private int thumbUpNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuImg() {
        return stuImg;
    }

    public void setStuImg(String stuImg) {
        this.stuImg = stuImg;
    }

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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getMe() {
        return me;
    }

    public void setMe(int me) {
        this.me = me;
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
