/*
 * Page-name keys, each equal to its own field name, e.g. HOME is "HOME". The fields are public
 * static but not final, so any code can reassign them at runtime. For the same reason they are not
 * compile-time constants and cannot serve as switch case labels.
 */
package com.xw.monitor.entity.performance;

public class PageEntityConstant {

    /**
     * 首页TAB
     */
    public static String HOME = "HOME";
    /**
     * 今日已听课程表
     */
    public static String TEACHER_LIST = "TEACHER_LIST";
    /**
     * 可屏蔽区域列表
     */
    public static String BALL_AREA_LIST = "BALL_AREA_LIST";
    /**
     * 课程详情
     */
    public static String COURSE_DETAIL = "COURSE_DETAIL";
    /**
     * 课程大纲列表
     */
    public static String COURSE_OUTLINE_LIST = "COURSE_OUTLINE_LIST";
    /**
     * 渠道页
     */
    public static String COURSE_CHANNEL = "COURSE_CHANNEL";
    /**
     * 课程列表页
     */
    public static String COURSE_LIST = "COURSE_LIST";
    /**
     * 难度课程列表页
     */
    public static String DIFFICULTY_COURSE_LIST = "DIFFICULTY_COURSE_LIST";
    /**
     * 搜索综合结果搜索结果页
     */
    public static String SEARCH_ALL_RESULT_LIST = "SEARCH_ALL_RESULT_LIST";
    /**
     * 搜索结果页
     */
    public static String SEARCH_RESULT_LIST = "SEARCH_RESULT_LIST";
}
