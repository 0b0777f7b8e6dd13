/*
 * Serves both the study center home page and one page of the course list. courseList belongs to
 * the home page, and list with curPage to a list page. The int ...Exist fields are flags whose yes
 * value is VALUE_RIGHT. Each flag sits next to the data it refers to, but the two are separate
 * fields, so one can be set without the other.
 */
package com.evrirex.parentsmeeting.modules.studycenter.entity;

import java.util.List;

/**
 * 学习中心首页（课程、任务、体验课、电子卡）或课程列表一页的数据
 */
public class StudyCenterMainEntity {

    /** 标志位“是” */
    public static final int VALUE_RIGHT = 1;

    /** 1 显示英语课程激活入口 */
    public int courseActivateCare;
    /** 续报提醒，没有时为空 */
    public ContinueReportInfoEntity continueRemind;
    /** 今日任务 */
    public StudyTaskEntity studyTask;
    /** 有最近的直播（任务区的角色） */
    public int recentLivePlanExist;
    public List<UnCompleteTask> unCompleteTask;
    /**
     * Flag for unCompleteTask; a non-empty list does not set it.
     */
    public int unCompleteTaskExist;
    public ExperienceCourse expCourse;
    /**
     * Flag for expCourse; expCourse can be null even when this is set.
     */
    public int expCourseExist;
    public List<ECardInfo> eCardInfos;
    public int eEardExist;
    /** 首页的课程 */
    public List<CourseEntity> courseList;
    /** 课程列表的一页 */
    public List<CourseEntity> list;
    /** 当前页码 */
    public int curPage;

    /**
     * 一类未完成的任务（1 直播 2 课堂巩固 3 预习 4 复习）
     */
    public static class UnCompleteTask {
        /**
         * type is one of the four task codes above, and num is how many tasks of that kind remain.
         */
        public int type;
        public int num;
    }

    /**
     * 体验课：1 没有正课时只显示体验课，2 在课程上方显示
     */
    public static class ExperienceCourse {
        public int type;
        public String url;
    }

    /**
     * 电子卡
     */
    public static class ECardInfo {
        public String eCardName;
        public String leftTimeText;
        public String productIds;
        public String selectUrl;
        public String validEndDate;
    }
}
