/*
 * Sends a speaking report to the server and turns the JSON reply into a ReportSpeakEntity. The
 * endpoint is looked up under the "speakUrl" key of the init-module JSON on every call rather than
 * cached. Sending and parsing are separate, so the caller passes the response text it gets in its
 * HttpCallBack to parseReportSpeak.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.group1v1.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;

public class Group1V1SpeechHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    private String mInitModuleJsonStr;

    public Group1V1SpeechHttpManager(LiveHttpAction liveHttpAction, String initModuleJsonStr) {
        this.mLiveHttpManager = liveHttpAction;
        this.mInitModuleJsonStr = initModuleJsonStr;
    }

    public void reportSpeaking(ReportSpeakParams params, HttpCallBack httpCallBack) {
        // The key is read from the config string given at construction.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, params, httpCallBack);
    }

    public ReportSpeakEntity parseReportSpeak(String responseObj) {
        // Maps the whole response text onto ReportSpeakEntity through JsonUtil.
        return JsonUtil.jsonToObject(responseObj, ReportSpeakEntity.class);
    }
}
