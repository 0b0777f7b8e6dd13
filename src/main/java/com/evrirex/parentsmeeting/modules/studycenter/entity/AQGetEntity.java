/*
 * Holds the ids sent when fetching the practice: eight strings with plain getter and setter pairs.
 * Nothing is checked or converted, so every field is null until set. A caller builds a request by
 * setting the fields it needs.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 阿秋练习获取参数
 */
public class AQGetEntity {

    /**
     * Ids are kept as strings even when numeric. Null and empty text pass through the setters
     * unchanged.
     */
    private String stuCouId;
    private String courseId;
    private String classId;
    private String planId;
    private String catalogId;
    private String gradeId;
    private String subjectId;
    /**
     * Stored like the other ids, with no format enforced.
     */
    private String mcubeId;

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

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getMcubeId() {
        return mcubeId;
    }

    public void setMcubeId(String mcubeId) {
        this.mcubeId = mcubeId;
    }
}
