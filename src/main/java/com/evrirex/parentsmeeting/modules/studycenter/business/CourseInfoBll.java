package com.evrirex.parentsmeeting.modules.studycenter.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;
import com.evrirex.parentsmeeting.modules.studycenter.http.CourseInfoHttpResponseParser;

/**
 * 学习中心课程信息业务：调整讲次（可调到的场次列表、提交调整）
 */
public class CourseInfoBll extends BaseBll {

    private BaseHttpBusiness mHttpManager;

    public CourseInfoBll(Context context) {
        super(context);
        mHttpManager = new BaseHttpBusiness(context);
    }

    /**
     * 讲次 planId 可以调到的场次
     */
    public void alternativePlanList(String stuCouId, String planId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_ALTER_PLAN_LIST, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess(new CourseInfoHttpResponseParser().parserchangePlanList(responseEntity, new StringBuilder()));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * 把讲次 planId 调到场次 targetPlanId
     */
    public void changePlan(String stuCouId, String planId, String targetPlanId, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("planId", planId);
        params.addBodyParam("targetPlanId", targetPlanId);
        mHttpManager.sendPost(StudyCenterConfig.URL_STUDY_CENTER_CHANGE_PLAN, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                callBack.onDataSucess();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });
    }
}
