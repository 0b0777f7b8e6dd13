/*
 * Loads the data for the cross-difficulty adjust page: the target courses a student may move to,
 * and the student's current course with address details. Both methods pass a caller-built argument
 * map to CourseHttpManager, parse the response with the shared parser and report to the view. The
 * list request gives its callback a DataLoadEntity; the address request does not.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.presenter;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business.contract.CrossDifficultyAdjustContract;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustAimCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.StuAdressEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 跨难度调课：目标课程列表和调课前的课程与地址。
 * 请求交给 CourseHttpManager，回包由 CourseInfoHttpResponseParser 解析后交给页面；
 * 请求失败以类型 1 通知，接口返回错误或没有数据以类型 2 通知
 */
public class CrossDifficultyAdjustPresenter implements CrossDifficultyAdjustContract.Presenter {

    /**
     * Must be non-null; every callback calls it directly.
     */
    private final CrossDifficultyAdjustContract.View mView;
    /**
     * One parser instance serves both requests.
     */
    private final CourseInfoHttpResponseParser parser = new CourseInfoHttpResponseParser();

    public CrossDifficultyAdjustPresenter(CrossDifficultyAdjustContract.View view) {
        this.mView = view;
    }

    @Override
    public void getChangeCourseList(CourseHttpManager httpManager, Map<String, String> args, DataLoadEntity dataLoadEntity) {
        // args is forwarded as given, and the presenter adds no keys, so the caller must supply
        // every parameter the request needs.
        httpManager.getChangeCourseList(args, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustAimCourseEntity entity = parser.parseAdjustCourseCrossDifficultyEntity(responseEntity);
                // null from parseAdjustCourseCrossDifficultyEntity is treated like an error
                // response: type 2 with the server's error message.
                if (entity == null) {
                    mView.getChangeCourseListFailure(2, responseEntity.getErrorMsg());
                    return;
                }
                mView.getChangeCourseListSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The Throwable is discarded; only msg is passed on with type 1.
                mView.getChangeCourseListFailure(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getChangeCourseListFailure(2, responseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void getStuAddressAndCourseInfo(CourseHttpManager httpManager, Map<String, String> args) {
        // The callback is built without a DataLoadEntity, and failures reach the view as a message
        // alone, with no type code.
        httpManager.getStuAddressAndCourseInfo(args, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                StuAdressEntity entity = parser.parseStuAddressAndCourseInfoEntity(responseEntity);
                // A missing parse result is reported through the same failure method as network
                // and server errors.
                if (entity == null) {
                    mView.getStuAddressAndCourseInfoFailure(responseEntity.getErrorMsg());
                    return;
                }
                mView.getStuAddressAndCourseInfoSuccess(entity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getStuAddressAndCourseInfoFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getStuAddressAndCourseInfoFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
