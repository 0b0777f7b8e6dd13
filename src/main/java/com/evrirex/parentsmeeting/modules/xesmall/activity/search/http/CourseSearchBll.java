/*
 * Requests more related courses for a search topic: it posts the channel, column and content ids,
 * then returns either a parsed course list or an error code and message through the supplied
 * callback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.search.http;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.http.CourseHttpParser;

import org.json.JSONObject;

/**
 * 搜索结果的更多相关课程
 */
public class CourseSearchBll extends BaseBll {

    private BaseHttpBusiness mHttpBusiness;

    public CourseSearchBll(Context context) {
        super(context);
        mHttpBusiness = new BaseHttpBusiness(context);
    }

    /**
     * 专题的更多课程，与课程列表同一格式
     */
    public void moreRelativeCourse(String channelId, String columnId, String contentIds, final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("channelId", channelId);
        params.addBodyParam("columnId", columnId);
        params.addBodyParam("contentIds", contentIds);
        // The three overrides split the outcome into success, transport failure and a
        // server-reported error, and each one reaches the callback once.
        mHttpBusiness.sendPost(XesMallConfig.URL_SEARCH_SUBJECT_MORE_COURSE, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // Assumes the response body is a JSONObject; optJSONArray returns null when
                // courseList is absent, and that null is handed to the parser.
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                callBack.onDataSucess(new CourseHttpParser().parserCourseList(data.optJSONArray("courseList")));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures carry no server status, so -1 is reported as the code.
                callBack.onDataFail(-1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server-reported errors pass on the response's own status and message.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }
        });
    }
}
