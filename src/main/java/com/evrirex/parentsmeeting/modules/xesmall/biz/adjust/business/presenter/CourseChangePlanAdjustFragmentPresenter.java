/*
 * Loads the replacement lessons for one lesson and checks whether a chosen replacement is allowed,
 * using the CourseInfoHttpManager passed in on each call. The list reply is parsed twice by the
 * presenter's CourseInfoHttpResponseParser: once for the lesson list and a hint text, and once for
 * confirmation-dialog data. List failures carry type 1 for a network failure and type 2 for an
 * error reply or an empty list. The check request reports failures with a message only.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CourseChangePlanAdjustFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCoursePlanEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.ConfirmCourseDialogEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StudyChapterTaskEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;

import java.util.List;

/**
 * 调整课表：某课次可换的课次和所选课次能否调整。
 * 请求交给 CourseInfoHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class CourseChangePlanAdjustFragmentPresenter implements CourseChangePlanAdjustFragmentContract.Presenter {

    private final CourseChangePlanAdjustFragmentContract.View mView;
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public CourseChangePlanAdjustFragmentPresenter(CourseChangePlanAdjustFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void getAlternativePlanList(CourseInfoHttpManager httpManager, String stuCouId, String planId) {
        httpManager.getAlternativePlanList(stuCouId, planId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The parser fills this builder while building the list, and its text is read only
                // after parsing, when it becomes titleHint.
                StringBuilder info = new StringBuilder();
                List<StudyChapterTaskEntity> list = parser.parserChangeCoursePlanList(responseEntity, info);
                // A null or zero-length list is treated as no data: it is reported as a type 2
                // failure, and the dialog entity is never parsed.
                if (list == null || list.isEmpty()) {
                    mView.onGetAlternativePlanListFailure(2, responseEntity.getErrorMsg());
                    return;
                }
                // The dialog data comes from the same reply and is parsed only when the list has
                // entries. It is passed on without a null check.
                ConfirmCourseDialogEntity dialogEntity = parser.parseUpsetCourseEntity(responseEntity);
                mView.onGetAlternativePlanListSuccess(list, dialogEntity, info.toString());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.onGetAlternativePlanListFailure(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.onGetAlternativePlanListFailure(2, responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void isSelectedPlanCouldChange(CourseInfoHttpManager httpManager, String stuCouId, String oldPlanId, String newPlanId) {
        // The manager method used is checkSaveChangeStuPlan. A null parse result and an error
        // reply both reach onGetIsPlanCouldChangeFailure with the reply's error message.
        httpManager.checkSaveChangeStuPlan(stuCouId, oldPlanId, newPlanId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCoursePlanEntity entity = parser.parseAdjustCoursePlanEntity(responseEntity);
                if (entity == null) {
                    mView.onGetIsPlanCouldChangeFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.onGetIsPlanCouldChangeSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.onGetIsPlanCouldChangeFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.onGetIsPlanCouldChangeFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
