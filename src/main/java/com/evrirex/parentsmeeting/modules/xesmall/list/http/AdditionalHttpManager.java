/*
 * Sends the three add-on purchase requests as POSTs to XesMallConfig endpoints, copying the
 * caller's map into body parameters. It also defines the callback used when course detail is
 * reloaded.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.xesmall.config.XesMallConfig;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

import java.util.Map;

/**
 * 加价购：可加购课程的筛选项和列表、下单前的检查
 */
public class AdditionalHttpManager extends BaseHttpBusiness {

    public AdditionalHttpManager(Context context) {
        super(context);
    }

    public void getPromotionCourseSift(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_PROMOTION_COURSE_SIFT, params(bodyParamMap), callBack);
    }

    public void getPromotionCourseList(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_PROMOTION_COURSE_LIST, params(bodyParamMap), callBack);
    }

    public void getPromotionCheck(Map<String, String> bodyParamMap, HttpCallBack callBack) {
        sendPost(XesMallConfig.URL_PROMOTION_CHECK, params(bodyParamMap), callBack);
    }

    private HttpRequestParams params(Map<String, String> bodyParamMap) {
        HttpRequestParams params = new HttpRequestParams();
        // Each entry becomes one body parameter. entrySet is called directly, so a null map throws
        // here, unlike the null check in CourseListNewHttpManager.
        for (Map.Entry<String, String> entry : bodyParamMap.entrySet()) {
            params.addBodyParam(entry.getKey(), entry.getValue());
        }
        return params;
    }

    /**
     * 课程详情重新加载的结果
     */
    public interface ICallBack {
        void onLoadCourseSuccess(CourseDetailMallEntity data);

        /**
         * Failure carries only a message, with no status code.
         */
        void onLoadCourseFail(String msg);
    }
}
