/*
 * Holds the dates in a month that have lessons, nested as liveDate.date; each level can be null
 * when unset.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.entity;

import java.util.List;

/**
 * 课程表一个月里有课的日期
 */
public class StudyScheduleDateResponse {

    /**
     * Null unless set, so reading the dates takes two null checks.
     */
    private LiveDate liveDate;

    public LiveDate getLiveDate() {
        return liveDate;
    }

    public void setLiveDate(LiveDate liveDate) {
        this.liveDate = liveDate;
    }

    public static class LiveDate {
        /** yyyy-MM-dd */
        private List<String> date;

        public List<String> getDate() {
            return date;
        }

        public void setDate(List<String> date) {
            this.date = date;
        }
    }
}
