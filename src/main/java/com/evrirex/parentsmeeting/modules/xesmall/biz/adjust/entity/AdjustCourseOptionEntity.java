/*
 * Describes the ways a student course can be changed. It is parsed by parseChanegCourseTypeEntity
 * and handed to the view by CourseDifficultyFragmentPresenter.getChangeCourseType. The top level
 * holds two ids and two option kinds: a whole-course option (AdjustCourseBean, split into a
 * difficulty-or-version option and a time-or-teacher option) and a single-lesson option
 * (AdjustOneLessonBean). Each option carries msg, title and status as strings, and the two
 * whole-course sub-options also carry total and remaining counts as strings.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class AdjustCourseOptionEntity implements Serializable {
    /**
     * courseId and vStuCourseId are public with no accessors, while the option beans are private
     * behind getters.
     */
    public String courseId;
    /**
     * There are two fields of each bean type: adjustCourseBean with courseBean, and
     * adjustOneLessonBean with oneLessonBean. Each pair is independent, and setting one leaves the
     * other untouched, so readers must use the same field the writer filled.
     */
    private AdjustCourseOptionEntity.AdjustCourseBean adjustCourseBean;
    private AdjustCourseOptionEntity.AdjustOneLessonBean adjustOneLessonBean;
    private AdjustCourseOptionEntity.AdjustCourseBean courseBean;
    private AdjustCourseOptionEntity.AdjustOneLessonBean oneLessonBean;
    public String vStuCourseId;

    public AdjustCourseOptionEntity.AdjustCourseBean getAdjustCourseBean() {
        return adjustCourseBean;
    }

    public void setAdjustCourseBean(AdjustCourseOptionEntity.AdjustCourseBean adjustCourseBean) {
        this.adjustCourseBean = adjustCourseBean;
    }

    public AdjustCourseOptionEntity.AdjustOneLessonBean getAdjustOneLessonBean() {
        return adjustOneLessonBean;
    }

    public void setAdjustOneLessonBean(AdjustCourseOptionEntity.AdjustOneLessonBean adjustOneLessonBean) {
        this.adjustOneLessonBean = adjustOneLessonBean;
    }

    public AdjustCourseOptionEntity.AdjustCourseBean getCourseBean() {
        return courseBean;
    }

    public void setCourseBean(AdjustCourseOptionEntity.AdjustCourseBean courseBean) {
        this.courseBean = courseBean;
    }

    public AdjustCourseOptionEntity.AdjustOneLessonBean getOneLessonBean() {
        return oneLessonBean;
    }

    public void setOneLessonBean(AdjustCourseOptionEntity.AdjustOneLessonBean oneLessonBean) {
        this.oneLessonBean = oneLessonBean;
    }

    /**
     * Whole-course option: a head string plus two slots for each sub-option type, again as
     * independent pairs (adjustDifficultyOrVersionBean with difficultyAndVersionBean,
     * adjustTimeOrTeacherBean with timeAndTeacherBean).
     */
    public static class AdjustCourseBean implements Serializable {
        private AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean adjustDifficultyOrVersionBean;
        private AdjustCourseOptionEntity.AdjustTimeOrTeacherBean adjustTimeOrTeacherBean;
        private String head;
        private AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean difficultyAndVersionBean;
        private AdjustCourseOptionEntity.AdjustTimeOrTeacherBean timeAndTeacherBean;
    
        public AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean getAdjustDifficultyOrVersionBean() {
            return adjustDifficultyOrVersionBean;
        }
    
        public void setAdjustDifficultyOrVersionBean(AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean adjustDifficultyOrVersionBean) {
            this.adjustDifficultyOrVersionBean = adjustDifficultyOrVersionBean;
        }
    
        public AdjustCourseOptionEntity.AdjustTimeOrTeacherBean getAdjustTimeOrTeacherBean() {
            return adjustTimeOrTeacherBean;
        }
    
        public void setAdjustTimeOrTeacherBean(AdjustCourseOptionEntity.AdjustTimeOrTeacherBean adjustTimeOrTeacherBean) {
            this.adjustTimeOrTeacherBean = adjustTimeOrTeacherBean;
        }
    
        public String getHead() {
            return head;
        }
    
        public void setHead(String head) {
            this.head = head;
        }
    
        public AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean getDifficultyAndVersionBean() {
            return difficultyAndVersionBean;
        }
    
        public void setDifficultyAndVersionBean(AdjustCourseOptionEntity.AdjustDifficultyOrVersionBean difficultyAndVersionBean) {
            this.difficultyAndVersionBean = difficultyAndVersionBean;
        }
    
        public AdjustCourseOptionEntity.AdjustTimeOrTeacherBean getTimeAndTeacherBean() {
            return timeAndTeacherBean;
        }
    
        public void setTimeAndTeacherBean(AdjustCourseOptionEntity.AdjustTimeOrTeacherBean timeAndTeacherBean) {
            this.timeAndTeacherBean = timeAndTeacherBean;
        }
    }

    /**
     * The fields are public and also have getters and setters, which read and write the same
     * values.
     */
    public static class AdjustDifficultyOrVersionBean implements Serializable {
        /**
         * The counts are strings, so arithmetic needs parsing first. For example, "3" and "1" must
         * become ints before 3 - 1 = 2 can be taken, and a non-numeric or null value makes
         * Integer.parseInt throw.
         */
        public String totalTimes;
        public String remainingTimes;
        public String msg;
        public String title;
        /**
         * status is a String, so compare it with equals, not ==.
         */
        public String status;
    
        public String getTotalTimes() {
            return totalTimes;
        }
    
        public void setTotalTimes(String totalTimes) {
            this.totalTimes = totalTimes;
        }
    
        public String getRemainingTimes() {
            return remainingTimes;
        }
    
        public void setRemainingTimes(String remainingTimes) {
            this.remainingTimes = remainingTimes;
        }
    
        public String getMsg() {
            return msg;
        }
    
        public void setMsg(String msg) {
            this.msg = msg;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public String getStatus() {
            return status;
        }
    
        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Single-lesson option: the same msg, status and title as the other option beans, plus head,
     * but without the count fields.
     */
    public static class AdjustOneLessonBean implements Serializable {
        public String msg;
        public String status;
        public String title;
        public String head;
    
        public String getMsg() {
            return msg;
        }
    
        public void setMsg(String msg) {
            this.msg = msg;
        }
    
        public String getStatus() {
            return status;
        }
    
        public void setStatus(String status) {
            this.status = status;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public String getHead() {
            return head;
        }
    
        public void setHead(String head) {
            this.head = head;
        }
    }

    /**
     * Same fields as AdjustDifficultyOrVersionBean yet a separate type, so one can't be assigned
     * to the other without copying each field.
     */
    public static class AdjustTimeOrTeacherBean implements Serializable {
        public String totalTimes;
        public String remainingTimes;
        public String msg;
        public String title;
        public String status;
    
        public String getTotalTimes() {
            return totalTimes;
        }
    
        public void setTotalTimes(String totalTimes) {
            this.totalTimes = totalTimes;
        }
    
        public String getRemainingTimes() {
            return remainingTimes;
        }
    
        public void setRemainingTimes(String remainingTimes) {
            this.remainingTimes = remainingTimes;
        }
    
        public String getMsg() {
            return msg;
        }
    
        public void setMsg(String msg) {
            this.msg = msg;
        }
    
        public String getTitle() {
            return title;
        }
    
        public void setTitle(String title) {
            this.title = title;
        }
    
        public String getStatus() {
            return status;
        }
    
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
