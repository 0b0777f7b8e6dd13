/*
 * Gson model of one page of a lesson's video list: the page title, the empty-list text, the
 * teaching video, the submit count, the own plan id, the record status, the share texts and the
 * OrationVideo rows. Most fields have setters, but shareSelf and shareElse have getters only, so
 * they change only through deserialization.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * 关卡视频列表的一页：视频、示范视频、提交人数与分享文案
 */
public class OrationVideos {
    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("none_video_desc")
    private String noneVideoDesc;
    @SerializedName("teaching_video")
    private String teachingVideo;
    /**
     * The submit count is kept as a string, so callers show or parse it, and it is never checked
     * as a number here.
     */
    @SerializedName("stu_plan_submit_num")
    private String stuPlanSubmitNum;
    @SerializedName("self_plan_id")
    private String selfPlanId;
    /**
     * An int status, unlike the string fields beside it; this class assigns no meaning to its
     * values.
     */
    @SerializedName("record_status")
    private int recordStatus;
    @SerializedName("share_self")
    private String shareSelf;
    @SerializedName("share_else")
    private String shareElse;
    /**
     * Null when the page has no list key; setList lets callers replace the page's rows.
     */
    private List<OrationVideo> list;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getNoneVideoDesc() {
        return noneVideoDesc;
    }

    public void setNoneVideoDesc(String noneVideoDesc) {
        this.noneVideoDesc = noneVideoDesc;
    }

    public String getTeachingVideo() {
        return teachingVideo;
    }

    public void setTeachingVideo(String teachingVideo) {
        this.teachingVideo = teachingVideo;
    }

    public String getStuPlanSubmitNum() {
        return stuPlanSubmitNum;
    }

    public void setStuPlanSubmitNum(String stuPlanSubmitNum) {
        this.stuPlanSubmitNum = stuPlanSubmitNum;
    }

    public String getSelfPlanId() {
        return selfPlanId;
    }

    public void setSelfPlanId(String selfPlanId) {
        this.selfPlanId = selfPlanId;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    public void setRecordStatus(int recordStatus) {
        this.recordStatus = recordStatus;
    }

    public String getShareSelf() {
        return shareSelf;
    }

    public String getShareElse() {
        return shareElse;
    }

    public List<OrationVideo> getList() {
        return list;
    }

    public void setList(List<OrationVideo> list) {
        this.list = list;
    }
}
