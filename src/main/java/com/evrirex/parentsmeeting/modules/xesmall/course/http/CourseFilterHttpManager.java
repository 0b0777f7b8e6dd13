/*
 * Posts the filter-page requests. Both methods copy the page's parameter map into body params and
 * send it with the inherited sendPost, leaving parsing to the caller's HttpCallBack, usually
 * through CourseFilterParse.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;

import java.util.Map;

/**
 * 筛选页的筛选项和教师列表，请求体是页面的参数表（省份、年级、筛选项、页码）
 */
public class CourseFilterHttpManager extends BaseHttpBusiness {

    /** 教师列表 */
    private static final String URL_TEACHER_LIST = AppConfig.HTTP_HOST_MALL + "/app/teachers/list";

    public CourseFilterHttpManager(Context context) {
        super(context);
    }

    public void getFilterData(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_APP_COURSE_SIFT, params(bodyParamMap), callBack);
    }

    public void getTeacherList(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(URL_TEACHER_LIST, params(bodyParamMap), callBack);
    }

    /**
     * Each map entry becomes one body param, added in the map's iteration order. An empty map
     * sends no body params. The map must not be null, since entrySet is called on it directly.
     */
    private HttpRequestParams params(Map<String, String> bodyParamMap) {
        HttpRequestParams params = new HttpRequestParams();
        for (Map.Entry<String, String> entry : bodyParamMap.entrySet()) {
            params.addBodyParam(entry.getKey(), entry.getValue());
        }
        return params;
    }
}
