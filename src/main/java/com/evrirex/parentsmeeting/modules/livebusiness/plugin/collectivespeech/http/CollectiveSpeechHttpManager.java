/*
 * Builds JSON request bodies for the collective speech endpoints and posts them through the shared
 * LiveHttpManager. uploadSpeechMsg wraps the caller's business callback in an HttpCallBack and
 * maps each outcome onto it. getRTCToken hands the caller's HttpCallBack straight to the http
 * manager. Each call takes its url from the caller, and the only state kept is the http manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.log.XesLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集体发言的接口：上传识别出的发言文字，取 RTC token。地址由驱动从 initModule 取来
 */
public class CollectiveSpeechHttpManager {
    private final String TAG = "CollectiveSpeechHttpManager";
    private final LiveHttpManager liveHttpManager;

    public CollectiveSpeechHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    /**
     * 上传发言
     *
     * @param interactionId 互动 id
     * @param text          识别出的发言文字
     * @param duration      时长，单位 s
     */
    public void uploadSpeechMsg(String url, String interactionId, String text, int bizId, String planId, String stuIrcId,
                                String psId, String name, int classId, int teamId, int duration,
                                final AbstractBusinessDataCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The upload uses a timeout value of 12, two more than the token request's 10.
        httpRequestParams.setWriteAndreadTimeOut(12);
        JSONObject object = new JSONObject();
        try {
            // Keys are sent exactly as spelled here, including the lower-case bizid.
            object.put("bizid", bizId);
            object.put("planId", planId);
            object.put("interactionId", interactionId);
            object.put("message", text);
            object.put("stuIrcId", stuIrcId);
            object.put("psId", psId);
            object.put("name", name);
            object.put("classId", classId);
            object.put("teamId", teamId);
            // businessType is fixed at 4 for every upload.
            object.put("businessType", 4);
            object.put("duration", duration);
        } catch (JSONException e) {
            // A JSON error is only logged. The request is still sent, with whatever fields were
            // added before the failure.
            XesLog.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(object.toString());
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // On success the whole response goes to the caller unparsed.
                callBack.onDataSucess(responseEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // The base handling runs before the caller is told of the error.
                super.onPmError(responseEntity);
                // 服务端错误为 0，请求失败为 1
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // A transport failure reports code 1 with the failure message, so callers can tell
                // it apart from a server error (code 0).
                callBack.onDataFail(1, msg);
            }
        });
    }

    /**
     * 获取 RTC token
     *
     * @param interactionId 互动 id
     */
    public void getRTCToken(String url, String interactionId, int bizId, String planId, String stuId, String psId, HttpCallBack back) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(10);
        JSONObject object = new JSONObject();
        try {
            object.put("bizid", bizId);
            object.put("planId", planId);
            object.put("interactionId", interactionId);
            object.put("stuId", stuId);
            object.put("psId", psId);
            // user is always 2 in the token request.
            object.put("user", 2);
        } catch (JSONException e) {
            XesLog.e(TAG, e.getMessage());
        }
        httpRequestParams.setJson(object.toString());
        // The caller's callback gets the raw outcome here, with none of the code mapping that
        // uploadSpeechMsg does.
        liveHttpManager.sendJsonPostDefault(url, httpRequestParams, back);
    }
}
