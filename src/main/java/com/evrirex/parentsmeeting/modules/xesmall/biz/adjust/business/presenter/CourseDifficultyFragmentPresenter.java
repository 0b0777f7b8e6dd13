/*
 * Loads two things for the cross-difficulty course screen: one page of the student's changeable
 * courses, and the change options for one chosen course. Each method sends its request through the
 * CourseHttpManager it is given. An anonymous HttpCallBack then parses the response with the
 * shared parser, and each of its branches ends in one success or failure call on the view. The
 * presenter keeps no per-request state, so the same instance can serve repeated calls.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CrossDifficultyFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseOptionEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.CrossDifficultyCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;


/**
 * 跨难度调课：学员可调的课程和某课程可换的方式。
 * 请求交给 CourseHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class CourseDifficultyFragmentPresenter implements CrossDifficultyFragmentContract.Presenter {

    /**
     * Set once in the constructor and used in every callback without a null check, so it must be
     * non-null.
     */
    private final CrossDifficultyFragmentContract.View mView;
    /**
     * Created with the presenter and shared by both requests.
     */
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public CourseDifficultyFragmentPresenter(CrossDifficultyFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void getStuChangeCourseList(CourseHttpManager httpManager, int page, DataLoadEntity dataLoadEntity) {
        // dataLoadEntity goes to the callback's constructor here, while getChangeCourseType builds
        // its callback without one. page is forwarded unchanged.
        httpManager.getStuChangeCourseList(page, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CrossDifficultyCourseEntity entity = parser.parseStuChangeCourseEntity(responseEntity);
                // A parser result of null is reported like an error response, as type 2 with the
                // response's own error message.
                if (entity == null) {
                    mView.getStuChangeCourseListFailure(2, responseEntity.getErrorMsg());
                    return;
                }
                mView.getStuChangeCourseListSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Only the message reaches the view; the Throwable is dropped.
                mView.getStuChangeCourseListFailure(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getStuChangeCourseListFailure(2, responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void getChangeCourseType(CourseHttpManager httpManager, String stuCouId) {
        // No DataLoadEntity here, and the failure method takes only a message. A failed request,
        // an error response and an unparsable response therefore look the same to the view.
        httpManager.getChangeCourseType(stuCouId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseOptionEntity entity = parser.parseChanegCourseTypeEntity(responseEntity);
                // A null parse result is reported with the response's error message, through the
                // same method as the other two failure paths.
                if (entity == null) {
                    mView.getChangeCourseTypeFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.getChangeCourseTypeSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getChangeCourseTypeFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getChangeCourseTypeFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
