/*
 * Helpers for course card text: teacher names are cut by CourseCardUtil, and subject names are cut
 * here.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.utils;

import android.text.TextUtils;

import com.evrirex.ui.util.CourseCardUtil;

/**
 * 课程卡片上学科名和老师名的截取
 */
public class SubjectUtil {
    /** 课程卡片的学科角标最多显示的字数 */
    private static final int MAX_SUBJECT_LENGTH = 2;

    /**
     * 截取老师名，同时显示班主任时名字更短
     */
    public static String subName(String name, boolean isShowSchoolAdministrationTeacher) {
        return CourseCardUtil.subName(name, isShowSchoolAdministrationTeacher);
    }

    /**
     * 学科名：有课程类型时（课程卡片的角标）只留前两个字，如“数学思维”为“数学”；courseType 为 -1 时原样返回
     */
    public static String subModSubjectName(String subjectName, int courseType) {
        if (TextUtils.isEmpty(subjectName)) {
            return "";
        }
        // Any negative courseType keeps the whole name, not just -1. For example, "英语阅读" with
        // courseType 2 gives "英语", and "语文" stays whole because it already has 2 characters; null
        // or empty gives "".
        if (courseType < 0 || subjectName.length() <= MAX_SUBJECT_LENGTH) {
            return subjectName;
        }
        return subjectName.substring(0, MAX_SUBJECT_LENGTH);
    }
}
