/*
 * One page of creator courses with the page's size counters. The list may be null, and both
 * counters default to 0.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model;

import com.evrirex.ui.entity.coursecard.CourseListItemEntity;

import java.util.List;

/**
 * 名师主页的课程列表一页
 */
public class CreatorListItemEntity {
    private List<CourseListItemEntity> courseList;
    private int curPageSize;
    private int size;

    public List<CourseListItemEntity> getCourseList() {
        return courseList;
    }

    public int getCurPageSize() {
        return curPageSize;
    }

    public int getSize() {
        return size;
    }
}
