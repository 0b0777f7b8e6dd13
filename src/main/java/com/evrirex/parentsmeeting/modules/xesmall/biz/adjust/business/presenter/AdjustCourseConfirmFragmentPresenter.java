/*
 * Sends the confirmed class change through the given CourseInfoHttpManager and reports the outcome
 * to the view. A successful reply is parsed by the presenter's own CourseInfoHttpResponseParser
 * into an AdjustCourseResultEntity. Every other outcome reaches requestAdjustCourseFailure with a
 * message only, so the view cannot tell a network failure from an error reply.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.AdjustCourseConfirmFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseResultEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;


/**
 * 同大纲调课：确认调班。
 * 请求交给 CourseInfoHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class AdjustCourseConfirmFragmentPresenter implements AdjustCourseConfirmFragmentContract.Presenter {

    private final AdjustCourseConfirmFragmentContract.View mView;
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public AdjustCourseConfirmFragmentPresenter(AdjustCourseConfirmFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void requestAdjustCourse(CourseInfoHttpManager httpManager, String stuCouId, String newCourseId, String newClassId) {
        httpManager.requestAdjustCourse(stuCouId, newCourseId, newClassId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseResultEntity entity = parser.parseAdjustCourseResultEntity(responseEntity);
                // A reply that parses to null is reported through the same failure method,
                // carrying the reply's error message.
                if (entity == null) {
                    mView.requestAdjustCourseFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.requestAdjustCourseSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A network-level failure passes the callback's message, since no reply entity
                // exists here.
                mView.requestAdjustCourseFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.requestAdjustCourseFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
