/*
 * Text helpers for mall course cards. They cut subject names short, turn teacher type codes into
 * labels, and give default teacher titles when the server sends none. Trimming teacher names and
 * adding the plural mark is left to CourseCardUtil.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.ui.util.CourseCardUtil;

/**
 * 商城课程卡片上学科名、老师名和老师头衔的截取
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
     * 学科名：有课程类型时只留前两个字；courseType 为 -1 时原样返回
     */
    public static String subModSubjectName(String subjectName, int courseType) {
        // Null and empty names both give "", so callers never get null.
        if (TextUtils.isEmpty(subjectName)) {
            return "";
        }
        // A negative course type, or a name of at most two characters, comes back as it is. A
        // four-character name with course type 0 is cut to its first two characters.
        if (courseType < 0 || subjectName.length() <= MAX_SUBJECT_LENGTH) {
            return subjectName;
        }
        return subjectName.substring(0, MAX_SUBJECT_LENGTH);
    }

    /** 老师类型：1 主讲，5 外教，4 辅导，7 专属辅导 */
    public static String getTeaType(Context context, int teacherType) {
        // Only 1, 5 and 7 have their own labels; 7 gives "专属老师". Any other code, including 4 and
        // unknown values, falls to "辅导".
        switch (teacherType) {
            case 1:
                return "主讲";
            case 5:
                return "外教";
            case 7:
                return "专属老师";
            default:
                return "辅导";
        }
    }

    public static String getMainTeacherTitle(String title) {
        return TextUtils.isEmpty(title) ? "主讲" : title;
    }

    public static String getForeignTeacherTitle(String title) {
        return TextUtils.isEmpty(title) ? "外教" : title;
    }

    /**
     * A non-empty title from the server always wins. isExclusive only chooses the default when the
     * title is empty.
     */
    public static String getTutorTeacherTitle(String title, boolean isExclusive) {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return isExclusive ? "专属老师" : "辅导";
    }

    /**
     * 辅导老师名，多位时在名字后加"等"
     */
    public static String getTutorTeacherName(String name, boolean isMore) {
        return CourseCardUtil.getTeacherName(name, isMore);
    }
}
