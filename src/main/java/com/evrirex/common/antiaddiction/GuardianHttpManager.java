/*
 * Builds the request bodies for the guardian endpoints and posts each one through the inherited
 * sendPost, using URLs from AppConfig. Every request here is a POST, including the ones that only
 * read. The HttpCallBack is passed straight through, so parsing and error handling stay with the
 * caller, GuardianBll.
 */
package com.evrirex.common.antiaddiction;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

public class GuardianHttpManager extends BaseHttpBusiness {

    public GuardianHttpManager(Context context) {
        super(context);
    }

    /**
     * 密码设置
     *
     * @param password
     * @param type     1:初次设置 2:修改密码 3:忘记密码重置
     */
    public void apiGuardianReportSetPassword(String password, String type, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("password", password);
        // type is sent exactly as given; GuardianBll defines SET_PASSWORD_TYPE_* as its values.
        httpRequestParams.addBodyParam("type", type);
        sendPost(AppConfig.URL_GUARDIAN_SET_PASSWORD, httpRequestParams, back);
    }

    /**
     * apiGuardianReportCheckPassword
     *
     * @param password 密码
     * @param type     1:修改设置 2:防沉迷开关
     */
    public void apiGuardianReportCheckPassword(String password, String type, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("password", password);
        // GuardianBll defines CHECK_PASSWORD_TYPE_* as the values for type.
        httpRequestParams.addBodyParam("type", type);
        sendPost(AppConfig.URL_GUARDIAN_CHECK_PASSWORD, httpRequestParams, back);
    }

    /**
     * apiGuardianReportGetContent 获取锁定状态和防沉迷文案
     */
    public void apiGuardianReportGetContent(HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // No body fields are added here.
        sendPost(AppConfig.URL_GUARDIAN_GET_CONTENT, httpRequestParams, back);
    }

    /**
     * apiGuardianReportUpstateStatus 更新锁定状态，status 不随请求发送
     */
    public void apiGuardianReportUpstateStatus(String status, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();

        sendPost(AppConfig.URL_GUARDIAN_UPDATE_STATUS, httpRequestParams, back);
    }

    /**
     * apiGuardianReportSendAutoCode 发送验证码
     */
    public void apiGuardianReportSendAutoCode(HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // No body fields are added; the code is requested without any argument from this side.
        sendPost(AppConfig.URL_GUARDIAN_SEND_CODE, httpRequestParams, back);
    }

    /**
     * apiGuardianReportVerifyAutoCode 校验验证码
     *
     * @param code     验证码
     */
    public void apiGuardianReportVerifyAutoCode(String code, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("code", code);
        sendPost(AppConfig.URL_GUARDIAN_CHECK_CODE, httpRequestParams, back);
    }



    /**
     * apiGuardianReportSettingTime 设置锁定状态和时长
     *
     * @param lockStatus 锁定状态
     * @param time       选择的防沉迷时长
     */
    public void apiGuardianReportSettingTime(String lockStatus, int time, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("lockStatus", lockStatus);
        // time is sent as its decimal string, so 30 becomes "30".
        httpRequestParams.addBodyParam("time", "" + time);
        sendPost(AppConfig.URL_GUARDIAN_LOCK, httpRequestParams, back);
    }

    public void apiGuardianReportSettingTime(String lockStatus, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Posts to the same URL_GUARDIAN_LOCK endpoint as the overload above, but with no time
        // field.
        httpRequestParams.addBodyParam("lockStatus", lockStatus);
        sendPost(AppConfig.URL_GUARDIAN_LOCK, httpRequestParams, back);
    }

    /*** 获取锁定时长 */
    public void apiGuardianGetSettingTime(HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // GuardianBll expects a JSON array of name/value options in response.
        sendPost(AppConfig.URL_GUARDIAN_LOCKTIME, httpRequestParams, back);
    }
}
