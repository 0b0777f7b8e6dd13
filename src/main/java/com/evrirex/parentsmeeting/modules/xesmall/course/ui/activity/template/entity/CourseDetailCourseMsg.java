/*
 * Carries the course summary for the detail page: identifiers, titles, sale and promotion state,
 * exam flags and renewal text. It is a flat serializable bean in which every field has a getter
 * and a setter, and nothing is derived or checked. The identifiers are mixed: classId, courseId,
 * gradeId, subjectId and promotionId are strings while groupId is an int, so each comparison must
 * use the matching type.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity;

import java.io.Serializable;

public class CourseDetailCourseMsg implements Serializable {
    /**
     * checkType, courseType, promotionType and saleStatus are int codes whose meanings are not
     * defined in this class; each reads 0 until set.
     */
    private int checkType;
    private String classId;
    private String courseId;
    private String courseTitle;
    /**
     * courseTouchUrl and examPath are plain strings and are not validated as URLs or paths here.
     */
    private String courseTouchUrl;
    private int courseType;
    private String examPath;
    private String gradeId;
    private int groupId;
    private String promotionId;
    private int promotionType;
    private int saleStatus;
    private String subjectId;
    /**
     * Exam pass state is held twice, as the boolean passExam and the int isPassExam; their setters
     * are independent, so nothing here keeps the two in step.
     */
    private boolean passExam;
    private boolean preExamAllTime;
    private boolean preSaleEarnest;
    private boolean signUpNow;
    /**
     * The boolean flags read false and the ints read 0 until set, so an unset value cannot be told
     * apart from an explicit false or zero.
     */
    private boolean unable;
    private String courseSubTitle;
    private boolean freeCourse;
    private int isPassExam;
    /**
     * renewalInfo is stored as one string; no structure is parsed from it here.
     */
    private String renewalInfo;

    public int getCheckType() {
        return checkType;
    }

    public void setCheckType(int checkType) {
        this.checkType = checkType;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseTouchUrl() {
        return courseTouchUrl;
    }

    public void setCourseTouchUrl(String courseTouchUrl) {
        this.courseTouchUrl = courseTouchUrl;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getExamPath() {
        return examPath;
    }

    public void setExamPath(String examPath) {
        this.examPath = examPath;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(String promotionId) {
        this.promotionId = promotionId;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public boolean isPassExam() {
        return passExam;
    }

    public void setPassExam(boolean passExam) {
        this.passExam = passExam;
    }

    public boolean isPreExamAllTime() {
        return preExamAllTime;
    }

    public void setPreExamAllTime(boolean preExamAllTime) {
        this.preExamAllTime = preExamAllTime;
    }

    public boolean isPreSaleEarnest() {
        return preSaleEarnest;
    }

    public void setPreSaleEarnest(boolean preSaleEarnest) {
        this.preSaleEarnest = preSaleEarnest;
    }

    public boolean isSignUpNow() {
        return signUpNow;
    }

    public void setSignUpNow(boolean signUpNow) {
        this.signUpNow = signUpNow;
    }

    public boolean isUnable() {
        return unable;
    }

    public void setUnable(boolean unable) {
        this.unable = unable;
    }

    public String getCourseSubTitle() {
        return courseSubTitle;
    }

    public void setCourseSubTitle(String courseSubTitle) {
        this.courseSubTitle = courseSubTitle;
    }

    public boolean isFreeCourse() {
        return freeCourse;
    }

    public void setFreeCourse(boolean freeCourse) {
        this.freeCourse = freeCourse;
    }

    public int getIsPassExam() {
        return isPassExam;
    }

    public void setIsPassExam(int isPassExam) {
        this.isPassExam = isPassExam;
    }

    public String getRenewalInfo() {
        return renewalInfo;
    }

    public void setRenewalInfo(String renewalInfo) {
        this.renewalInfo = renewalInfo;
    }
}
