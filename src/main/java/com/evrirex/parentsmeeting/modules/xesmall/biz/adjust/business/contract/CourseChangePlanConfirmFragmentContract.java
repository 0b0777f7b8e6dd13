/*
 * Declares the two sides of the lesson-change confirmation: the presenter submits the old and new
 * lesson ids and reports either a result entity or a message.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;

/**
 * 调整课表：确认换课次
 */
public interface CourseChangePlanConfirmFragmentContract {

    interface View {
        void onRequestChangeCoursePlanSuccess(AdjustCourseResultEntity resultEntity);
        void onRequestChangeCoursePlanFailure(String message);
    }

    interface Presenter {
        void requestChangeCoursePlan(CourseInfoHttpManager httpManager, String stuCouId, String oldPlanId, String newPlanId);
    }
}
