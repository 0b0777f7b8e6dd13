/*
 * Submits the cross-difficulty course change after the address step and passes the outcome back to
 * the view. The request goes through the given CourseHttpManager with the caller's parameter map.
 * The callback parses an AdjustCourseResultEntity and calls either the view's success method or
 * its fail method.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CrossDifficultyShippingAddressFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 跨难度调课：确认地址后提交调课。
 * 请求交给 CourseHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class CrossDifficultyShippingAddressFragmentPresenter implements CrossDifficultyShippingAddressFragmentContract.Presenter {

    /**
     * Non-null view required; all three callback branches call it directly.
     */
    private final CrossDifficultyShippingAddressFragmentContract.View mView;
    /**
     * Created with the presenter and used only for the submit response.
     */
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public CrossDifficultyShippingAddressFragmentPresenter(CrossDifficultyShippingAddressFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void requestAdjustCourse(CourseHttpManager httpManager, Map<String, String> params, DataLoadEntity dataLoadEntity) {
        // params is forwarded unchanged, and dataLoadEntity is handed to the callback's
        // constructor.
        httpManager.requestAdjustCourse(params, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseResultEntity entity = parser.parseAdjustCourseResultEntity(responseEntity);
                // getAdjustCourseFailResult takes only a message, so an unparsable response, an
                // error response and a failed request all reach the view in the same form.
                if (entity == null) {
                    mView.getAdjustCourseFailResult(responseEntity.getErrorMsg());
                    return;
                }
                mView.getAdjustCourseSuccessResult(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The Throwable is dropped; only msg is shown to the view.
                mView.getAdjustCourseFailResult(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getAdjustCourseFailResult(responseEntity.getErrorMsg());
            }
        });
    }
}
