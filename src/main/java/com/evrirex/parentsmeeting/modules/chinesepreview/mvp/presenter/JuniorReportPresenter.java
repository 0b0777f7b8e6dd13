/*
 * Adds the report page's requests to JuniorPresenter: getJuniorReport answers on its own report
 * callback, while the inherited getJuniorPreparation still answers on the main callback handed to
 * super.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorMainContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorReportContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.StatisticsResult;

/**
 * 预习报告：取成绩，分享后领金币；也取讲次的模块（重学与解析用）
 */
public class JuniorReportPresenter extends JuniorPresenter {
    private final JuniorReportContract.ViewCallback mReportCallback;

    /**
     * Both callbacks are needed: the report one serves getJuniorReport, and the main one, passed
     * to super, serves getJuniorPreparation.
     */
    public JuniorReportPresenter(JuniorReportContract.ViewCallback reportCallback, JuniorMainContract.ViewCallback callback) {
        super(callback);
        this.mReportCallback = reportCallback;
    }

    public void getJuniorReport(JuniorReqBody reqBody) {
        ChipvApiManager.getInstance().getJuniorReport(reqBody, new ChipvHttpCallback<StatisticsResult>(false) {
            @Override
            protected void onPmSuccess(StatisticsResult data) {
                // As in the parent, null data becomes a failure with an empty message instead of
                // reaching onGetResultSuccess.
                if (data == null) {
                    mReportCallback.onGetResultFailure("");
                } else {
                    mReportCallback.onGetResultSuccess(data);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mReportCallback.onGetResultFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mReportCallback.onGetResultFailure(responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * The caller's HttpCallBack is passed through untouched, so it alone handles success and
     * failure; reqBody supplies stuCouId, planId, originPlanId and catalogId, the last as the
     * catId argument.
     */
    public void addGold(JuniorReqBody reqBody, String type, HttpCallBack callBack) {
        ChipvApiManager.getInstance().addShareGold(reqBody.getStuCouId(), reqBody.getPlanId(), reqBody.getOriginPlanId(),
                reqBody.getCatalogId(), type, callBack);
    }
}
