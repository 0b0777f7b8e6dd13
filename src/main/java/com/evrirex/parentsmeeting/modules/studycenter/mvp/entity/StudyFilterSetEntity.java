/*
 * Describes one filter group: a title, its option list, and how that list is laid out and
 * selected. All flags and counts are stored as given and nothing is derived from the list, so the
 * caller keeps them consistent.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 学习中心筛选的一组选项（标题、选项，超过 limitItemCount 个时可展开）
 */
public class StudyFilterSetEntity {
    private String title;
    private List<StudyFilterEntity> studyFilterEntities;
    /**
     * Stored apart from the list size, and its setter does not touch showExpand; for example a
     * limit of 6 with 8 options still needs showExpand set on its own.
     */
    private int limitItemCount;
    private boolean showExpand;
    /**
     * expand and showExpand are separate flags; changing one does not change the other.
     */
    private boolean expand;
    /**
     * Only a flag; this class does not stop several options from being checked when it is false.
     */
    private boolean enableMultiSelect;
    private int spanCount;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<StudyFilterEntity> getStudyFilterEntities() {
        return studyFilterEntities;
    }

    public void setStudyFilterEntities(List<StudyFilterEntity> studyFilterEntities) {
        this.studyFilterEntities = studyFilterEntities;
    }

    public int getLimitItemCount() {
        return limitItemCount;
    }

    public void setLimitItemCount(int limitItemCount) {
        this.limitItemCount = limitItemCount;
    }

    public boolean isShowExpand() {
        return showExpand;
    }

    public void setShowExpand(boolean showExpand) {
        this.showExpand = showExpand;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public boolean isEnableMultiSelect() {
        return enableMultiSelect;
    }

    public void setEnableMultiSelect(boolean enableMultiSelect) {
        this.enableMultiSelect = enableMultiSelect;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
