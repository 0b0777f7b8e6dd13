/*
 * Describes the adjustments a course offers. The outer object holds an optional one-lesson option
 * and an optional course option, each null until set. The course option holds a heading and two
 * variants, same outline and across outlines. They share their fields because the cross-outline
 * type only extends the same-outline one.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

/**
 * 可调整的课程类型：调一讲（plan），调课（course：同大纲调时间/老师，跨大纲调难度/版本）
 */
public class AdjustCourseOptionEntity {

    private AdjustOneLessonBean adjustOneLessonBean;
    private AdjustCourseBean adjustCourseBean;

    public AdjustOneLessonBean getAdjustOneLessonBean() {
        return adjustOneLessonBean;
    }

    /**
     * Fills adjustOneLessonBean. Its name does not match the getter, so code that pairs accessors
     * by property name treats them as separate.
     */
    public void setOneLessonBean(AdjustOneLessonBean adjustOneLessonBean) {
        this.adjustOneLessonBean = adjustOneLessonBean;
    }

    public AdjustCourseBean getAdjustCourseBean() {
        return adjustCourseBean;
    }

    /**
     * Fills adjustCourseBean, with the same naming mismatch as setOneLessonBean.
     */
    public void setCourseBean(AdjustCourseBean adjustCourseBean) {
        this.adjustCourseBean = adjustCourseBean;
    }

    /**
     * 调一讲
     */
    public static class AdjustOneLessonBean {
        /**
         * Public fields with getters only, so values arrive by direct assignment rather than
         * through setters.
         */
        public String status;
        public String msg;
        public String head;
        public String title;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getHead() {
            return head;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * 调课
     */
    public static class AdjustCourseBean {
        /**
         * Heading of the course option, separate from the head field of the one-lesson option.
         */
        private String head;
        private AdjustTimeOrTeacherBean adjustTimeOrTeacherBean;
        private AdjustDifficultyOrVersionBean adjustDifficultyOrVersionBean;

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public AdjustTimeOrTeacherBean getAdjustTimeOrTeacherBean() {
            return adjustTimeOrTeacherBean;
        }

        /**
         * Stores the same-outline variant; null leaves the course option without it.
         */
        public void setTimeAndTeacherBean(AdjustTimeOrTeacherBean adjustTimeOrTeacherBean) {
            this.adjustTimeOrTeacherBean = adjustTimeOrTeacherBean;
        }

        public AdjustDifficultyOrVersionBean getAdjustDifficultyOrVersionBean() {
            return adjustDifficultyOrVersionBean;
        }

        public void setDifficultyAndVersionBean(AdjustDifficultyOrVersionBean adjustDifficultyOrVersionBean) {
            this.adjustDifficultyOrVersionBean = adjustDifficultyOrVersionBean;
        }
    }

    /**
     * 同大纲：调时间或老师，带总次数和剩余次数
     */
    public static class AdjustTimeOrTeacherBean {
        /**
         * AdjustDifficultyOrVersionBean inherits these five fields and their getters unchanged, so
         * both variants are read the same way.
         */
        public String status;
        public String msg;
        public String title;
        /**
         * Both counts are strings, so comparing them needs parsing, and Integer.parseInt throws on
         * null or non-numeric text.
         */
        public String totalTimes;
        public String remainingTimes;

        public String getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public String getTitle() {
            return title;
        }

        public String getTotalTimes() {
            return totalTimes;
        }

        public String getRemainingTimes() {
            return remainingTimes;
        }
    }

    /**
     * 跨大纲：调难度或版本，带总次数和剩余次数
     */
    public static class AdjustDifficultyOrVersionBean extends AdjustTimeOrTeacherBean {
    }
}
