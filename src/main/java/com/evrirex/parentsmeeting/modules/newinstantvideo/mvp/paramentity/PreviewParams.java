/*
 * Groups the identifiers and media details that describe one recorded video: student, plan,
 * course, class, task and activity ids, the video and cover image URLs, video type, orientation,
 * scene, a record tip, an AI result and two flags. It is a plain mutable bean in which each field
 * has a getter and setter and no method validates or derives anything. Every String and object
 * field therefore stays null, and each boolean stays false, until a caller sets it. Implementing
 * Serializable lets a whole instance be written out and read back with Java serialization.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationRecordTip;

import java.io.Serializable;

/**
 * Serializing an instance also serializes the recordTip it holds, so OrationRecordTip must itself
 * be serializable or writing fails with NotSerializableException.
 */
public class PreviewParams implements Serializable {

    private String stuId;
    private String planId;
    private String planName;
    private String planSortId;
    private String courseId;
    private String classId;
    private String taskId;
    private String activityId;
    private String activityName;
    private String stuCourseId;
    private String videoUrl;
    private String imgUrl;
    private String videoType;
    /**
     * Kept as a String rather than a boolean, so callers compare text values instead of testing
     * true or false.
     */
    private String isSync;
    private String screenOrientation;
    private String sceneId;
    private OrationRecordTip recordTip;
    /**
     * Stored as one raw String; nothing in this class parses or checks its contents.
     */
    private String aiResult;
    private boolean isActive;

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
    }


    /**
     * Declared apart from the other fields but part of the same serialized state; it defaults to
     * false, so an instance counts as not a local upload until setLocalVideoUpload(true) is
     * called.
     */
    private boolean isLocalVideoUpload;

    public boolean isLocalVideoUpload() {
        return isLocalVideoUpload;
    }

    /**
     * The setter drops the "is" prefix of the field, so bean-style tools see a property named
     * localVideoUpload; setActive below follows the same pattern for isActive.
     */
    public void setLocalVideoUpload(boolean localVideoUpload) {
        isLocalVideoUpload = localVideoUpload;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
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

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public String getStuCourseId() {
        return stuCourseId;
    }

    public void setStuCourseId(String stuCourseId) {
        this.stuCourseId = stuCourseId;
    }

    @Override
    public String toString() {
        // Prints ids, URLs, video type, the upload flag, orientation and scene; isSync, recordTip,
        // aiResult and isActive are not part of this string, so logs built from it will not show
        // them.
        return "PreviewParams{" +
                "stuId='" + stuId + '\'' +
                ", planId='" + planId + '\'' +
                ", planName='" + planName + '\'' +
                ", planSortId='" + planSortId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", classId='" + classId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", activityId='" + activityId + '\'' +
                ", activityName='" + activityName + '\'' +
                ", stuCourseId='" + stuCourseId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", videoType='" + videoType + '\'' +
                ", isLocalVideoUpload='" + isLocalVideoUpload + '\'' +
                ", screenOrientation='" + screenOrientation + '\'' +
                ", sceneId='" + sceneId + '\'' +
                '}';
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(String screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public OrationRecordTip getRecordTip() {
        return recordTip;
    }

    public void setRecordTip(OrationRecordTip recordTip) {
        this.recordTip = recordTip;
    }

    public String getAiResult() {
        return aiResult;
    }

    public void setAiResult(String aiResult) {
        this.aiResult = aiResult;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }
}
