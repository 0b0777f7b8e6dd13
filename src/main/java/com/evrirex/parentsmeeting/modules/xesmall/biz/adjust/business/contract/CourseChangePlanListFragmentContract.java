/*
 * Declares the two sides of the lesson list step: loading a student's lessons and asking whether
 * one lesson can be changed. Each presenter call receives the CourseInfoHttpManager to use.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseStatusEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;

import java.util.List;

/**
 * 调整课表：学员的课次和某课次能否调整
 */
public interface CourseChangePlanListFragmentContract {

    interface View {
        /**
         * sDemoArray is the StringBuilder the parser filled alongside the list; it is passed as
         * the builder, not as a String.
         */
        void onGetChangePlanListSuccess(List<StudyChapterTaskEntity> lstCaptureEntity, StringBuilder sDemoArray);
        /**
         * type is 1 for a network failure, and 2 for an error reply or an empty list.
         */
        void onGetChangePlanListFailure(int type, String error);
        void onGetIsChangeStuPlanSuccess(AdjustCourseStatusEntity adjustCourseStatusEntity);
        void onGetIsChangeStuPlanFailure(String msg);
    }

    interface Presenter {
        void getCourseChangePlanList(CourseInfoHttpManager httpManager, String stuCouId);
        void isChangeStuPlan(CourseInfoHttpManager httpManager, String stuCouId, String planId);
    }
}
