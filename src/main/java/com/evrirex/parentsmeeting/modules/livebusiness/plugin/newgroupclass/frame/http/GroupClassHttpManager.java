/*
 * Sends the group-class requests. Each method reads its endpoint from the init-module JSON string
 * by a fixed key, then hands the params and the caller's callback to the shared LiveHttpAction.
 * getRtcToken and getRollSpeechInfo first serialize the params with JsonUtil and use the
 * auto-retry post, getRtcToken with a retry policy built from its own arguments. Only
 * getAnswerStatus checks the looked-up URL before sending.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.http;

import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.RtcTokenParams;

import java.util.concurrent.TimeUnit;

public class GroupClassHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    /**
     * The URL lookup runs again on every request against this same string and is not cached.
     */
    private final String mInitModuleJsonStr;

    public GroupClassHttpManager(LiveHttpAction liveHttpAction, String initModuleJsonStr) {
        this.mLiveHttpManager = liveHttpAction;
        this.mInitModuleJsonStr = initModuleJsonStr;
    }

    public void getGroupHonor(final GetGroupHonorParams params, final HttpCallBack callback) {
        final String speakUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getGroupAchievement");
        mLiveHttpManager.sendJsonPost(speakUrl, params, callback);
    }

    /**
     * retryTimes and intervalSecond go straight into createRetryParams. For example, 3 and 2 give
     * stopAfterAttempt(3) with a fixed two-second wait.
     */
    public void getRtcToken(final RtcTokenParams params, int retryTimes, int intervalSecond, final HttpCallBack callback) {
        final String speakUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "gropuingGetRtcToken");

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The retry overload takes an HttpRequestParams rather than the params object, so the body
        // is turned into a JSON string first.
        httpRequestParams.setJson(JsonUtil.toJson(params));

        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(speakUrl, httpRequestParams, createRetryParams(retryTimes, intervalSecond), callback);
    }

    /**
     * Combines the xesOpRetry retry rule, a fixed wait of intervalSecond seconds and a stop after
     * retryTimes attempts. Neither input is checked here, so zero or negative values reach the
     * builder unchanged.
     */
    private RetryerParams createRetryParams(int retryTimes, int intervalSecond) {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(intervalSecond, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterAttempt(retryTimes)).build();
    }


    public void reportSpeaking(ReportSpeakParams params, HttpCallBack callback) {
        final String speakUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakUrl");
        mLiveHttpManager.sendJsonPost(speakUrl, params, callback);
    }

    public void getRollSpeechInfo(final GetSpeechInfoParams params, final HttpCallBack callback) {
        final String speakSelect = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "speakSelect");

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(params));
        // No RetryerParams are given, so retries follow whatever default this overload of
        // LiveHttpAction applies.
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(speakSelect, httpRequestParams, callback);
    }

    public void getAnswerStatus(AnswerStatusRequestParams params, HttpCallBack httpCallBack) {
        final String answerStatusGet = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "answerStatusGet");
        // TextUtils.isEmpty is true for null or an empty string. In that case the method returns
        // without sending and the callback is never invoked.
        if (TextUtils.isEmpty(answerStatusGet)) {
            return;
        }
        mLiveHttpManager.sendJsonPost(answerStatusGet, params, httpCallBack);
    }
}
