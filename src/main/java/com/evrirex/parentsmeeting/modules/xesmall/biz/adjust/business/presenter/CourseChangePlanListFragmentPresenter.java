/*
 * Loads a student's lessons and asks whether one lesson can be changed, through the
 * CourseInfoHttpManager passed in on each call. Replies go through the presenter's
 * CourseInfoHttpResponseParser. The list parse also writes text into a StringBuilder that is
 * handed to the view with the list. List failures carry type 1 for a network failure and type 2
 * for an error reply or an empty list. The status check reports failures with a message only.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CourseChangePlanListFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseStatusEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;

import java.util.List;

/**
 * 调整课表：学员的课次和某课次能否调整。
 * 请求交给 CourseInfoHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class CourseChangePlanListFragmentPresenter implements CourseChangePlanListFragmentContract.Presenter {

    private final CourseChangePlanListFragmentContract.View mView;
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public CourseChangePlanListFragmentPresenter(CourseChangePlanListFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void getCourseChangePlanList(CourseInfoHttpManager httpManager, String stuCouId) {
        // The builder is created before the request and captured by the callback, so the parser
        // writes into it when the reply arrives; each call gets its own builder.
        final StringBuilder info = new StringBuilder();
        httpManager.getCourseChangePlanList(stuCouId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                List<StudyChapterTaskEntity> list = parser.parserChangeCoursePlanList(responseEntity, info);
                // A null list or a list with zero entries is reported as type 2, like an error
                // reply.
                if (list == null || list.isEmpty()) {
                    mView.onGetChangePlanListFailure(2, responseEntity.getErrorMsg());
                    return;
                }
                // The builder itself, not its text, is handed to the view.
                mView.onGetChangePlanListSuccess(list, info);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.onGetChangePlanListFailure(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.onGetChangePlanListFailure(2, responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void isChangeStuPlan(CourseInfoHttpManager httpManager, String stuCouId, String planId) {
        // The status reply is parsed by parseAdjustCourseStatusEntity. A null result and an error
        // reply both reach onGetIsChangeStuPlanFailure with the reply's error message.
        httpManager.isChangeStuPlan(stuCouId, planId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseStatusEntity entity = parser.parseAdjustCourseStatusEntity(responseEntity);
                if (entity == null) {
                    mView.onGetIsChangeStuPlanFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.onGetIsChangeStuPlanSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.onGetIsChangeStuPlanFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.onGetIsChangeStuPlanFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
