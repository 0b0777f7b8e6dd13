/*
 * Collects the ids for a recommendation request as strings: course, grade, student, subject and
 * teachers. Two setters convert their input: an int subject id becomes its decimal string, and a
 * teacher list becomes one comma-joined id string.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class RecommendParamsEntity implements Serializable {
    private String courseId;
    private String gradeId;
    private String stuId;
    private String subjectId;
    private String teacherIds;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getTeacherIds() {
        return teacherIds;
    }

    public void setTeacherIds(String teacherIds) {
        this.teacherIds = teacherIds;
    }

    /**
     * Overload for int ids; String.valueOf turns 5 into "5", and this call replaces any string set
     * before.
     */
    public void setSubjectId(int subjectId) {
        this.subjectId = String.valueOf(subjectId);
    }

    /** 主讲老师的 id，逗号分隔 */
    public void setMainTeacherList(List<CourseMallTeacherEntity> mainTeachers) {
        // A null list leaves teacherIds as the empty string. For ids 11 and 12 the loop yields
        // "11,12", adding a comma only before the second and later ids. The result overwrites
        // anything set through setTeacherIds.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; mainTeachers != null && i < mainTeachers.size(); i++) {
            ids.append(i > 0 ? "," : "").append(mainTeachers.get(i).getTeacherId());
        }
        this.teacherIds = ids.toString();
    }
}
