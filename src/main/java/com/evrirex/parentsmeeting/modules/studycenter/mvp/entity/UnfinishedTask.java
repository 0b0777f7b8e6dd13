/*
 * Models a page of unfinished tasks grouped by lesson, plus the course and task type filter
 * options and a total count. PlanBean is one lesson with its tasks, PlanItem is the result of
 * refreshing a single lesson, and CourseBean and TypeBean are filter options. All values are
 * stored as given with no checks, and counts and flags arrive as strings, so callers parse them
 * and handle null. A PlanItem carries its own unTaskNum beside the refreshed lesson.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 未完成任务：按讲分组的任务，分页
 */
public class UnfinishedTask {

    /**
     * A string flag rather than a boolean, so paging code compares its text to tell whether
     * another page exists.
     */
    private String hasMore;
    private String title;
    /**
     * Filter option lists, stored as given; the class does not check that an all entry is present.
     */
    private List<CourseBean> courses;
    private List<TypeBean> types;
    /**
     * Count held as text; callers must parse it, and null or non-numeric values are not guarded
     * here.
     */
    private String unTaskNum;
    private String ruleUrl;
    /**
     * Lesson groups for this page; null when unset, and the class does not merge it with earlier
     * pages.
     */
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CourseBean> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseBean> courses) {
        this.courses = courses;
    }

    public List<TypeBean> getTypes() {
        return types;
    }

    public void setTypes(List<TypeBean> types) {
        this.types = types;
    }

    /**
     * 一讲的未完成任务
     */
    public static class PlanBean {

        /**
         * Identifies the lesson through course, class, grade, subject and plan ids, all strings
         * that this class does not check.
         */
        private String stuCouId;
        private String courseId;
        private String courseName;
        private String classId;
        private String gradeId;
        private String subjectId;
        /**
         * subjectName sits beside subjectId, and nothing here checks that they match.
         */
        private String subjectName;
        private String planId;
        private String planName;
        private String planNum;
        private String day;
        /**
         * title and typeName are separate display strings; neither is derived from planName.
         */
        private String title;
        private String typeName;
        /**
         * Unfinished tasks of this lesson; may be null or empty, and the class does not drop a
         * lesson whose list is empty.
         */
        private List<StudyTask> task;
        /** 课程类型，打开讲次详情时带上 */
        private String type;
        /**
         * catalog and planDetailTitle are plain strings stored unchanged; neither is built from
         * the other.
         */
        private String catalog;
        private String planDetailTitle;
        /** 3为列表末尾的"没有更多" */
        private int itemViewType;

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

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCatalog() {
            return catalog;
        }

        public void setCatalog(String catalog) {
            this.catalog = catalog;
        }

        public String getPlanDetailTitle() {
            return planDetailTitle;
        }

        public void setPlanDetailTitle(String planDetailTitle) {
            this.planDetailTitle = planDetailTitle;
        }

        public int getItemViewType() {
            return itemViewType;
        }

        public void setItemViewType(int itemViewType) {
            this.itemViewType = itemViewType;
        }
    }

    /**
     * 单讲刷新的结果
     */
    public static class PlanItem {
        /**
         * Held as text like the page-level count, so callers parse it.
         */
        private String unTaskNum;
        /** 刷新的那一讲，已没有未完成任务时为空 */
        private List<PlanBean> list;

        public String getUnTaskNum() {
            return unTaskNum;
        }

        public void setUnTaskNum(String unTaskNum) {
            this.unTaskNum = unTaskNum;
        }

        public List<PlanBean> getList() {
            return list;
        }

        public void setList(List<PlanBean> list) {
            this.list = list;
        }
    }

    /**
     * 课程筛选项，courseId和stuCouId为空时是全部课程
     */
    public static class CourseBean {
        /**
         * Both ids are strings, so an empty string and null are different values here; this class
         * leaves it to callers which of them marks the all-courses option.
         */
        private String courseId;
        private String stuCouId;
        private String courseName;

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getStuCouId() {
            return stuCouId;
        }

        public void setStuCouId(String stuCouId) {
            this.stuCouId = stuCouId;
        }

        public String getCourseName() {
            return courseName;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }
    }

    /**
     * 任务类型筛选项，typeId为空时是全部任务
     */
    public static class TypeBean {
        /**
         * typeId is a string; as with CourseBean, this class does not decide whether null or an
         * empty string marks the all-types option.
         */
        private String typeId;
        private String typeName;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }
}
