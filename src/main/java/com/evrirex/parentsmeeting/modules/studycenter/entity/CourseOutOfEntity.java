/*
 * Read-only record of one expired course: ids, name, subject, type, an end date, a certificate
 * page and five term flags. There are getters and no setters, so once filled from outside the
 * values cannot be changed through this class.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 一门过期课程（由 Gson 按字段名读出）
 */
public class CourseOutOfEntity {
    private String courseId;
    /**
     * Its getter is getvStuCourseID, which keeps the lower-case v of the field name.
     */
    private String vStuCourseID;
    private String courseName;
    private String subjectId;
    private int courseType;
    /** 有效期截止日期 */
    private String lastEndDate;
    /** 结课证书页 */
    private String gradurationUrl;
    /**
     * termAll and the four season flags are independent booleans, each false by default, and
     * nothing here keeps them consistent.
     */
    private boolean termAll;
    private boolean termSpring;
    private boolean termSummer;
    private boolean termAutumn;
    private boolean termWinter;

    public String getCourseId() {
        return courseId;
    }

    public String getvStuCourseID() {
        return vStuCourseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public int getCourseType() {
        return courseType;
    }

    public String getLastEndDate() {
        return lastEndDate;
    }

    public String getGradurationUrl() {
        return gradurationUrl;
    }

    public boolean isTermAll() {
        return termAll;
    }

    public boolean isTermSpring() {
        return termSpring;
    }

    public boolean isTermSummer() {
        return termSummer;
    }

    public boolean isTermAutumn() {
        return termAutumn;
    }

    public boolean isTermWinter() {
        return termWinter;
    }
}
