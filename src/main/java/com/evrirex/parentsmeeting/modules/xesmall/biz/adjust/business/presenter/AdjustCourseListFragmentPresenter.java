/*
 * Loads the selectable classes for a student course and checks a chosen class before the change,
 * both through the CourseInfoHttpManager passed in on each call. Each reply is parsed by the
 * presenter's CourseInfoHttpResponseParser and forwarded to the matching view method. The list
 * request gives the view a type code with each failure: 1 for a network failure, and 2 for an
 * error reply or a reply that parses to null. The check request passes only a message.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.AdjustCourseListFragmentContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;


/**
 * 同大纲调课：可调班级列表与调班检查。
 * 请求交给 CourseInfoHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class AdjustCourseListFragmentPresenter implements AdjustCourseListFragmentContract.Presenter {

    private final AdjustCourseListFragmentContract.View mView;
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public AdjustCourseListFragmentPresenter(AdjustCourseListFragmentContract.View view) {
        this.mView = view;
    }

    @Override
    public void getAdjustCourseData(CourseInfoHttpManager httpManager, String stuCouId, String timeId, String periodId) {
        httpManager.getAdjustCourseData(stuCouId, timeId, periodId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseEntity entity = parser.parseAdjustCourseData(responseEntity);
                // A null parse result is reported as type 2, the same as an error reply, so the
                // view treats missing data like a server error rather than a network problem.
                if (entity == null) {
                    mView.getAdjustCourseDataFailure(2, responseEntity.getErrorMsg());
                    return;
                }
                mView.getAdjustCourseDataSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Type 1 is used only here, for failures reported through onPmFailure.
                mView.getAdjustCourseDataFailure(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getAdjustCourseDataFailure(2, responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void checkSaveChangeStuCourse(CourseInfoHttpManager httpManager, String stuCouId, String groupId, String classId) {
        // The check's reply is parsed by checkOldAndNewCourseParser into the same
        // AdjustCourseEntity type the list uses.
        httpManager.checkSaveChangeStuCourse(stuCouId, groupId, classId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseEntity entity = parser.checkOldAndNewCourseParser(responseEntity);
                // A null parse result and an error reply both end in checkSaveStuCourseFailure
                // with the reply's error message, with no type code.
                if (entity == null) {
                    mView.checkSaveStuCourseFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.checkSaveStuCourseSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.checkSaveStuCourseFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.checkSaveStuCourseFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
