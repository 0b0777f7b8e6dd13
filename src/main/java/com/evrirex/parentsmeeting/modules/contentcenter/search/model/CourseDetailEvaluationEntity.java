/*
 * Wraps one string list, read through getList. There is no setter, so the list is null until it is
 * assigned from outside.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.model;

import java.util.List;

/**
 * 课程评价
 */
public class CourseDetailEvaluationEntity {
    private List<String> list;

    public List<String> getList() {
        return list;
    }
}
