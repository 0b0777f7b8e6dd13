/*
 * Builds JSON request bodies for card-receive calls and posts them through the LiveHttpManager
 * passed to the constructor, with results reported only through the caller's HttpCallBack. Both
 * requests share the same fields and a write/read timeout of 5, and `sendBatchReceiveCard` adds
 * `batchNum`. The single request is sent once with `sendJsonPostDefault`. The batch request goes
 * through `sendJsonPostDefaultWithAutoRetry` using a fresh RetryerParams from `createRetryParams`.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cardgame.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.string.XesConvertUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CardGameHttpManager {

    private LiveHttpManager liveHttpAction;

    public CardGameHttpManager(LiveHttpManager liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void sendReceiveCard(int bizId, String planId, String classId, String stuId,
                                String interactionId, int isPlayback, String url, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(5);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            // The ID strings are sent as ints, with 0 passed to `tryParseInt` as the fallback
            // value, so the same conversion is applied to `classId` and `stuId` below.
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            // Concatenating with "" always yields a String, and a null `interactionId` is sent as
            // the text "null".
            jsonObject.put("interactionId", "" + interactionId);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, requestParams, callBack);
    }

    public void sendBatchReceiveCard(int bizId, String planId, String classId, String stuId,
                                     String interactionId, int batchNum, int isPlayback,
                                     String url, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.setWriteAndreadTimeOut(5);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            jsonObject.put("interactionId", "" + interactionId);
            jsonObject.put("batchNum", batchNum);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(jsonObject.toString());
        // Only the batch request retries, using the retry settings built by `createRetryParams`.
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, requestParams, createRetryParams(), callBack);
    }

    /**
     * Builds new retry settings on each call. `xesOpRetry` decides which outcomes are retried,
     * attempts are spaced by a fixed 2-second wait, and the stop strategy is given a count of 3
     * and a 5-second limit.
     */
    private RetryerParams createRetryParams() {
        RetryerParams retryerParams = RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS))
                .build();
        return retryerParams;
    }

}
