/*
 * Holds the knowledge-point details of a playback: the course and plan identity plus a list of
 * TeacherDetail entries, each a title with its position in the playback.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 回放知识点详情
 */
public class MetadataDetailInfo {

    private String stuCouId;
    private String courseId;
    private String courseName;
    private String classId;
    private String planId;
    /**
     * A string, as in PlanDetailInfo, unlike the int planVersion of LiveNoticeEntity.
     */
    private String planVersion;
    /**
     * Null when unset; the getter hands out this same list instance.
     */
    private List<TeacherDetail> teacherDetail;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPlanVersion() {
        return planVersion;
    }

    public void setPlanVersion(String planVersion) {
        this.planVersion = planVersion;
    }

    public List<TeacherDetail> getTeacherDetail() {
        return teacherDetail;
    }

    public void setTeacherDetail(List<TeacherDetail> teacherDetail) {
        this.teacherDetail = teacherDetail;
    }

    /**
     * Static, so an entry can be created without an enclosing MetadataDetailInfo instance.
     */
    public static class TeacherDetail {
        /** 知识点在回放中的位置，秒 */
        private String offset;
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Returns the offset as stored text; a caller needing the seconds as a number must parse
         * it and allow for null or non-numeric values.
         */
        public String getOffset() {
            return offset;
        }

        public void setOffset(String offset) {
            this.offset = offset;
        }
    }
}
