/*
 * Detail callbacks for one plan, layered on the encourage list callbacks: the view and data sides
 * each receive either a PlanDetailInfo or a failure message.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;

public interface PlanDetailContract {

    interface ViewCallBack extends IEncourageListBack.ViewCallBack {
        void onPlanDetailSuccess(PlanDetailInfo planDetailInfo);

        void onPlanDetailFailure(String message);
    }

    interface DataCallBack extends IEncourageListBack.DataCallBack {
        void onPlanDetailSuccess(PlanDetailInfo response);


        void onPlanDetailFailure(String message);

    }
}
