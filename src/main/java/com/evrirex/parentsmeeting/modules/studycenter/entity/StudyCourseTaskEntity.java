/*
 * Holds one of a student's courses as shown on its lesson list. It carries ids, name, teacher
 * data, int status codes for adjusting, rescheduling, delay and the optional entry points, the
 * lessons, the position to scroll to and a simulation exam entry. Status codes are field-specific
 * ints that default to 0. For example, hasGuide 0 means no guide, while 1 means a guide exists
 * that has not been viewed. The lesson list starts empty, and TeacherEntity is Serializable so a
 * teacher can be passed on its own; the outer class is not Serializable.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学生的一门课
 */
public class StudyCourseTaskEntity {

    // 课程详情（讲次列表接口）的课程信息
    /** 课程 id */
    private String courseId;
    /** 学生课程 id */
    private String vStuCourseID;
    private String courseName;
    /** 录播课用的课程 id */
    private String oldCourseId;
    /** 老师信息，原样交给下载页 */
    private String vCourseTeacherData;
    private String classID;
    /** 不能同类调换时的说明，为空表示可以调换 */
    private String adjustCourseMsg;
    /** 1 显示同类调换 */
    private int adjustCourseStatus;
    /** 1 显示换科时间规划 */
    private int changePlanStatus;
    /** 3 已延期 */
    private int delayCourseStatus;
    /**
     * Group number and key are plain strings with no check; either may be null or empty.
     */
    private String qqGroupNum;
    private String qqGroupKey;
    /** 1 有每日一练 */
    private int isdayPrac;
    /** 大于 0 有语文导学，2 已看过 */
    private int hasGuide;
    /** 1 有成果展示 */
    private int isExhibition;
    /**
     * Read alongside isExhibition; the class itself does not tie the two together.
     */
    private String exhibitionUrl;
    /** 1 有 AI 伴学 */
    private int isAIPartner;
    /** 打开时定位到的讲次 */
    private int autoLocateLivePlanPosition;
    /** 各讲次 */
    private List<StudyChapterTaskEntity> lstCaptureEntity = new ArrayList<>();
    /** 模拟考入口 */
    private StudySimulationExamEntity simulationExam;
    private boolean haveLiveRecord;
    /** 高中课程（可加 QQ 群） */
    private boolean seniorOfHighSchool;

    /**
     * 课程的主讲或辅导老师
     */
    public static class TeacherEntity implements Serializable {
        /**
         * Teacher id is a string, null until set.
         */
        private String id;
        private String name;
        private String imgUrl;
        /** 4 辅导 5 外教 7 专属老师，其他为主讲 */
        private int identity;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Any value other than 4, 5 and 7 counts as a main lecturer, including 0 when identity was
         * never set.
         */
        public int getIdentity() {
            return identity;
        }

        /**
         * No check: any int is stored.
         */
        public void setIdentity(int identity) {
            this.identity = identity;
        }
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public void setvStuCourseID(String vStuCourseID) {
        this.vStuCourseID = vStuCourseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * oldCourseId is separate from courseId, and this getter does not fall back to courseId when
     * it is null.
     */
    public String getOldCourseId() {
        return oldCourseId;
    }

    public void setOldCourseId(String oldCourseId) {
        this.oldCourseId = oldCourseId;
    }

    /**
     * Returns the raw string; no parsing into TeacherEntity objects happens here.
     */
    public String getvCourseTeacherData() {
        return vCourseTeacherData;
    }

    public void setvCourseTeacherData(String vCourseTeacherData) {
        this.vCourseTeacherData = vCourseTeacherData;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    /**
     * Both null and empty text mean adjusting is allowed, so test with an emptiness check rather
     * than for null alone.
     */
    public String getAdjustCourseMsg() {
        return adjustCourseMsg;
    }

    public void setAdjustCourseMsg(String adjustCourseMsg) {
        this.adjustCourseMsg = adjustCourseMsg;
    }

    /**
     * Defaults to 0, which is not the show value 1.
     */
    public int getAdjustCourseStatus() {
        return adjustCourseStatus;
    }

    public void setAdjustCourseStatus(int adjustCourseStatus) {
        this.adjustCourseStatus = adjustCourseStatus;
    }

    /**
     * As with adjustCourseStatus, 1 shows the option and the default is 0.
     */
    public int getChangePlanStatus() {
        return changePlanStatus;
    }

    public void setChangePlanStatus(int changePlanStatus) {
        this.changePlanStatus = changePlanStatus;
    }

    /**
     * Only 3 marks the course as delayed; the default is 0.
     */
    public int getDelayCourseStatus() {
        return delayCourseStatus;
    }

    public void setDelayCourseStatus(int delayCourseStatus) {
        this.delayCourseStatus = delayCourseStatus;
    }

    public String getQqGroupNum() {
        return qqGroupNum;
    }

    public void setQqGroupNum(String qqGroupNum) {
        this.qqGroupNum = qqGroupNum;
    }

    public String getQqGroupKey() {
        return qqGroupKey;
    }

    public void setQqGroupKey(String qqGroupKey) {
        this.qqGroupKey = qqGroupKey;
    }

    /**
     * 1 means the daily practice exists; the default is 0.
     */
    public int getIsdayPrac() {
        return isdayPrac;
    }

    public void setIsdayPrac(int isdayPrac) {
        this.isdayPrac = isdayPrac;
    }

    /**
     * By the field's rule, 0 means no guide, 1 means a guide not yet viewed, and 2 means viewed.
     */
    public int getHasGuide() {
        return hasGuide;
    }

    public void setHasGuide(int hasGuide) {
        this.hasGuide = hasGuide;
    }

    public int getIsExhibition() {
        return isExhibition;
    }

    public void setIsExhibition(int isExhibition) {
        this.isExhibition = isExhibition;
    }

    public String getExhibitionUrl() {
        return exhibitionUrl;
    }

    public void setExhibitionUrl(String exhibitionUrl) {
        this.exhibitionUrl = exhibitionUrl;
    }

    /**
     * 1 means AI support exists; the default is 0.
     */
    public int getIsAIPartner() {
        return isAIPartner;
    }

    public void setIsAIPartner(int isAIPartner) {
        this.isAIPartner = isAIPartner;
    }

    /**
     * Index into lstCaptureEntity. It is not checked against the list's size, so bound it before
     * scrolling to it.
     */
    public int getAutoLocateLivePlanPosition() {
        return autoLocateLivePlanPosition;
    }

    public void setAutoLocateLivePlanPosition(int autoLocateLivePlanPosition) {
        this.autoLocateLivePlanPosition = autoLocateLivePlanPosition;
    }

    /**
     * Returns the stored list itself, so adding to it changes this course.
     */
    public List<StudyChapterTaskEntity> getLstCaptureEntity() {
        return lstCaptureEntity;
    }

    /**
     * Passing null removes the empty-list default, so getLstCaptureEntity then returns null.
     */
    public void setLstCaptureEntity(List<StudyChapterTaskEntity> lstCaptureEntity) {
        this.lstCaptureEntity = lstCaptureEntity;
    }

    /**
     * Null when no exam entry has been set.
     */
    public StudySimulationExamEntity getSimulationExam() {
        return simulationExam;
    }

    public void setSimulationExam(StudySimulationExamEntity simulationExam) {
        this.simulationExam = simulationExam;
    }

    public boolean isHaveLiveRecord() {
        return haveLiveRecord;
    }

    public void setHaveLiveRecord(boolean haveLiveRecord) {
        this.haveLiveRecord = haveLiveRecord;
    }

    /**
     * False by default and settable independently of the group number and key.
     */
    public boolean isSeniorOfHighSchool() {
        return seniorOfHighSchool;
    }

    public void setSeniorOfHighSchool(boolean seniorOfHighSchool) {
        this.seniorOfHighSchool = seniorOfHighSchool;
    }
}
