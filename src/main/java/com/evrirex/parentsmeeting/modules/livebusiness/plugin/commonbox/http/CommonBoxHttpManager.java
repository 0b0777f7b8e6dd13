/*
 * Requests the box card gold as a JSON POST through the LiveHttpManager given at construction,
 * with automatic retry. getBoxCardGold builds the body from room and student ids, and
 * createRetryParams builds a new retry policy for each request.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonbox.http;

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

public class CommonBoxHttpManager {

    /**
     * Set once by the constructor and used without a check by getBoxCardGold, so it must not be
     * null.
     */
    LiveHttpManager liveHttpAction;

    public CommonBoxHttpManager(LiveHttpManager liveHttpAction){
        this.liveHttpAction=liveHttpAction;
    }

    public void getBoxCardGold(int bizId, String planId, String chatId, String nonce, String stuId, String
            url, int isPlayback, final HttpCallBack httpCallBack) {

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            // planId, chatId and stuId arrive as strings but are sent as numbers, with 0 passed as
            // tryParseInt's fallback; chatId goes out under the key classId.
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(chatId, 0));
            // The concatenation always yields a string, and a null nonce becomes the text "null".
            jsonObject.put("interactionId", "" + nonce);
            jsonObject.put("stuId", XesConvertUtils.tryParseInt(stuId, 0));
            jsonObject.put("isPlayback", isPlayback);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonString = jsonObject.toString();
        httpRequestParams.setJson(jsonString);
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, createRetryParams(), httpCallBack);
    }

    private RetryerParams createRetryParams() {

        // Waits a fixed 2 seconds between tries and passes 3 attempts and 5 seconds to the stop
        // strategy; which failures are retried is left to xesOpRetry.
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5L, TimeUnit.SECONDS))
                .build();
    }
}
