/*
 * Static helpers that report analytics events for the filtered course list through XrsBury: a
 * page-start event, a page-end event listing the shown course ids, and a show event and a click
 * event for each card. The start and end events share one page key, so the two calls mark the open
 * and close of the same page. Show and click events are tied to a card by position and course id,
 * and a null item sends no event for that card.
 */
package com.evrirex.parentsmeeting.modules.xesmall.utils;

import android.content.Context;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

/**
 * 课程列表（筛选页）的埋点：页面开始和结束、课程卡片的展示和点击
 */
public class FilterUmsDataUtils {
    private static final String PAGE_FILTER_LIST = "xesmall_filter_course_list";
    private static final String SHOW_FILTER_COURSE = "xesmall_show_filter_course";
    private static final String CLICK_FILTER_COURSE = "xesmall_click_filter_course";

    /**
     * Sends only the page key and typeLocation; the filter ids and course ids are sent later by
     * filterListEndPv under the same key.
     */
    public static void filterListStartPv(Context context, String typeLocation) {
        XrsBury.pageStartBury(PAGE_FILTER_LIST, typeLocation);
    }

    /**
     * The page-end event carries the ids of the courses the list held.
     */
    public static void filterListEndPv(Context context, String gradeId, String subjectId, String difficultyId,
                                       List<CourseListItemEntity> courses, String typeLocation) {
        // The comma goes in only when something is already in the builder, so courses [A, null, B]
        // give "A,B", and a null or empty list sends an empty string.
        StringBuilder ids = new StringBuilder();
        if (courses != null) {
            for (CourseListItemEntity course : courses) {
                if (course != null) {
                    ids.append(ids.length() > 0 ? "," : "").append(course.getCourseId());
                }
            }
        }
        XrsBury.pageEndBury(PAGE_FILTER_LIST, gradeId, subjectId, difficultyId, ids.toString(), typeLocation);
    }

    /**
     * item is null for the footer row: nothing is logged for it.
     */
    public static void filterShowLog(Context context, String gradeId, String subjectId, int position,
                                     CourseListItemEntity item, String typeLocation) {
        if (item != null) {
            XrsBury.showBury(SHOW_FILTER_COURSE, gradeId, subjectId, position, item.getCourseId(), typeLocation);
        }
    }

    /**
     * Uses the same null guard as filterShowLog, so a click on the footer row sends nothing.
     */
    public static void itemClickLog(Context context, String gradeId, String subjectId, int position,
                                    CourseListItemEntity item, String typeLocation) {
        if (item != null) {
            XrsBury.clickBury(CLICK_FILTER_COURSE, gradeId, subjectId, position, item.getCourseId(), typeLocation);
        }
    }
}
