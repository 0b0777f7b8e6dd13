/*
 * Extends the shared course parser with an overload that drops courses whose id is in a given set,
 * so a caller can skip courses it has already shown. The base parse runs first, and the filter
 * works on its output.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.http;

import com.evrirex.parentsmeeting.modules.contentcenter.search.http.CourseHttpParser;
import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * 解析搜索结果里的课程列表，可去掉已经展示过的课程
 */
public class CourseFilterParse extends CourseHttpParser {

    /**
     * @param shownCourseIds 已展示的课程id，为 null 时不过滤
     */
    public List<CourseListItemEntity> parserCourseList(JSONArray courseListArr, Set<String> shownCourseIds) {
        // The one-argument parse from the parent class does the JSON reading; this overload only
        // filters its list afterwards.
        List<CourseListItemEntity> courseList = parserCourseList(courseListArr);
        // A null parse result is passed straight through. A null id set returns the parsed list
        // itself, not a copy.
        if (courseList == null || shownCourseIds == null) {
            return courseList;
        }
        List<CourseListItemEntity> result = new ArrayList<>();
        for (CourseListItemEntity item : courseList) {
            // Order is kept: parsed ids [a, b, c] with shown {b} give [a, c].
            if (!shownCourseIds.contains(item.getCourseId())) {
                result.add(item);
            }
        }
        return result;
    }
}
