/*
 * Plain Serializable bean whose fields carry SerializedName keys for Gson, plus four nested entity
 * objects for sync, comment, AI speech evaluation and play-element settings. Every other field is
 * a String, so ids and counts such as max_plan_num stay textual. The only computed member is
 * getCacheKey, which joins the student id and the original plan id.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.paramentity;

import com.google.gson.annotations.SerializedName;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationSyncInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationCommentInfo;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.AIOralSpeechEval;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OratorPlayElementSwitch;

import java.io.Serializable;

/**
 * 口语模块的公共参数：学生、课程、关卡及场次信息，以 JSON 在页面间传递
 */
public class OratorParams implements Serializable {
    @SerializedName("stu_id")
    private String stuId;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("stu_cou_id")
    private String stuCouId;
    @SerializedName("plan_id")
    private String planId;
    /**
     * origin_plan_id is kept beside plan_id, and getCacheKey uses this one, not planId.
     */
    @SerializedName("origin_plan_id")
    private String originPlanId;
    @SerializedName("subject_id")
    private String subjectId;
    /**
     * mid and source have no annotation, so their JSON keys must match the field names exactly.
     */
    private String mid;
    @SerializedName("class_id")
    private String classId;
    @SerializedName("grade_id")
    private String gradeId;
    @SerializedName("scene_id")
    private String sceneId;
    private String source;
    /**
     * Held as a String, so callers must parse it before comparing numbers.
     */
    @SerializedName("max_plan_num")
    private String maxPlanNum;
    /**
     * These nested objects stay null when they are absent from the JSON.
     */
    @SerializedName("sync_info")
    private OrationSyncInfo syncInfo;
    @SerializedName("comment_info")
    private OrationCommentInfo commentInfo;
    @SerializedName("ai_oral_speech_eval")
    private AIOralSpeechEval aiOralSpeechEval;
    @SerializedName("play_element_switch")
    private OratorPlayElementSwitch playElementSwitch;

    /**
     * The getters and setters below are plain field access, with no checks or defaults.
     */
    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getOriginPlanId() {
        return originPlanId;
    }

    public void setOriginPlanId(String originPlanId) {
        this.originPlanId = originPlanId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMaxPlanNum() {
        return maxPlanNum;
    }

    public void setMaxPlanNum(String maxPlanNum) {
        this.maxPlanNum = maxPlanNum;
    }

    public OrationSyncInfo getSyncInfo() {
        return syncInfo;
    }

    public void setSyncInfo(OrationSyncInfo syncInfo) {
        this.syncInfo = syncInfo;
    }

    public OrationCommentInfo getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(OrationCommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }

    public AIOralSpeechEval getAiOralSpeechEval() {
        return aiOralSpeechEval;
    }

    public void setAiOralSpeechEval(AIOralSpeechEval aiOralSpeechEval) {
        this.aiOralSpeechEval = aiOralSpeechEval;
    }

    public OratorPlayElementSwitch getPlayElementSwitch() {
        return playElementSwitch;
    }

    public void setPlayElementSwitch(OratorPlayElementSwitch playElementSwitch) {
        this.playElementSwitch = playElementSwitch;
    }

    /**
     * @return 按学生和关卡区分的本地记录键
     */
    public String getCacheKey() {
        // Plain concatenation: stuId "123" and originPlanId "7" give "123_7", and a missing value
        // becomes the text null, as in "123_null".
        return stuId + "_" + originPlanId;
    }
}
