/*
 * Sends the group requests for sessions that use type 218. Each URL comes from
 * mGetInfo.getProperties with that type and a key, and the parameters go out as a JSON POST
 * through the injected LiveHttpAction. getGroupHonor, reportSpeaking and getAnswerStatus post
 * once, and their results go only to the caller's HttpCallBack. getRtcToken picks 101 or 218 from
 * the session pattern and retries with caller-set attempts and spacing. getRollSpeechInfo uses the
 * "speakSelect" key and retries with the sender's default settings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.TimeUnit;

public class MainClassThreeHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    /**
     * Both collaborators are fixed for the life of the instance; no method replaces them.
     */
    public MainClassThreeHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpAction;
        mGetInfo = getInfo;
    }

    /**
     * 获取小组信息
     */
    public void getGroupHonor(GetGroupHonorParams params, HttpCallBack callBackWrap) {
        String url = mGetInfo.getProperties(218, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }

    /**
     * 获取Rtc-token
     */
    public void getRtcToken(LiveGetInfo getInfo, RtcTokenParams params, int attemptNumber, int interval, HttpCallBack callBackWrap) {
        // The type depends on the pattern of the getInfo argument, while the URL lookup always
        // goes through the constructor's mGetInfo.
        int pormoterType = LiveVideoConfig.is3v3(getInfo.getPattern()) ? 101 : 218;
        String url = mGetInfo.getProperties(pormoterType, "gropuingGetRtcToken");
        HttpRequestParams requestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(params);
        requestParams.setJson(json);
        // The JSON string built above goes in HttpRequestParams because the retrying send takes
        // that type rather than the params object.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, createRetryParams(attemptNumber, interval), callBackWrap);
    }

    /**
     * Waits interval seconds between tries and stops after attemptNumber attempts, with xesOpRetry
     * choosing which results are retried. For example, attemptNumber 2 and interval 5 allow one
     * retry after 5 seconds.
     */
    private RetryerParams createRetryParams(int attemptNumber, int interval) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(interval, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(attemptNumber))
                .build();
    }

    /**
     * 发起上报语音
     */
    public void reportSpeaking(ReportSpeakParams params, HttpCallBack callBackWrap) {
        String url = mGetInfo.getProperties(218, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }

    /**
     * 请求滚动发言的数据
     */
    public void getRollSpeechInfo(GetSpeechInfoParams params, HttpCallBack callBackWrap) {
        String url = mGetInfo.getProperties(218, "speakSelect");
        HttpRequestParams requestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(params);
        requestParams.setJson(json);
        // No RetryerParams is passed here, so how often and how long this call retries is decided
        // by LiveHttpAction's defaults.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, callBackWrap);
    }

    /**
     * 轮询答题是否上台单独请求的接口
     */
    public void getAnswerStatus(AnswerStatusRequestParams params, HttpCallBack callBackWrap) {
        String url = mGetInfo.getProperties(218, "answerStatusGet");
        // A single post with no retry, so a failed poll reaches the callback at once.
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }

}
