/*
 * Builds and POSTs the login module's requests. Each method fills a fresh HttpRequestParams and
 * hands it to the inherited sendPost, using the Constant endpoint or, for the high-school popup, a
 * path on the mall host. The HttpCallBack each caller supplies receives the result. Only the login
 * request adds optional fields: a channel value, any analytics parameters passed in, and a stored
 * source id.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.fusionlogin.config.Constant;

import java.util.Map;
import java.util.Set;

public class LoginHttpManager extends BaseHttpBusiness {

    public LoginHttpManager(Context context) {
        super(context);
    }

    /**
     * Exposes the inherited mContext set by the constructor.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 登录请求
     */
    public void requestRealLogin(String code, String source_url, String userAgent, String channelInfo, Map<String, String> sensorsDataParams, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("code", code);
        httpRequestParams.addBodyParam("source_url", source_url);
        httpRequestParams.addHeaderParam("User-Agent", userAgent);
        // "-1" is the value that leaves channelInfo out. Any other value is added, including null,
        // since "-1".equals(null) is false.
        if (!"-1".equals(channelInfo)) {
            httpRequestParams.addBodyParam("channelInfo", channelInfo);
        }
        // Each analytics entry becomes a body field added after code and source_url. What happens
        // when a key repeats one of those is up to HttpRequestParams.
        if (sensorsDataParams != null) {
            Set<Map.Entry<String, String>> set = sensorsDataParams.entrySet();
            if (set != null) {
                for (Map.Entry<String, String> entry : set) {
                    httpRequestParams.addBodyParam(entry.getKey(), entry.getValue());
                }
            }
        }
        //登录接口添加source_id
        String source_id = ShareDataManager.getInstance().getString("sp_ocpo_openinstall_soure_id", "", 2);
        if (!TextUtils.isEmpty(source_id)) {
            httpRequestParams.addBodyParam("source_id", source_id);
            XesLog.d("source_id = " + source_id);
        }
        sendPost(Constant.REAL_LOGIN, httpRequestParams, httpCallBack);
    }

    /**
     * 请求业务流程
     */
    public void requestDisplayRule(String requestType, String source_url, String isVisitor, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // All three values are added as given. Unlike the login request, none is skipped when
        // empty.
        httpRequestParams.addBodyParam("code_type", requestType);
        httpRequestParams.addBodyParam("source_url", source_url);
        httpRequestParams.addBodyParam("isVisitor", isVisitor);
        sendPost(Constant.GET_DISPLAY_RULE, httpRequestParams, httpCallBack);
    }

    /**
     * 更新用户信息
     */
    public void updateUserInfo(HttpCallBack httpCallBack) {
        // Sends an empty body. The server has to identify the user from whatever sendPost adds on
        // its own.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(Constant.UPDATE_USER_INFO, httpRequestParams, httpCallBack);
    }

    /**
     * 根据经纬度获取对应城市信息
     */
    public void requestCityInfoByLocation(String location, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("location", location);
        sendPost(Constant.GET_CITY_INFO, httpRequestParams, httpCallBack);
    }

    /**
     * 根据省ID获取对应年级
     */
    public void requestGradesByProvince(String provinceId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("province_id", provinceId);
        sendPost(Constant.GET_GRADES_PROVINCE, httpRequestParams, httpCallBack);
    }

    /**
     * 获取弹窗列表信息
     */
    public void getHighSchoolDialogInfo(String gradeId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // A null or empty gradeId leaves the field out instead of sending an empty value.
        if (!TextUtils.isEmpty(gradeId)) {
            httpRequestParams.addBodyParam("gradeId", gradeId);
        }
        // The only request here whose URL is built from AppConfig.HTTP_HOST_MALL instead of a
        // Constant endpoint.
        sendPost(AppConfig.HTTP_HOST_MALL + "/app/home/sift/popup", httpRequestParams, httpCallBack);
    }

    /**
     * 上报设备OAID
     */
    public void setDeviceOaid(String tal_id, String oaid, String phoneVersion, String phoneModel, String deviceName, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("tal_id", tal_id);
        httpRequestParams.addBodyParam("oaid", oaid);
        httpRequestParams.addBodyParam("phone_version", phoneVersion);
        httpRequestParams.addBodyParam("phone_model", phoneModel);
        httpRequestParams.addBodyParam("device_name", deviceName);
        // type is always "0" for this report.
        httpRequestParams.addBodyParam("type", "0");
        sendPost(Constant.SET_DEVICE_OAID, httpRequestParams, httpCallBack);
    }
}
