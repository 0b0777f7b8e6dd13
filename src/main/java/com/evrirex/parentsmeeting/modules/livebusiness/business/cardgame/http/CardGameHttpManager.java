/*
 * Sends the card-claim requests as JSON POSTs through the injected LiveHttpAction. Both senders
 * build the same body: the business id, then plan, class and student ids converted from strings
 * with a fallback of 0, then the interaction id as a string and the playback flag. The batch
 * sender adds batchNum. Outside playback it posts with the retry parameters from
 * createRetryParams, while single claims always post once.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.cardgame.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：卡片游戏HttpManager
 */
public class CardGameHttpManager {
    private LiveHttpAction liveHttpAction;

    public CardGameHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void sendReceiveCard(int bizId, String planId, String classId, String stuId, String interactionId, int isPlayback, String url, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Both requests use a write and read timeout of 5.
        httpRequestParams.setWriteAndreadTimeOut(5);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            // Concatenating with "" turns a null interaction id into the string "null" rather than
            // failing.
            jsonObject.put("interactionId", interactionId + "");
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
    }

    public void sendBatchReceiveCard(int bizId, String planId, String classId, String stuId, String interactionId, int batchNum, int isPlayback, String url, HttpCallBack callBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setWriteAndreadTimeOut(5);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            jsonObject.put("interactionId", interactionId + "");
            jsonObject.put("batchNum", batchNum);
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        // Only isPlayback == 1 skips the retry. Any other value, such as 0, goes through the
        // auto-retry post.
        if (isPlayback == 1) {
            liveHttpAction.sendJsonPostDefault(url, httpRequestParams, callBack);
        } else {
            liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, createRetryParams(), callBack);
        }
    }

    /**
     * Retry parameters: xesOpRetry decides when to retry, each retry waits a fixed 2 seconds, and
     * the stop strategy is built from 3 attempts and a 5-second delay.
     */
    private RetryerParams createRetryParams() {
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS))
                .build();
    }
}
