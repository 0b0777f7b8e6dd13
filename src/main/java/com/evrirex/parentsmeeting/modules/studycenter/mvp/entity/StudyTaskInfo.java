/*
 * Groups tasks under one title in three separate lists: list, standard and other. The lists are
 * stored as given, so one task object may appear in more than one of them.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 一组任务及其标题
 */
public class StudyTaskInfo {

    private String title;
    private List<StudyTask> list;
    /**
     * Each list is independent and may be null; none is built from the others.
     */
    private List<StudyTask> standard;
    private List<StudyTask> other;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<StudyTask> getList() {
        return list;
    }

    public void setList(List<StudyTask> list) {
        this.list = list;
    }

    public List<StudyTask> getStandard() {
        return standard;
    }

    public void setStandard(List<StudyTask> standard) {
        this.standard = standard;
    }

    public List<StudyTask> getOther() {
        return other;
    }

    public void setOther(List<StudyTask> other) {
        this.other = other;
    }
}
