/*
 * Declares the two sides of the class list step: loading selectable classes and checking a chosen
 * class. The presenter receives the CourseInfoHttpManager on each call and answers through the
 * paired success and failure view methods.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;

/**
 * 同大纲调课：可调班级列表与调班检查
 */
public interface AdjustCourseListFragmentContract {

    interface View {
        void getAdjustCourseDataSuccess(AdjustCourseEntity adjustCourseEntity);
        /**
         * type separates a network failure (1) from an error reply or empty data (2), as
         * AdjustCourseListFragmentPresenter passes it.
         */
        void getAdjustCourseDataFailure(int type, String errorMsg);
        void checkSaveStuCourseSuccess(AdjustCourseEntity adjustEntity);
        void checkSaveStuCourseFailure(String msg);
    }

    interface Presenter {
        void getAdjustCourseData(CourseInfoHttpManager httpManager, String stuCouId, String timeId, String periodId);
        void checkSaveChangeStuCourse(CourseInfoHttpManager httpManager, String stuCouId, String groupId, String classId);
    }
}
