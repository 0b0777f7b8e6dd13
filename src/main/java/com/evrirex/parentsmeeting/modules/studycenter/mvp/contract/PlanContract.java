/*
 * Plan-list callbacks built on the encourage list callbacks. The data side reports a full
 * PlanResponse, one refreshed PlanDetailInfo, or a failure. The view side also gets paging-end and
 * hide results.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.contract;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanDetailInfo;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.PlanResponse;

public interface PlanContract {

    interface ViewCallBack extends IEncourageListBack.ViewCallBack {
        void onPlanSuccess(PlanResponse planResponse);

        void onPlanFailure(String message);

        /**
         * The view side gets only a signal here, with no PlanDetailInfo, unlike the data side's
         * single-item success.
         */
        void onSingleRefresh();

        void onPullNoMore();

        void onHideSuccess();

        void onHideFailure(String message);
    }

    interface DataCallBack extends IEncourageListBack.DataCallBack {
        void onPlanSuccess(PlanResponse response);

        void onPlanSingleSuccess(PlanDetailInfo response);

        void onPlanFailure(String message);

    }

    interface IRequestCallback {

        void onRequestSuccess();

        void onRequestFailure(String msg);
    }
}
