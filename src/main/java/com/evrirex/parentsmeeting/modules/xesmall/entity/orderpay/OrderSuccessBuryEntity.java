/*
 * Holds three strings of course, grade and subject ids exactly as given, with no splitting or
 * checks. OrderSuccessEntity.getCourseIds, getGrades and getSubjects build comma-joined strings of
 * the same three kinds from its courses.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderSuccessBuryEntity implements Serializable {
    private String courseIds;
    private String gradeIds;
    private String subjectIds;

    public String getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(String courseIds) {
        this.courseIds = courseIds;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public String getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(String subjectIds) {
        this.subjectIds = subjectIds;
    }
}
