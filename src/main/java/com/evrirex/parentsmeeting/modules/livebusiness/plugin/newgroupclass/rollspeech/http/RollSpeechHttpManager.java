/*
 * Posts a roll-speech info request. The URL is read from the module config JSON under the key
 * speakSelect, and the params object is turned into a JSON string with JsonUtil to form the body.
 * The reply goes to the caller's callback unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.GetSpeechInfoParams;

/**
 * @describe 点名发言http请求类
 */
public class RollSpeechHttpManager {
    /**
     * Live http请求类
     */
    private final LiveHttpAction mLiveHttpManager;
    /**
     * 初始化模块配置json
     */
    private final String mInitModuleJsonStr;

    public RollSpeechHttpManager(LiveHttpAction liveHttpManager, String initModuleJsonStr) {
        mLiveHttpManager = liveHttpManager;
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * 获取点名发言的学生
     */
    public void getRollSpeechInfo(GetSpeechInfoParams params, HttpCallBack httpCallBack) {
        // The lookup happens on each call. The config string is final, so every call resolves the
        // same URL.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakSelect");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(params));
        // This call uses the auto-retry send variant, while the tutor manager's calls use plain
        // sendJsonPost.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }
}
