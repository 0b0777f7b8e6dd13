/*
 * Wraps the course-list response as one list of CourseInfo rows, which stays null until set.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 课程列表
 */
public class CourseInfoReponse {

    private List<CourseInfo> list;

    public List<CourseInfo> getList() {
        return list;
    }

    public void setList(List<CourseInfo> list) {
        this.list = list;
    }
}
