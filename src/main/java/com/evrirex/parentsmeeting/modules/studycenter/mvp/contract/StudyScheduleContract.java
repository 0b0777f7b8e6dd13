/*
 * Callbacks for the schedule page, with one pair for the course list and one for a month's dates.
 * ViewCallback repeats DataCallback's four methods and adds showLoading, hideLoading and
 * showError, each of which takes a DataLoadEntity. showError also takes the message, while the
 * failure callbacks take only the message.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;
import com.evrirex.ui.dataload.DataLoadEntity;

public interface StudyScheduleContract {

    interface ViewCallback {
        void onScheduleCourseSuccess(StudyScheduleCourseResponse data);

        void onScheduleCourseFailure(String msg);

        void onScheduleDateSuccess(String month, StudyScheduleDateResponse data);

        void onScheduleDateFailure(String msg);

        void showLoading(DataLoadEntity dataLoadEntity);

        void hideLoading(DataLoadEntity dataLoadEntity);

        void showError(String msg, DataLoadEntity dataLoadEntity);
    }

    /**
     * 日期回调带回请求的月份，便于分辨重叠的请求
     */
    interface DataCallback {
        void onScheduleCourseSuccess(StudyScheduleCourseResponse data);

        void onScheduleCourseFailure(String msg);

        void onScheduleDateSuccess(String month, StudyScheduleDateResponse data);

        void onScheduleDateFailure(String msg);
    }
}
