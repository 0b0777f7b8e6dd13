/*
 * Sends the speaking report for the 1v1 interaction and parses its reply. reportSpeaking takes the
 * URL from the speakUrl property under key 188 of the live info given to the constructor. It posts
 * the params as JSON through the shared LiveHttpAction with the caller's callback.
 * parseReportSpeak maps a response string to a ReportSpeakEntity with JsonUtil.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group1v1.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class Group1V1SpeechHttpManager {
    private final LiveHttpAction mLiveHttpManager;

    private final LiveGetInfo mGetInfo;

    public Group1V1SpeechHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo mGetInfo) {
        this.mLiveHttpManager = liveHttpManager;
        this.mGetInfo = mGetInfo;
    }

    public void reportSpeaking(ReportSpeakParams reportSpeakParams, HttpCallBack callBack) {
        // The URL is looked up on every call, so it always follows the current properties of the
        // stored LiveGetInfo.
        String url = mGetInfo.getProperties(188, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, reportSpeakParams, callBack);
    }

    public ReportSpeakEntity parseReportSpeak(String responseEntity, LiveGetInfo mGetInfo) {
        return JsonUtil.jsonToObject(responseEntity, ReportSpeakEntity.class);
    }
}
