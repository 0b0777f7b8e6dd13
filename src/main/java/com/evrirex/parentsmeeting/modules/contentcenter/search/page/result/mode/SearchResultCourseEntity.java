/*
 * Plain holder for the course part of a search response: the total count, a trace id, a search id
 * and the parsed course cards. The setters store values exactly as given.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;
import java.util.List;

/**
 * 搜索结果的课程部分：总数、搜索id和课程
 */
public class SearchResultCourseEntity {
    private int total;
    private String traceId;
    private String searchid;
    /**
     * The getter returns this stored list itself, so a caller that appends to it changes this
     * entity.
     */
    private List<CourseListItemEntity> courseListItemEntities;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setSearchid(String searchid) {
        this.searchid = searchid;
    }

    public List<CourseListItemEntity> getCourseListItemEntities() {
        return courseListItemEntities;
    }

    public void setCourseListItemEntities(List<CourseListItemEntity> courseListItemEntities) {
        this.courseListItemEntities = courseListItemEntities;
    }
}
