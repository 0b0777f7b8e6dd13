/*
 * Keeps one process-wide statistics source string and shortens teacher names for course cards.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust;

import com.evrirex.ui.util.CourseCardUtil;

/**
 * 调课页面共用：打点用的来源（帮助中心带来的 helpCenterStatistics，离开调课页时清空）和老师名截取
 */
public class SCUtils {

    private static String sourceFrom = "";

    public static String getSourceFrom() {
        return sourceFrom;
    }

    public static void setSourceFrom(String source) {
        // Null is stored as an empty string, so getSourceFrom never returns null.
        sourceFrom = source == null ? "" : source;
    }

    /**
     * 截取老师名：同一课程显示的老师组多于一组时名字更短
     */
    public static String subName(String name, int teacherListCount) {
        // A teacherListCount of 2 or more passes true to CourseCardUtil.subName, and 0 or 1 passes
        // false.
        return CourseCardUtil.subName(name, teacherListCount > 1);
    }
}
