/*
 * Carries one row of the study-center list as a plain bean: server fields for a course plus
 * client-side row data, with itemType telling which of the row kinds in the class comment it is.
 * Nothing is validated or derived. Each getter returns the stored field and each setter overwrites
 * it, so the lists handed out are the same instances this object holds, and changes made through
 * them show up here. Flag-like values such as isExpired, isNewCourse and isReturn are strings, so
 * callers compare text and must allow for null when the field was never set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 学习中心列表的一行：课程，或标题(1)、课程(2)、没有更多(3)、续报横幅(4)、广告(6)
 */
public class CourseInfo {

    private String type;
    private String stuCouId;
    private String retStuCouId;
    private String courseId;
    private String subjectId;
    private String classId;
    private String courseName;
    private String courseStatus;
    private String stime;
    /**
     * Kept as text rather than a boolean, like isNewCourse and isReturn below; an absent value
     * stays null, not false.
     */
    private String isExpired;
    private String isNewCourse;
    private String isReturn;
    private String iconText;
    private String showDuration;
    /**
     * Primitive, so a row without a value reads as 0 rather than null.
     */
    private int jumpType;
    private Action action;
    private PromptEntity prompt;
    private List<TeacherInfo> teachers;
    private List<String> teaIds;
    /** 服务端下发的都是课程行 */
    private int itemType = 2;
    /**
     * Marked transient, so Java serialization and serializers that honour the modifier skip it; it
     * holds false until code calls setEndedCourse.
     */
    private transient boolean endedCourse;
    /**
     * Holds Headline items, the class whose comment ties it to the renewal banner; the class
     * comment numbers banner rows 4.
     */
    private List<Headline> banners;
    /**
     * Advert payload; the class comment numbers advert rows 6.
     */
    private StudyCenterResponse.Advert advert;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public String getRetStuCouId() {
        return retStuCouId;
    }

    public void setRetStuCouId(String retStuCouId) {
        this.retStuCouId = retStuCouId;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseStatus() {
        return courseStatus;
    }

    public void setCourseStatus(String courseStatus) {
        this.courseStatus = courseStatus;
    }

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getIsNewCourse() {
        return isNewCourse;
    }

    public void setIsNewCourse(String isNewCourse) {
        this.isNewCourse = isNewCourse;
    }

    public String getIsReturn() {
        return isReturn;
    }

    public void setIsReturn(String isReturn) {
        this.isReturn = isReturn;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getShowDuration() {
        return showDuration;
    }

    public void setShowDuration(String showDuration) {
        this.showDuration = showDuration;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public PromptEntity getPrompt() {
        return prompt;
    }

    public void setPrompt(PromptEntity prompt) {
        this.prompt = prompt;
    }

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherInfo> teachers) {
        this.teachers = teachers;
    }

    public List<String> getTeaIds() {
        return teaIds;
    }

    public void setTeaIds(List<String> teaIds) {
        this.teaIds = teaIds;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Overriding the default 2 is how a row other than a course row is marked; the value is stored
     * as given, with no check that it is one of the listed kinds.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isEndedCourse() {
        return endedCourse;
    }

    public void setEndedCourse(boolean endedCourse) {
        this.endedCourse = endedCourse;
    }

    public List<Headline> getBanners() {
        return banners;
    }

    public void setBanners(List<Headline> banners) {
        this.banners = banners;
    }

    public StudyCenterResponse.Advert getAdvert() {
        return advert;
    }

    public void setAdvert(StudyCenterResponse.Advert advert) {
        this.advert = advert;
    }
}
