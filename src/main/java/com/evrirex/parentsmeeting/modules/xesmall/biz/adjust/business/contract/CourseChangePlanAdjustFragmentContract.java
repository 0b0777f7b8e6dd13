/*
 * Declares the two sides of the step that lists replacement lessons for one lesson and checks
 * whether a chosen lesson can replace it. Each presenter call takes the CourseInfoHttpManager, and
 * each request has its own success and failure view method.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract;

import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCoursePlanEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.ConfirmCourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;

import java.util.List;

/**
 * 调整课表：某课次可换的课次和所选课次能否调整
 */
public interface CourseChangePlanAdjustFragmentContract {

    interface View {
        /**
         * titleHint is the text the parser writes into a StringBuilder while building the list;
         * dialogEntity is parsed from the same reply.
         */
        void onGetAlternativePlanListSuccess(List<StudyChapterTaskEntity> lstEntity, ConfirmCourseDialogEntity dialogEntity, String titleHint);
        /**
         * type is 1 for a network failure, and 2 for an error reply or an empty list.
         */
        void onGetAlternativePlanListFailure(int type, String errorMsg);
        void onGetIsPlanCouldChangeSuccess(AdjustCoursePlanEntity entity);
        void onGetIsPlanCouldChangeFailure(String errorMsg);
    }

    interface Presenter {
        void getAlternativePlanList(CourseInfoHttpManager httpManager, String stuCouId, String planId);
        void isSelectedPlanCouldChange(CourseInfoHttpManager httpManager, String stuCouId, String oldPlanId, String newPlanId);
    }
}
