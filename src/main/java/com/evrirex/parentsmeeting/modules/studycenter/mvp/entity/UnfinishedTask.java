package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 未完成任务：按讲分组的任务，分页
 */
public class UnfinishedTask {

    private String hasMore;
    private String unTaskNum;
    private String ruleUrl;
    private List<PlanBean> list;

    public String getHasMore() {
        return hasMore;
    }

    public void setHasMore(String hasMore) {
        this.hasMore = hasMore;
    }

    public String getUnTaskNum() {
        return unTaskNum;
    }

    public void setUnTaskNum(String unTaskNum) {
        this.unTaskNum = unTaskNum;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public List<PlanBean> getList() {
        return list;
    }

    public void setList(List<PlanBean> list) {
        this.list = list;
    }

    /**
     * 一讲的未完成任务
     */
    public static class PlanBean {

        private String stuCouId;
        private String courseId;
        private String courseName;
        private String classId;
        private String gradeId;
        private String subjectId;
        private String subjectName;
        private String planId;
        private String planName;
        private String planNum;
        private String day;
        private String title;
        private String typeName;
        private List<StudyTask> task;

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

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public String getClassId() {
            return classId;
        }

        public void setClassId(String classId) {
            this.classId = classId;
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

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getPlanId() {
            return planId;
        }

        public void setPlanId(String planId) {
            this.planId = planId;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }

        public String getPlanNum() {
            return planNum;
        }

        public void setPlanNum(String planNum) {
            this.planNum = planNum;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public List<StudyTask> getTask() {
            return task;
        }

        public void setTask(List<StudyTask> task) {
            this.task = task;
        }
    }

    /**
     * 单讲刷新的结果
     */
    public static class PlanItem {
        private PlanBean plan;

        public PlanBean getPlan() {
            return plan;
        }

        public void setPlan(PlanBean plan) {
            this.plan = plan;
        }
    }
}
