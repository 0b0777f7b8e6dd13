/*
 * Shortens teacher names for course cards. subName picks a length cap and delegates to
 * ellipsizeText, and getTeacherName appends a marker when there are several teachers.
 */
package com.evrirex.ui.util;

import android.text.TextUtils;

/**
 * 课程卡片上老师名等文字的截取
 */
public class CourseCardUtil {

    /** 名字最多显示的字数 */
    private static final int MAX_NAME_LENGTH = 5;
    /** 同时显示班主任时名字最多显示的字数 */
    private static final int MAX_NAME_LENGTH_WITH_ADMINISTRATION = 4;

    /**
     * 截取老师名，超长时以"..."结尾
     *
     * @param isShowSchoolAdministrationTeacher 同时显示班主任时名字更短
     */
    public static String subName(String name, boolean isShowSchoolAdministrationTeacher) {
        int max = isShowSchoolAdministrationTeacher ? MAX_NAME_LENGTH_WITH_ADMINISTRATION : MAX_NAME_LENGTH;
        // The suffix is empty and needSuffix is false, so only the dots are added. For example, a
        // six-character name with the flag set keeps four characters plus "...".
        return ellipsizeText(name, max, "", false);
    }

    /**
     * 多位老师时在名字后加"等"
     */
    public static String getTeacherName(String name, boolean isMore) {
        // Null or empty input is returned unchanged and never gets the marker.
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return isMore ? name + "等" : name;
    }

    /**
     * 超过maxLength个字时截取并加"..."，needSuffix时再加suffix
     */
    public static String ellipsizeText(String text, int maxLength, String suffix, boolean needSuffix) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        // The length counts UTF-16 chars, so a name of exactly maxLength is kept whole. With
        // maxLength 5, a 6-char name becomes 5 chars plus the dots.
        String result = text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
        if (needSuffix && suffix != null) {
            result = result + suffix;
        }
        return result;
    }
}
