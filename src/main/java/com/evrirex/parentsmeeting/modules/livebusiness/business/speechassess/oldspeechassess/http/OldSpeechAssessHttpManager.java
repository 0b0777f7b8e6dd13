/*
 * Submits a speech-assessment result as a POST request through an injected LiveHttpAction. A
 * boolean flag picks one of two endpoints and the matching body fields. The caller's HttpCallBack
 * receives the response, and the manager keeps no state besides the action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.speechassess.oldspeechassess.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 上课页 — 语音测评请求类
 */

public class OldSpeechAssessHttpManager {

    /**
     * Every request goes through this action, so it must be non-null before sendSpeechEvalResult2
     * is called.
     */
    LiveHttpAction mLiveHttpAction;

    public OldSpeechAssessHttpManager(LiveHttpAction liveHttpAction) {
        this.mLiveHttpAction = liveHttpAction;
    }


    /**
     * 提交语音测评结果
     *
     * @param isNewArts 是否是文理分科
     * @param testId    题目id
     * @param liveId    直播id
     * @param answers   答案
     * @param isSubmit  是否提交
     */
    public void sendSpeechEvalResult2(boolean isNewArts, String testId, String liveId, String answers, String isSubmit, HttpCallBack callBack) {
        // The flag chooses the arts endpoint from LiveHttpConfig, whose body also carries
        // isSubmit, or the endpoint from the action's inner config, which omits isSubmit.
        if (isNewArts) {
            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.addBodyParam("liveId", liveId);
            requestParams.addBodyParam("testId", testId);
            // isRejected and type are fixed at "1" and "2" in both branches.
            requestParams.addBodyParam("isRejected", "1");
            // Concatenating with "" sends a null argument as the text "null" rather than dropping
            // the field.
            requestParams.addBodyParam("isSubmit", "" + isSubmit);
            requestParams.addBodyParam("answers", "" + answers);
            requestParams.addBodyParam("type", "2");
            mLiveHttpAction.sendPostDefault(LiveHttpConfig.URL_LIVE_SEND_SPEECHEVALUATEARTS, requestParams, callBack);
        } else {
            HttpRequestParams requestParams = new HttpRequestParams();
            requestParams.addBodyParam("liveId", liveId);
            requestParams.addBodyParam("testId", testId);
            requestParams.addBodyParam("isRejected", "1");
            requestParams.addBodyParam("answers", "" + answers);
            requestParams.addBodyParam("type", "2");
            mLiveHttpAction.sendPostDefault(mLiveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SEND_SPEECHEVAL42,
                    requestParams, callBack);
        }
    }
}
