/*
 * Mutable bean for the student's class, team and course in this lesson; unset int ids read 0 and
 * unset strings read null.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 学生在这节课的班级、战队和课程
 */
public class CourseInfo {
    private int classId;
    private int teamId;
    private String courseId;
    /** 原场次 id（调课前的场次） */
    private String oriPlanId;

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getTeamId() {
        return teamId;
    }

    public void setTeamId(int teamId) {
        this.teamId = teamId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * oriPlanId has no setter, so it is filled only by means other than this class's methods and
     * reads null otherwise.
     */
    public String getOriPlanId() {
        return oriPlanId;
    }
}
