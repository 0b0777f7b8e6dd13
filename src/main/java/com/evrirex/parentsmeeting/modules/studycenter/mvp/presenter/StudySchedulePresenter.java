/*
 * Fetches the schedule in two steps. getCourseDateForMonth asks DataManager which dates of a month
 * have lessons, and getCoursePlanByDate asks for one day's lessons. Both pass this presenter as
 * the data callback. Each of the four callbacks forwards to the view method of the same name only
 * while a view is attached, so answers that arrive after detach are dropped. Only the daily
 * request carries a load entity.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.StudyScheduleContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleCourseResponse;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.StudyScheduleDateResponse;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 课程表：按月取有课的日期，按天取当天的课，结果交给页面
 */
public class StudySchedulePresenter extends BasePresenter<StudyScheduleContract.ViewCallback> implements StudyScheduleContract.DataCallback {

    /** 当天课程列表的加载状态，月份请求不显示加载 */
    private DataLoadEntity courseDataLoadEntity;

    /**
     * Set this before getCoursePlanByDate if the daily list should drive its loading state; until
     * then the field is null and null is passed.
     */
    public void setCourseDataLoadEntity(DataLoadEntity courseDataLoadEntity) {
        this.courseDataLoadEntity = courseDataLoadEntity;
    }

    /**
     * @param month yyyy-MM
     */
    public void getCourseDateForMonth(String month) {
        // The null load entity means the month lookup drives no loading or error page of its own.
        DataManager.getInstance().getCourseDateForMonth(null, month, this);
    }

    /**
     * @param day yyyy-MM-dd
     */
    public void getCoursePlanByDate(String day) {
        DataManager.getInstance().getCoursePlanByDate(courseDataLoadEntity, day, this);
    }

    @Override
    public void onScheduleCourseSuccess(StudyScheduleCourseResponse data) {
        if (isViewAttached()) {
            getView().onScheduleCourseSuccess(data);
        }
    }

    @Override
    public void onScheduleCourseFailure(String msg) {
        if (isViewAttached()) {
            getView().onScheduleCourseFailure(msg);
        }
    }

    @Override
    public void onScheduleDateSuccess(String month, StudyScheduleDateResponse data) {
        if (isViewAttached()) {
            getView().onScheduleDateSuccess(month, data);
        }
    }

    @Override
    public void onScheduleDateFailure(String msg) {
        if (isViewAttached()) {
            getView().onScheduleDateFailure(msg);
        }
    }
}
