/*
 * Wraps the task list as StudyDetailInfo items; it is null until set, so callers check before
 * iterating.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 任务列表
 */
public class StudyTaskResponse {

    private List<StudyDetailInfo> list;

    public List<StudyDetailInfo> getList() {
        return list;
    }

    public void setList(List<StudyDetailInfo> list) {
        this.list = list;
    }
}
