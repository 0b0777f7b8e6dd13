/*
 * Serializable data object for one section, made of plain get/set pairs over ids, names, teacher
 * details, URLs, playback progress and a list of VideoQuestionEntity, plus two public fields read
 * and written directly. No method validates or converts anything, so each value is exactly what a
 * caller last stored. Unset ints and longs read 0, booleans false and strings null, so a caller
 * cannot tell an unset number from a stored 0. Java serialization of an instance also writes out
 * the public chapter field and the question list, so what they hold must itself be serializable.
 */
package com.evrirex.parentsmeeting.module.videoplayer.entity;

import java.util.List;

/**
 * 课程的一讲：视频地址、所属章节和课程、下载状态
 */
public class VideoSectionEntity implements java.io.Serializable {
    /**
     * Public with no accessor, so any holder of the section can swap the chapter. It is written
     * out with the section on serialization, so a non-serializable value here makes writeObject
     * throw NotSerializableException.
     */
    public VideoChapterEntity mVideoChapterEntity;
    /**
     * Public int read and written directly, not through accessors like the other fields; it
     * defaults to 0.
     */
    public int isArts;
    private String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
    /**
     * Plain int with no range check; a value never set reads 0, the same as a stored 0.
     */
    private int currentRowPosition;

    public int getCurrentRowPosition() {
        return currentRowPosition;
    }

    public void setCurrentRowPosition(int currentRowPosition) {
        this.currentRowPosition = currentRowPosition;
    }
    private String educationStage;

    public String getEducationStage() {
        return educationStage;
    }

    public void setEducationStage(String educationStage) {
        this.educationStage = educationStage;
    }
    private int evaluateIsOpen;

    public int getEvaluateIsOpen() {
        return evaluateIsOpen;
    }

    public void setEvaluateIsOpen(int evaluateIsOpen) {
        this.evaluateIsOpen = evaluateIsOpen;
    }
    /**
     * Stored as a double with no bounds, so any scaling or limit is left to the code that reads
     * it.
     */
    private double evaluateTimePer;

    public double getEvaluateTimePer() {
        return evaluateTimePer;
    }

    public void setEvaluateTimePer(double evaluateTimePer) {
        this.evaluateTimePer = evaluateTimePer;
    }
    private String examPaperUrl;

    public String getExamPaperUrl() {
        return examPaperUrl;
    }

    public void setExamPaperUrl(String examPaperUrl) {
        this.examPaperUrl = examPaperUrl;
    }
    /**
     * Kept as a String, not a boolean, so readers compare text; null means it was never set.
     */
    private String haveTutor;

    public String getHaveTutor() {
        return haveTutor;
    }

    public void setHaveTutor(String haveTutor) {
        this.haveTutor = haveTutor;
    }
    /**
     * Like haveTutor, this is a String rather than a boolean.
     */
    private String isTutor;

    public String getIsTutor() {
        return isTutor;
    }

    public void setIsTutor(String isTutor) {
        this.isTutor = isTutor;
    }
    /**
     * An int rather than a boolean; it reads 0 when never set.
     */
    private int isVDownLoad;

    public int getIsVDownLoad() {
        return isVDownLoad;
    }

    public void setIsVDownLoad(int isVDownLoad) {
        this.isVDownLoad = isVDownLoad;
    }
    /**
     * Starts as an empty ArrayList, so the getter returns non-null until a setter stores null. The
     * getter returns this same list, so adding to it changes the section.
     */
    private List<VideoQuestionEntity> lstVideoQuestion = new java.util.ArrayList<>();

    public List<VideoQuestionEntity> getLstVideoQuestion() {
        return lstVideoQuestion;
    }

    public void setLstVideoQuestion(List<VideoQuestionEntity> lstVideoQuestion) {
        this.lstVideoQuestion = lstVideoQuestion;
    }

    /**
     * Writes the same field as setLstVideoQuestion, so whichever of the two runs last wins.
     */
    public void setLstVideoQuestionEntity(List<VideoQuestionEntity> lstVideoQuestion) {
        this.lstVideoQuestion = lstVideoQuestion;
    }
    private String mainTeacherId;

    public String getMainTeacherId() {
        return mainTeacherId;
    }

    public void setMainTeacherId(String mainTeacherId) {
        this.mainTeacherId = mainTeacherId;
    }
    private String mainTeacherImg;

    public String getMainTeacherImg() {
        return mainTeacherImg;
    }

    public void setMainTeacherImg(String mainTeacherImg) {
        this.mainTeacherImg = mainTeacherImg;
    }
    private String mainTeacherName;

    public String getMainTeacherName() {
        return mainTeacherName;
    }

    public void setMainTeacherName(String mainTeacherName) {
        this.mainTeacherName = mainTeacherName;
    }
    /**
     * planPattern and planVersion are independent ints; nothing here checks one against the other.
     */
    private int planPattern;

    public int getPlanPattern() {
        return planPattern;
    }

    public void setPlanPattern(int planPattern) {
        this.planPattern = planPattern;
    }
    private int planVersion;

    public int getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(int planVersion) {
        this.planVersion = planVersion;
    }
    private String showName;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
    private String speechEvalUrl;

    public String getSpeechEvalUrl() {
        return speechEvalUrl;
    }

    public void setSpeechEvalUrl(String speechEvalUrl) {
        this.speechEvalUrl = speechEvalUrl;
    }
    /**
     * Stored without validation; an unset status reads 0.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    /**
     * stuCouId and vStuCourseID are separate fields with separate setters; nothing copies one into
     * the other.
     */
    private String stuCouId;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }
    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
    private String tutorTeacherId;

    public String getTutorTeacherId() {
        return tutorTeacherId;
    }

    public void setTutorTeacherId(String tutorTeacherId) {
        this.tutorTeacherId = tutorTeacherId;
    }
    private String tutorTeacherImg;

    public String getTutorTeacherImg() {
        return tutorTeacherImg;
    }

    public void setTutorTeacherImg(String tutorTeacherImg) {
        this.tutorTeacherImg = tutorTeacherImg;
    }
    private String tutorTeacherName;

    public String getTutorTeacherName() {
        return tutorTeacherName;
    }

    public void setTutorTeacherName(String tutorTeacherName) {
        this.tutorTeacherName = tutorTeacherName;
    }
    private String videoWebPath;

    public String getVideoWebPath() {
        return videoWebPath;
    }

    public void setVideoWebPath(String videoWebPath) {
        this.videoWebPath = videoWebPath;
    }
    private String visitTimeKey;

    public String getVisitTimeKey() {
        return visitTimeKey;
    }

    public void setVisitTimeKey(String visitTimeKey) {
        this.visitTimeKey = visitTimeKey;
    }
    private String vteacherId;

    public String getVteacherId() {
        return vteacherId;
    }

    public void setVteacherId(String vteacherId) {
        this.vteacherId = vteacherId;
    }
    /**
     * The v-prefixed accessors keep the lower-case v after get, set and is, as in getvChapterID,
     * so callers must use these exact names.
     */
    private String vChapterID;

    public String getvChapterID() {
        return vChapterID;
    }

    public void setvChapterID(String vChapterID) {
        this.vChapterID = vChapterID;
    }
    private int vIsLiveVideoPlay;

    public int getvIsLiveVideoPlay() {
        return vIsLiveVideoPlay;
    }

    public void setvIsLiveVideoPlay(int vIsLiveVideoPlay) {
        this.vIsLiveVideoPlay = vIsLiveVideoPlay;
    }
    private String vLiveId;

    public String getvLiveId() {
        return vLiveId;
    }

    public void setvLiveId(String vLiveId) {
        this.vLiveId = vLiveId;
    }
    private int vLiveType;

    public int getvLiveType() {
        return vLiveType;
    }

    public void setvLiveType(int vLiveType) {
        this.vLiveType = vLiveType;
    }
    /**
     * Held as a String, while vCourseSendPlayVideoTime is an int, so the two are read differently.
     */
    private String vLiveVideoTime;

    public String getvLiveVideoTime() {
        return vLiveVideoTime;
    }

    public void setvLiveVideoTime(String vLiveVideoTime) {
        this.vLiveVideoTime = vLiveVideoTime;
    }
    private String vSectionID;

    public String getvSectionID() {
        return vSectionID;
    }

    public void setvSectionID(String vSectionID) {
        this.vSectionID = vSectionID;
    }
    /**
     * Defaults to false, so a section never marked reads as not finished.
     */
    private boolean vSectionIsFinished;

    public boolean isvSectionIsFinished() {
        return vSectionIsFinished;
    }

    public void setvSectionIsFinished(boolean vSectionIsFinished) {
        this.vSectionIsFinished = vSectionIsFinished;
    }
    private String vSectionName;

    public String getvSectionName() {
        return vSectionName;
    }

    public void setvSectionName(String vSectionName) {
        this.vSectionName = vSectionName;
    }
    /**
     * Held as text, not a number, so no arithmetic is done on it here.
     */
    private String vSectionSize;

    public String getvSectionSize() {
        return vSectionSize;
    }

    public void setvSectionSize(String vSectionSize) {
        this.vSectionSize = vSectionSize;
    }
    private String vStuCourseID;

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }
    private String vTradeId;

    public String getvTradeId() {
        return vTradeId;
    }

    public void setvTradeId(String vTradeId) {
        this.vTradeId = vTradeId;
    }
    private String vChapterName;

    public String getvChapterName() {
        return vChapterName;
    }

    public void setvChapterName(String vChapterName) {
        this.vChapterName = vChapterName;
    }
    private int vCourseSendPlayVideoTime;

    public int getvCourseSendPlayVideoTime() {
        return vCourseSendPlayVideoTime;
    }

    public void setvCourseSendPlayVideoTime(int vCourseSendPlayVideoTime) {
        this.vCourseSendPlayVideoTime = vCourseSendPlayVideoTime;
    }
    private String vCoursseID;

    public String getvCoursseID() {
        return vCoursseID;
    }

    public void setvCoursseID(String vCoursseID) {
        this.vCoursseID = vCoursseID;
    }
    private String vCoursseName;

    public String getvCoursseName() {
        return vCoursseName;
    }

    public void setvCoursseName(String vCoursseName) {
        this.vCoursseName = vCoursseName;
    }

    /** 已看到的位置（秒） */
    private long progress;
    /** 取播放地址的接口 */
    private String studyUrl;
    /** 看完的记录接口 */
    private String studyOperateUrl;
    /** 赠送的小节 */
    private boolean isAdditional;
    /**
     * A long kept apart from progress; nothing here keeps the two in step, so each must be updated
     * on its own.
     */
    private long videoPlayedTime;
    /**
     * Free-form string that this class neither builds nor parses.
     */
    private String interactiveLog;
    /** 播放心跳的间隔（秒），小于 0 不发 */
    private int hbTime;
    /** 题目在本地判对错 */
    private boolean checkOnLocal;

    /**
     * Returns the stored value unchanged; a section whose setProgress was never called reads 0.
     */
    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getStudyUrl() {
        return studyUrl;
    }

    public void setStudyUrl(String studyUrl) {
        this.studyUrl = studyUrl;
    }

    public String getStudyOperateUrl() {
        return studyOperateUrl;
    }

    public void setStudyOperateUrl(String studyOperateUrl) {
        this.studyOperateUrl = studyOperateUrl;
    }

    /**
     * The accessors are named isAdditional and setAdditional, so the setter drops the field's is
     * prefix.
     */
    public boolean isAdditional() {
        return isAdditional;
    }

    public void setAdditional(boolean isAdditional) {
        this.isAdditional = isAdditional;
    }

    public long getVideoPlayedTime() {
        return videoPlayedTime;
    }

    public void setVideoPlayedTime(long videoPlayedTime) {
        this.videoPlayedTime = videoPlayedTime;
    }

    public String getInteractiveLog() {
        return interactiveLog;
    }

    public void setInteractiveLog(String interactiveLog) {
        this.interactiveLog = interactiveLog;
    }

    /**
     * An unset value reads 0, which is not below 0, so how 0 is treated is up to whatever reads
     * it.
     */
    public int getHbTime() {
        return hbTime;
    }

    public void setHbTime(int hbTime) {
        this.hbTime = hbTime;
    }

    /**
     * Defaults to false until setCheckOnLocal(true) is called.
     */
    public boolean isCheckOnLocal() {
        return checkOnLocal;
    }

    public void setCheckOnLocal(boolean checkOnLocal) {
        this.checkOnLocal = checkOnLocal;
    }
}
