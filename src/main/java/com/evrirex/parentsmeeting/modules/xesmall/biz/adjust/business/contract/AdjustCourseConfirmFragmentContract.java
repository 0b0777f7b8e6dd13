/*
 * Declares the two sides of the class-change confirmation step. The presenter sends the change
 * through a CourseInfoHttpManager handed to it on each call, and it reports back through either
 * the success or the failure view method.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;

/**
 * 同大纲调课：确认调班
 */
public interface AdjustCourseConfirmFragmentContract {

    interface View {
        void requestAdjustCourseSuccess(AdjustCourseResultEntity resultEntity);
        void requestAdjustCourseFailure(String msg);
    }

    interface Presenter {
        void requestAdjustCourse(CourseInfoHttpManager httpManager, String stuCouId, String newCourseId, String newClassId);
    }
}
