/*
 * Builds the JSON bodies for the progress-lock endpoints and posts them. Each method fills a new
 * parameter object with the business id, the student id and, where needed, the code and operate
 * value. It then serializes the object with JsonUtil.toJson into HttpRequestParams and sends it
 * with sendJsonPost to a URL from AppConfig, passing the HttpCallBack through unchanged. Both
 * update methods use the same URL and differ only in whether a verification code is set.
 */
package com.evrirex.common.releaseprogresslock;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.releaseprogresslock.param.ProgressLockSendCodeParam;
import com.evrirex.common.releaseprogresslock.param.ProgressLockStatusParam;
import com.evrirex.common.releaseprogresslock.param.ProgressLockUpdateLockStatusParam;
import com.evrirex.lib.framework.utils.JsonUtil;

/**
 *  进度锁Http请求
 */
public class ProgressLockHttpManager extends BaseHttpBusiness {
    public ProgressLockHttpManager(Context context) {
        super(context);
    }

    /**
     * 获取锁定状态
     * @param biz_id
     * @param stu_id
     * @param callBack
     */
    public void apiProgressLockGetLockStatus(int biz_id, int stu_id, HttpCallBack callBack){
        ProgressLockStatusParam guardianRelieveParam = new ProgressLockStatusParam();
        guardianRelieveParam.setBiz_id(biz_id);
        guardianRelieveParam.setStu_id(stu_id);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(guardianRelieveParam));
        // The callback receives the raw response; ProgressLockBll does the parsing.
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_LOCKSTATUS, httpRequestParams, callBack);
    }

    /**
     * 锁定状态发送验证码接口
     * @param biz_id
     * @param stu_id
     * @param callBack
     */
    public void apiProgressLockSendCode(int biz_id, int stu_id, HttpCallBack callBack){
        ProgressLockSendCodeParam guardianRelieveParam = new ProgressLockSendCodeParam();
        guardianRelieveParam.setBiz_id(biz_id);
        guardianRelieveParam.setStu_id(stu_id);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(guardianRelieveParam));
        // Sends the same two ids as the status query, but to the send-code URL.
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_SENDCODE, httpRequestParams, callBack);
    }

    /**
     * 更新锁定状态（带验证码）
     * @param biz_id
     * @param stu_id
     * @param callBack
     */
    public void apiProgressLockUpdateLockStatus(int biz_id, int stu_id, String verify_code, String operate,  HttpCallBack callBack){
        ProgressLockUpdateLockStatusParam guardianRelieveParam = new ProgressLockUpdateLockStatusParam();
        guardianRelieveParam.setBiz_id(biz_id);
        guardianRelieveParam.setStu_id(stu_id);
        guardianRelieveParam.setVerify_code(verify_code);
        guardianRelieveParam.setOperate(operate);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(guardianRelieveParam));
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS, httpRequestParams, callBack);
    }

    /**
     * 更新锁定状态（无验证码）
     * @param biz_id
     * @param stu_id
     * @param callBack
     */
    public void apiProgressLockUpdateLockStatusNoCode(int biz_id, int stu_id,  String operate,  HttpCallBack callBack){
        ProgressLockUpdateLockStatusParam guardianRelieveParam = new ProgressLockUpdateLockStatusParam();
        guardianRelieveParam.setBiz_id(biz_id);
        guardianRelieveParam.setStu_id(stu_id);
        // verify_code is never set here, so the body carries whatever default the parameter object
        // holds for it.
        guardianRelieveParam.setOperate(operate);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(guardianRelieveParam));
        sendJsonPost(AppConfig.URL_PROGRESS_LOCK_UPDATE_LOCKSTATUS, httpRequestParams, callBack);
    }
}
