/*
 * Wraps two class-change requests and turns their replies into callbacks or toasts. adjustDataInfo
 * loads the current and selectable groups, drives a loading state through DataLoadEntity events,
 * and parses the reply with the shared CourseInfoHttpResponseParser. requestAdjustCourse submits
 * the change and hands the raw JSON to the caller. In both methods, error replies and network
 * failures only show a toast, so the caller's callback fires only on success.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity.AdjustCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpManager;
import com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.http.CourseInfoHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

/**
 * 调班业务层：当前班组和可调的班组，提交调班
 */
public class CourseInfoBll extends BaseBll {

    private CourseInfoHttpManager mCourseInfoHttpManager;
    /**
     * One parser instance serves every adjustDataInfo reply.
     */
    private CourseInfoHttpResponseParser mCourseInfoHttpResponseParser = new CourseInfoHttpResponseParser();

    public CourseInfoBll(Context context) {
        super(context);
        mCourseInfoHttpManager = new CourseInfoHttpManager(context);
    }

    /**
     * 调班提示及可选班组；成功时回调AdjustCourseEntity，失败时提示服务端的信息
     */
    public void adjustDataInfo(String courseId, String stuCourseId, final AbstractBusinessDataCallBack dataCallBack) {
        // A fresh DataLoadEntity is created for each call and posted as loading before the
        // request. The same instance is given to HttpCallBack, so later state changes refer to
        // this request.
        DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext);
        postDataLoadEvent(dataLoadEntity.beginLoading());
        mCourseInfoHttpManager.getAdjustCourseInfo(courseId, stuCourseId, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                AdjustCourseEntity adjustCourseEntity = mCourseInfoHttpResponseParser.adjustCourseInfoParser(responseEntity);
                // A null parse result counts as empty data: the load state becomes empty and the
                // caller's callback is not invoked.
                if (adjustCourseEntity == null) {
                    postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    return;
                }
                // The success state is posted before the callback, so the load view changes before
                // the caller receives the entity.
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                dataCallBack.onDataSucess(adjustCourseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // This override only shows a toast; it posts no load event and never calls
                // dataCallBack.
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
            }
        });
    }

    /**
     * 提交调班：从oldGroupId调到newGroupId所在的班级
     */
    public void requestAdjustCourse(String stuCourseId, String oldGroupId, String newGroupId, String newClassId, String captureId,
                                    final AbstractBusinessDataCallBack dataCallBack) {
        // Unlike adjustDataInfo, this creates no DataLoadEntity and does not parse the reply: the
        // caller receives the response's JSON object as it is.
        mCourseInfoHttpManager.changeStuCourse(stuCourseId, oldGroupId, newGroupId, newClassId, captureId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                dataCallBack.onDataSucess(responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast(msg);
            }
        });
    }
}
