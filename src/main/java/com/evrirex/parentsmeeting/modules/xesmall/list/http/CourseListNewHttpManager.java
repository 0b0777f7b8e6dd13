/*
 * Each method sends one POST to its XesMallConfig endpoint with the body built by params and the
 * caller's HttpCallBack. The four calls differ only in URL.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

import java.util.Map;

/**
 * 课程列表页的筛选项和课程列表（全部课程、某老师的课程、精品课程），请求体是页面的参数表（年级、学科、筛选项、页码）
 */
public class CourseListNewHttpManager extends BaseHttpBusiness {

    public CourseListNewHttpManager(Context context) {
        super(context);
    }

    public void getAppCourseSift(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_APP_COURSE_SIFT, params(bodyParamMap), callBack);
    }

    public void getAppCourseList(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_APP_COURSE_LIST, params(bodyParamMap), callBack);
    }

    public void getTeacherCourseList(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_APP_TEACHER_COURSE_LIST, params(bodyParamMap), callBack);
    }

    public void getGoodCourseList(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_GOOD_COURSE_LIST, params(bodyParamMap), callBack);
    }

    private HttpRequestParams params(Map<String, String> bodyParamMap) {
        HttpRequestParams params = new HttpRequestParams();
        // A null map gives a request with no body parameters added; otherwise each entry is added
        // as one body parameter.
        if (bodyParamMap != null) {
            for (Map.Entry<String, String> entry : bodyParamMap.entrySet()) {
                params.addBodyParam(entry.getKey(), entry.getValue());
            }
        }
        return params;
    }
}
