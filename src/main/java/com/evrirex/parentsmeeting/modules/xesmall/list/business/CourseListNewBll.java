/*
 * Wraps CourseListNewHttpManager for the course list page and converts each response, through one
 * shared CourseHttpParser, into an AbstractBusinessDataCallBack call. Both requests pass false to
 * HttpCallBack instead of a DataLoadEntity and override success, failure and error themselves.
 * Only the sift request ever posts page states, and only when isLoading is true.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.business;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.list.CourseListSiftEntity;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;
import com.evrirex.parentsmeeting.modules.xesmall.list.http.CourseListNewHttpManager;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 课程列表：筛选项（/app/courses/sift）和课程列表（/app/courses/list）。成功时回调解析后的实体，
 * 失败时回调服务端状态（网络失败为 -1）和提示。
 */
public class CourseListNewBll extends BaseBll {
    private final CourseListNewHttpManager mHttpManager;
    private final CourseHttpParser mCourseHttpParser;

    public CourseListNewBll(Context context) {
        super(context);
        mHttpManager = new CourseListNewHttpManager(context);
        mCourseHttpParser = new CourseHttpParser();
    }

    /**
     * isLoading: 请求时显示锁屏加载
     */
    public void getAppCourseSift(Map<String, String> bodyParamMap, final DataLoadEntity dataLoadEntity, final boolean isLoading,
                                 final AbstractBusinessDataCallBack callBack) {
        // isLoading is checked again in every branch below, so a sift fetched without the loading
        // view never posts success or error states either.
        if (isLoading) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }
        mHttpManager.getAppCourseSift(bodyParamMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                if (isLoading) {
                    postDataLoadEvent(dataLoadEntity.webDataSuccess());
                }
                // The parsed entity is passed on even if null; no check happens here.
                CourseListSiftEntity siftEntity = mCourseHttpParser.parserAppCourseSift(responseEntity);
                callBack.onDataSucess(siftEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (isLoading) {
                    postDataLoadEvent(dataLoadEntity.webDataError());
                }
                // The request failed without a server answer: the Throwable is dropped and only
                // the message goes on.
                callBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (isLoading) {
                    postDataLoadEvent(dataLoadEntity.webDataError());
                }
                // The server's own status and error message are passed through unchanged.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Posts no page states at all. Paging and filter values come only from bodyParamMap, which the
     * caller prepares.
     */
    public void getAppCourseList(Map<String, String> bodyParamMap, final AbstractBusinessDataCallBack callBack) {
        mHttpManager.getAppCourseList(bodyParamMap, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                CourseListEntity courseListEntity = mCourseHttpParser.parseCourseListEntity(responseEntity);
                callBack.onDataSucess(courseListEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }
}
