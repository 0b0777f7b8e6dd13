/*
 * Serializable holder for one conflicting course: its id, name and schooltime name, each behind a
 * plain getter and setter with no checks.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class AdjustConflictEntity implements Serializable {
    /**
     * All three fields start null until set.
     */
    private String courseName;
    private String courseSchooltimeName;
    private String courseId;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseSchooltimeName() {
        return courseSchooltimeName;
    }

    public void setCourseSchooltimeName(String courseSchooltimeName) {
        this.courseSchooltimeName = courseSchooltimeName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }
}
