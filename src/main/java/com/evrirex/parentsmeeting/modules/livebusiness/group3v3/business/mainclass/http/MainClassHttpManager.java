/*
 * Sends the main-class group requests for one live session. Each URL is looked up through
 * mGetInfo.getProperties with a numeric type and a key. The parameter object is then sent as a
 * JSON POST through the injected LiveHttpAction, and results reach only the caller's HttpCallBack.
 * getGroupHonor, reportSpeaking, getRollSpeechInfo and getAnswerStatus post once under type 101.
 * getRtcToken picks its type from the session pattern and is the only call sent with automatic
 * retry.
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

public class MainClassHttpManager {
    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    /**
     * Both collaborators are fixed here and never replaced, so one instance serves the session
     * that getInfo describes.
     */
    public MainClassHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpAction;
        mGetInfo = getInfo;
    }

    /**
     * 获取小组信息
     */
    public void getGroupHonor(GetGroupHonorParams params, HttpCallBack callBackWrap) {
        // A single post with no retry; any failure goes straight to callBackWrap.
        String url = mGetInfo.getProperties(101, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }

    /**
     * 获取Rtc-token
     */
    public void getRtcToken(LiveGetInfo getInfo, RtcTokenParams params, int attemptNumber, int interval, HttpCallBack callBackWrap) {
        // An is3v3 pattern selects 101 and any other pattern selects 218. The pattern is read from
        // the getInfo argument, while the URL below is looked up through mGetInfo from the
        // constructor.
        int pormoterType = LiveVideoConfig.is3v3(getInfo.getPattern()) ? 101 : 218;
        String url = mGetInfo.getProperties(pormoterType, "gropuingGetRtcToken");
        // The retrying send takes HttpRequestParams rather than an object, so params are turned
        // into a JSON string first and set on the request.
        HttpRequestParams requestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(params);
        requestParams.setJson(json);
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, requestParams, createRetryParams(attemptNumber, interval), callBackWrap);
    }

    /**
     * xesOpRetry decides which outcomes trigger another try, each wait lasts interval seconds, and
     * sending stops once attemptNumber attempts have been made. For example, attemptNumber 3 and
     * interval 2 give at most three tries spaced 2 seconds apart.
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
        String url = mGetInfo.getProperties(101, "speakUrl");
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }

    /**
     * 请求滚动发言的数据
     */
    public void getRollSpeechInfo(GetSpeechInfoParams params, HttpCallBack callBackWrap) {
        String url = mGetInfo.getProperties(101, "speakApplyUrl");
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }

    /**
     * 轮询答题是否上台单独请求的接口
     */
    public void getAnswerStatus(AnswerStatusRequestParams params, HttpCallBack callBackWrap) {
        String url = mGetInfo.getProperties(101, "answerStatusGet");
        mLiveHttpManager.sendJsonPost(url, params, callBackWrap);
    }
}
