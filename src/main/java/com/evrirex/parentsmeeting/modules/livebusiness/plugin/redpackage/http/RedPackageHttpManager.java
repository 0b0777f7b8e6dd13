/*
 * Sends the red-packet HTTP requests of a live lesson. Each public method packs its arguments into
 * a fresh HttpRequestParams, either as a JSON string body or as form body fields, and hands it
 * with the caller's HttpCallBack to the injected LiveHttpManager, so results arrive only through
 * that callback. Only the hand-speed claim uses the auto-retry send, with retry rules built per
 * call by createRetryParams. The other requests go out through the default sends. No state is kept
 * beyond the manager, and the calls need no particular order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.business.UserBll;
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

public class RedPackageHttpManager {
    /**
     * Transport shared by every request method; it is set only in the constructor.
     */
    LiveHttpManager liveHttpManager;

    public RedPackageHttpManager(LiveHttpManager liveHttpManager) {
        this.liveHttpManager = liveHttpManager;
    }

    public void sendReceiveGold(int bizId, String planId, String classId,
                                String interactionId, String apiUrl, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            json.put("bizId", bizId);
            // tryParseInt falls back to 0, so a planId of "123" is sent as the number 123, while
            // "abc" is sent as 0 instead of failing; classId is handled the same way.
            json.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            json.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            // Concatenating with an empty string always stores a String, so a null id is sent as
            // the text null rather than dropping the key.
            json.put("interactionId", "" + interactionId);

        } catch (JSONException e) {
            // A JSONException only prints a stack trace, and the request is still sent with the
            // fields added before it.
            e.printStackTrace();
        }
        requestParams.setJson(json.toString());
        liveHttpManager.sendJsonPostDefault(apiUrl, requestParams, callBack);
    }

    public void sendReceiveGold(String apiUrl, String id, String classId, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Unlike the JSON overload, this sends form body fields through sendPostDefault, with
        // classId under the key liveId.
        requestParams.addBodyParam("liveId", classId);
        requestParams.addBodyParam("operateId", id);
        liveHttpManager.sendPostDefault(apiUrl, requestParams, callBack);
    }

    public void sendLecBackReceiveGold(String apiUrl, String id, String planId, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            // Integer.parseInt is strict: a null or non-numeric planId or id throws
            // NumberFormatException out of this method before any request is sent.
            jsonObject.put("planId", Integer.parseInt(planId));
            jsonObject.put("operateId", Integer.parseInt(id));
            jsonObject.put("fromType", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(jsonObject.toString());
        liveHttpManager.sendJsonPostDefault(apiUrl, requestParams, callBack);
    }

    public void sendOldBackReceiveGold(String apiUrl, String id, String classId, boolean practice, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("classId", classId);
        // The same classId value goes under both classId and liveId.
        requestParams.addBodyParam("liveId", classId);
        requestParams.addBodyParam("operateId", id);
        // The session id is read at call time from the current user held by the UserBll singleton.
        requestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        // The type field is present only for practice claims.
        if (practice) {
            requestParams.addBodyParam("type", "2");
        }
        liveHttpManager.sendPostDefault(apiUrl, requestParams, callBack);
    }

    public void sendHandspeedReceiveGold(int planId,String iiPlanId,int score,String classId,
                                String interactionId, int isPlayBack,String apiUrl, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            // Names cross over here: the String iiPlanId is parsed into planId, the int planId
            // parameter is sent as bizId, and score becomes combo.
            json.put("planId", Integer.parseInt(iiPlanId));
            json.put("bizId", planId);
            json.put("classId", Integer.parseInt(classId));
            json.put("combo", score);
            json.put("interactionId", interactionId);
            json.put("isPlayback", isPlayBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(json.toString());
        // The only request in this class sent with automatic retry, using a new RetryerParams per
        // call.
        liveHttpManager.sendJsonPostDefaultWithAutoRetry(apiUrl, requestParams, createRetryParams(), callBack);
    }

    private RetryerParams createRetryParams(){
        // Waits a fixed 2 seconds between attempts; the retry decision comes from xesOpRetry, and
        // the stop strategy is given 3 and 5 seconds.
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2L, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3,5L,TimeUnit.SECONDS))
                .build();
    }

    /**
     * 查询红包的幸运状态
     */
    public void getLuckyStatus(int planId, String iiPlanId, String interactionId, String apiUrl, final HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        JSONObject json = new JSONObject();
        try {
            // Uses the same mapping as the hand-speed claim, with iiPlanId parsed into planId and
            // the int planId sent as bizId, but no retry.
            json.put("planId", Integer.parseInt(iiPlanId));
            json.put("bizId", planId);
            json.put("interactionId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.setJson(json.toString());
        liveHttpManager.sendJsonPostDefault(apiUrl, requestParams, callBack);
    }
}
