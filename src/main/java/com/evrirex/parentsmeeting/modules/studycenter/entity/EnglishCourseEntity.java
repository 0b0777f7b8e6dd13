/*
 * Models an English course card and the courses it can be exchanged for, as a three-level tree.
 * The levels are the card, its selectable courses, and the name entries of each selectable course.
 * Both lists start empty rather than null, so callers can iterate them before data arrives. A
 * setter can still store null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.ArrayList;

/**
 * 可激活的英语课程卡（courseCardStatus 2 已激活）与可换成的课程
 */
public class EnglishCourseEntity {
    private String courseId;
    private String courseName;
    private String describe;
    /**
     * No range check; 0 until set.
     */
    private int courseCardStatus;
    /** 可换成的课程，取到后才有 */
    private ArrayList<EnglishCourseSelect> englishCourseSelects = new ArrayList<>();

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getCourseCardStatus() {
        return courseCardStatus;
    }

    public void setCourseCardStatus(int courseCardStatus) {
        this.courseCardStatus = courseCardStatus;
    }

    /**
     * Returns the stored list itself, so adding to it changes this entity.
     */
    public ArrayList<EnglishCourseSelect> getEnglishCourseSelects() {
        return englishCourseSelects;
    }

    /**
     * Replaces the list. Passing null removes the empty-list default, and callers would then get
     * null.
     */
    public void setEnglishCourseSelects(ArrayList<EnglishCourseSelect> englishCourseSelects) {
        this.englishCourseSelects = englishCourseSelects;
    }

    /**
     * 课程卡可换成的一门课（上课时间、课程名与它的名称）
     */
    public static class EnglishCourseSelect {
        private String courseId;
        private String courseName;
        private String time;
        /**
         * Selection state, false by default. Setting one choice true does not clear the others.
         */
        private boolean select;
        /**
         * Shares its name with the outer list but holds EnglishCourseName entries, not further
         * selections.
         */
        private ArrayList<EnglishCourseName> englishCourseSelects = new ArrayList<>();

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

        /**
         * Also returns the stored list itself rather than a copy.
         */
        public ArrayList<EnglishCourseName> getEnglishCourseSelects() {
            return englishCourseSelects;
        }

        public void setEnglishCourseSelects(ArrayList<EnglishCourseName> englishCourseSelects) {
            this.englishCourseSelects = englishCourseSelects;
        }
    }

    /**
     * 课程的名称
     */
    public static class EnglishCourseName {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
