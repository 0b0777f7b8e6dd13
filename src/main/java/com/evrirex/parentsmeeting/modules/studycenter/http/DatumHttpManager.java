/*
 * Builds POST requests for study materials: a course's material list, a click report for one
 * material, and a material list filtered by type. Each method packs its arguments as body
 * parameters, turning int values into strings with String.valueOf. It then hands them, with a
 * StudyCenterConfig URL and the caller's callback, to the inherited sendPost. Results come back
 * only through that callback, since no method returns anything.
 */
package com.evrirex.parentsmeeting.modules.studycenter.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;

/**
 * 学习资料的网络请求
 */
public class DatumHttpManager extends BaseHttpBusiness {

    public DatumHttpManager(Context context) {
        super(context);
    }

    /**
     * 课程资料列表（datumId 为空时取根目录）
     */
    public void getDatumList(String courseId, String datumId, String stuCouId, int page, String perPage, int courseType, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("datumId", datumId);
        params.addBodyParam("stuCouId", stuCouId);
        // page is sent as its decimal text, so 2 becomes "2". perPage is already a String and is
        // passed through unchanged.
        params.addBodyParam("page", String.valueOf(page));
        params.addBodyParam("perPage", perPage);
        params.addBodyParam("courseType", String.valueOf(courseType));
        sendPost(StudyCenterConfig.URL_NEW_GROUP_DATUM_LIST, params, callBack);
    }

    /**
     * 资料点击
     */
    public void datumClick(String datumId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("datumId", datumId);
        sendPost(StudyCenterConfig.URL_DATUM_CLICK, params, callBack);
    }

    /**
     * 按类型获取资料列表
     */
    public void getMaterialList(String stuCouId, int type, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("type", String.valueOf(type));
        sendPost(StudyCenterConfig.URL_MATERIALS_INFO_TYPE, params, callBack);
    }
}
