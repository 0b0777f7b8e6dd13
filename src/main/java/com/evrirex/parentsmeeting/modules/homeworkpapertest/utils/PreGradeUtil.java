/*
 * Parses the grade id as an integer; an id that is null or not numeric counts as not preschool.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.utils;

/**
 * 学前年级：年级 id 小于 1（一年级为 1）
 */
public class PreGradeUtil {

    public static boolean isPreGrade(String gradeId) {
        try {
            return Integer.parseInt(gradeId) < 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
