/*
 * Carries one upload job from start to finish. The ids for student, plan, course, class, task,
 * activity and scene say what the video is submitted for, the local video and cover paths are the
 * inputs, and the three remote addresses are written back as files are stored. Every value is a
 * mutable field with a plain getter and setter and no checks, so any field may be null until set.
 * The upload, file and url events in this module hold a reference to one of these objects rather
 * than a copy, so later writes show through those events.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 一次上传：本地视频、封面及提交所需的关卡信息，由预览页的参数（PreviewParams 的 JSON）读出；文件上传后记下云端地址
 */
public class OratorUploadParam {
    /**
     * Ids are kept as strings exactly as read. Nothing here parses or validates them, so a missing
     * id stays null rather than becoming zero.
     */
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
    /**
     * These are the local inputs of the job, and remoteVideoUrl and remoteImgUrl are their stored
     * counterparts. Nothing links the two pairs except that the caller sets them on this same
     * object.
     */
    private String videoUrl;
    private String imgUrl;
    private String videoType;
    private String isSync;
    private String screenOrientation;
    private String sceneId;
    private String aiResult;
    /**
     * Both flags are false until setIsActive or setIsLocalVideoUpload is called. The getters drop
     * the Is, so isActive() reads the field written by setIsActive.
     */
    private boolean isActive;
    private boolean isLocalVideoUpload;
    /**
     * The remote addresses start null and only carry a value once the matching file has been
     * stored. remoteAudioUrl has no local counterpart field here.
     */
    private String remoteVideoUrl;
    private String remoteImgUrl;
    private String remoteAudioUrl;

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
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

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getIsSync() {
        return isSync;
    }

    public void setIsSync(String isSync) {
        this.isSync = isSync;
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

    public String getAiResult() {
        return aiResult;
    }

    public void setAiResult(String aiResult) {
        this.aiResult = aiResult;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isLocalVideoUpload() {
        return isLocalVideoUpload;
    }

    public void setIsLocalVideoUpload(boolean isLocalVideoUpload) {
        this.isLocalVideoUpload = isLocalVideoUpload;
    }

    public String getRemoteVideoUrl() {
        return remoteVideoUrl;
    }

    public void setRemoteVideoUrl(String remoteVideoUrl) {
        this.remoteVideoUrl = remoteVideoUrl;
    }

    public String getRemoteImgUrl() {
        return remoteImgUrl;
    }

    public void setRemoteImgUrl(String remoteImgUrl) {
        this.remoteImgUrl = remoteImgUrl;
    }

    public String getRemoteAudioUrl() {
        return remoteAudioUrl;
    }

    public void setRemoteAudioUrl(String remoteAudioUrl) {
        this.remoteAudioUrl = remoteAudioUrl;
    }

    @Override
    public String toString() {
        // Prints only stuId, planId, courseId, videoType and the four local and remote video and
        // image addresses. Names, class, task, activity, scene, aiResult, both flags and
        // remoteAudioUrl are left out, so log lines built from it never show those.
        return "OratorUploadParam{" +
                "stuId='" + stuId + '\'' +
                ", planId='" + planId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", videoType='" + videoType + '\'' +
                ", remoteVideoUrl='" + remoteVideoUrl + '\'' +
                ", remoteImgUrl='" + remoteImgUrl + '\'' +
                '}';
    }
}
