/*
 * Read-only pair of a subject name and its list of course entries; with no setters, both stay null
 * unless written reflectively.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.List;

/**
 * 一个学科的过期课程（由 Gson 按字段名读出）
 */
public class StudyOutOfCourseEntity {
    private String subjectName;
    private List<CourseOutOfEntity> lstCourseTaskEntity;

    public String getSubjectName() {
        return subjectName;
    }

    public List<CourseOutOfEntity> getLstCourseTaskEntity() {
        return lstCourseTaskEntity;
    }
}
