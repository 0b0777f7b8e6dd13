/*
 * Gathers everything shown for one recommended course. Plain strings and ints hold the names,
 * image, type and schedule. Four lists hold Chinese teachers, foreign teachers, subjects and
 * grades. Nested objects hold difficulty, promotion, syllabus count, sale reminder, class and
 * price. All reference fields start as null. The getters return the stored objects themselves, not
 * copies, so a caller that edits a returned list changes this entity.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

import java.util.ArrayList;

/**
 * 一个推荐课程
 */
public class CourseRecommendEntity {
    private String id;
    private String courseName;
    private String courseTitle;
    private String imgUrl;
    /**
     * courseType is an int code whose meaning this class does not give; it reads 0 when never set.
     */
    private int courseType;
    private String schoolTimeName;
    /**
     * Chinese and foreign teachers sit in two separate lists of the same CourseTeacher type, and
     * either list may be null.
     */
    private ArrayList<CourseTeacher> chineseTeacher;
    private ArrayList<CourseTeacher> foreignTeacher;
    private ArrayList<CourseSubjects> subjects;
    private ArrayList<CourseRecommendGrades> grades;
    private CourseDifficulty courseDifficulty;
    /**
     * The promotion carries its own CoursePrice, separate from the price field below, so a course
     * can hold two price objects at once.
     */
    private CoursePromotion coursePromotion;
    private CourseSyllabusNum courseSyllabusNum;
    private CourseSaletimes courseSaletimes;
    private CourseClass courseClass;
    private CoursePrice price;
    private String jumpUrl;
    /**
     * This alias is a String, while CourseDifficulty has an int alias of the same name; the two
     * are separate values.
     */
    private String alias;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getCourseType() {
        return courseType;
    }

    public void setCourseType(int courseType) {
        this.courseType = courseType;
    }

    public String getSchoolTimeName() {
        return schoolTimeName;
    }

    public void setSchoolTimeName(String schoolTimeName) {
        this.schoolTimeName = schoolTimeName;
    }

    /**
     * Returns the list itself. A null result means the list was never set, which differs from an
     * empty list.
     */
    public ArrayList<CourseTeacher> getChineseTeacher() {
        return chineseTeacher;
    }

    public void setChineseTeacher(ArrayList<CourseTeacher> chineseTeacher) {
        this.chineseTeacher = chineseTeacher;
    }

    public ArrayList<CourseTeacher> getForeignTeacher() {
        return foreignTeacher;
    }

    public void setForeignTeacher(ArrayList<CourseTeacher> foreignTeacher) {
        this.foreignTeacher = foreignTeacher;
    }

    public ArrayList<CourseSubjects> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<CourseSubjects> subjects) {
        this.subjects = subjects;
    }

    public ArrayList<CourseRecommendGrades> getGrades() {
        return grades;
    }

    public void setGrades(ArrayList<CourseRecommendGrades> grades) {
        this.grades = grades;
    }

    public CourseDifficulty getCourseDifficulty() {
        return courseDifficulty;
    }

    public void setCourseDifficulty(CourseDifficulty courseDifficulty) {
        this.courseDifficulty = courseDifficulty;
    }

    /**
     * Null when no promotion was set, so check for null before calling isGroupBuyingCourse or
     * isPreBuyingCourse on it.
     */
    public CoursePromotion getCoursePromotion() {
        return coursePromotion;
    }

    public void setCoursePromotion(CoursePromotion coursePromotion) {
        this.coursePromotion = coursePromotion;
    }

    public CourseSyllabusNum getCourseSyllabusNum() {
        return courseSyllabusNum;
    }

    public void setCourseSyllabusNum(CourseSyllabusNum courseSyllabusNum) {
        this.courseSyllabusNum = courseSyllabusNum;
    }

    public CourseSaletimes getCourseSaletimes() {
        return courseSaletimes;
    }

    public void setCourseSaletimes(CourseSaletimes courseSaletimes) {
        this.courseSaletimes = courseSaletimes;
    }

    public CourseClass getCourseClass() {
        return courseClass;
    }

    public void setCourseClass(CourseClass courseClass) {
        this.courseClass = courseClass;
    }

    public CoursePrice getPrice() {
        return price;
    }

    public void setPrice(CoursePrice price) {
        this.price = price;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

}
