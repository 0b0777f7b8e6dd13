package com.evrirex.base.live.framework.http.bean;

/**
 * 学生在这节课的班级、战队和课程
 */
public class CourseInfo {
    private String classId;
    private String teamId;
    private String courseId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
