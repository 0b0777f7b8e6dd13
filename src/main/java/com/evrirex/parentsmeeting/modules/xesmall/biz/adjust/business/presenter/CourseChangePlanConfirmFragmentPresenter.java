/*
 * Submits a lesson change from oldPlanId to newPlanId through the given CourseInfoHttpManager and
 * reports the outcome. A successful reply is parsed into an AdjustCourseResultEntity by the
 * presenter's own parser. A null parse result, an error reply and a network failure all end in
 * onRequestChangeCoursePlanFailure with a message and no type code.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CourseChangePlanConfirmFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;


/**
 * 调整课表：确认换课次。
 * 请求交给 CourseInfoHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class CourseChangePlanConfirmFragmentPresenter implements CourseChangePlanConfirmFragmentContract.Presenter {

    private final CourseChangePlanConfirmFragmentContract.View mView;
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public CourseChangePlanConfirmFragmentPresenter(CourseChangePlanConfirmFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void requestChangeCoursePlan(CourseInfoHttpManager httpManager, String stuCouId, String oldPlanId, String newPlanId) {
        httpManager.requestChangeCoursePlan(stuCouId, oldPlanId, newPlanId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseResultEntity entity = parser.parseAdjustCourseResultEntity(responseEntity);
                // A reply that parses to null is treated as a failure and carries the reply's
                // error message.
                if (entity == null) {
                    mView.onRequestChangeCoursePlanFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.onRequestChangeCoursePlanSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A network failure passes the callback's message, since no reply entity exists
                // here.
                mView.onRequestChangeCoursePlanFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.onRequestChangeCoursePlanFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
