/*
 * Wraps the lessons for one schedule day: a planA flag and the list of StudyDetailInfo items, both
 * stored as given.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 课程表某天的课
 */
public class StudyScheduleCourseResponse {

    private boolean planA;
    /**
     * Null when unset, so callers check before iterating.
     */
    private List<StudyDetailInfo> studyInfoList;

    public boolean isPlanA() {
        return planA;
    }

    public void setPlanA(boolean planA) {
        this.planA = planA;
    }

    public List<StudyDetailInfo> getStudyInfoList() {
        return studyInfoList;
    }

    public void setStudyInfoList(List<StudyDetailInfo> studyInfoList) {
        this.studyInfoList = studyInfoList;
    }
}
