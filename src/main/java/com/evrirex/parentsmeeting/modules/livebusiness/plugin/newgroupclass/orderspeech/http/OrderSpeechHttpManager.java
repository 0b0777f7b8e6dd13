/*
 * Sends the ordered-speech HTTP requests: fetching speech info, reporting on-stage status, leaving
 * the stage and grabbing the mic. Each method looks up its endpoint URL by key in the module
 * config JSON given at construction, builds a JSON body and posts it through the shared
 * LiveHttpAction, handing the caller's HttpCallBack straight through. Apart from the stage-leaving
 * call, every request uses the auto-retry post. No field changes after construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.http;

import com.garrora.speech.aiteacher.Logger;
import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity.GetOrderSpeechInfoParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 发言http请求类
 */
public class OrderSpeechHttpManager {
    private final String TAG = "OrderSpeechHttpManager";
    /**
     * Live http请求类
     */
    private final LiveHttpAction mLiveHttpManager;
    /**
     * 初始化模块配置json
     */
    private String mInitModuleJsonStr;

    public OrderSpeechHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 获取发言信息
     *
     * @param params
     * @param httpCallBack
     */
    public void getOrderSpeechInfo(GetOrderSpeechInfoParams params, HttpCallBack httpCallBack) {
        // The endpoint comes from the config under key inOrderReport; the lookup is repeated on
        // every call rather than cached.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderReport");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The whole params object, groups list included, becomes the JSON body.
        httpRequestParams.setJson(JsonUtil.toJson(params));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }

    /**
     * 通知后台上台状态
     *
     * @param bizId
     * @param planId
     * @param classId
     * @param isPlayback
     * @param interactionId
     * @param pkId
     * @param status
     * @param callBack
     */
    public void reportSpeechStatus(int bizId, int planId, int classId, int isPlayback, String interactionId, int pkId, int status, HttpCallBack callBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderOnStage");
        HttpRequestParams params = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("bizId", bizId);
            json.put("planId", planId);
            json.put("classId", classId);
            json.put("isPlayback", isPlayback);
            json.put("interactionId", interactionId);
            // speakType is fixed at 8 here and in the other two hand-built bodies, whatever the
            // caller holds elsewhere.
            json.put("speakType", 8);
            json.put("pkId", pkId);
            json.put("status", status);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        params.setJson(json.toString());
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, params, callBack);

    }

    /***
     * 直接下台
     *
     * @param bizId
     * @param classId
     * @param isPlayback
     * @param pkId
     * @param callBack
     */
    public void speechDownStage(int bizId, int planId, int classId, int isPlayback, String interactionId, int pkId, int voiceTime, boolean isForce, HttpCallBack callBack) {
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderDownStage");
        HttpRequestParams params = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("bizId", bizId);
            json.put("planId", planId);
            json.put("classId", classId);
            json.put("isPlayback", isPlayback);
            json.put("interactionId", interactionId);
            json.put("speakType", 8);
            json.put("pkId", pkId);
            json.put("voiceTime", voiceTime);
            // isForce is sent as a JSON boolean, while isPlayback stays an int flag passed through
            // as given.
            json.put("isForce", isForce);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        params.setJson(json.toString());
        // Unlike the other requests, this one is posted with sendJsonPostDefault rather than the
        // auto-retry variant.
        mLiveHttpManager.sendJsonPostDefault(url, params, callBack);
    }

    /**
     * 抢麦发言
     *
     * @param bizId
     * @param planId
     * @param classId
     * @param isPlayback
     * @param interactionId
     * @param pkId
     * @param callBack
     */
    public void graspMicSpeech(int bizId, int planId, int classId, int isPlayback, String interactionId, int pkId, HttpCallBack callBack) {
        // Same body as reportSpeechStatus minus status, sent to the inOrderGrab endpoint with
        // auto-retry.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "inOrderGrab");
        HttpRequestParams params = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("bizId", bizId);
            json.put("planId", planId);
            json.put("classId", classId);
            json.put("isPlayback", isPlayback);
            json.put("interactionId", interactionId);
            json.put("speakType", 8);
            json.put("pkId", pkId);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage());
        }
        params.setJson(json.toString());
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, params, callBack);
    }
}
