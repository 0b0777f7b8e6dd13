/*
 * Builds the request bodies for red-envelope gold claims and hand-speed status queries, and sends
 * them through the shared LiveHttpAction. LiveHttpAction handles transport and passes results to
 * the given HttpCallBack. Some calls send a JSON body built with org.json, and others send form
 * body parameters. Only the hand-speed claim uses the auto-retry path, with the policy from
 * createRetryParams. No method here parses replies; that is left to the callback, as the driver
 * does with RedPackageHttpParse.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.retry.RetryerParams;
import com.evrirex.common.http.retry.RetryerParamsBuilder;
import com.evrirex.common.http.retry.strategies.RetryStrategies;
import com.evrirex.common.http.retry.strategies.StopStrategies;
import com.evrirex.common.http.retry.strategies.WaitStrategies;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.config.RedPackageConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包的spi
 *
 */

public class RedPackageHttpManager {
    /**
     * Supplied once by the constructor and used by every request method; none of them check it for
     * null.
     */
    LiveHttpAction liveHttpAction;

    public RedPackageHttpManager(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    public void sendReceiveGold(int bizId, String planId, String classId, String interactionId, final String classInClassTag, final HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bizId", bizId);
            // planId and classId are converted with tryParseInt with 0 as the fallback value; only
            // the JSON put calls sit inside the try.
            jsonObject.put("planId", XesConvertUtils.tryParseInt(planId, 0));
            jsonObject.put("classId", XesConvertUtils.tryParseInt(classId, 0));
            // Concatenating with "" turns the id into a string, so a null id is sent as the text
            // "null" instead of the key being left out of the JSON.
            jsonObject.put("interactionId", "" + interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        // The endpoint comes from RedPackageConfig, so unlike the other methods the caller cannot
        // choose the URL.
        liveHttpAction.sendJsonPostDefault(RedPackageConfig.RED_PACKAGE_RECEIVE,
                httpRequestParams, httpCallBack);
    }

    /**
     * 红包领取
     */
    public void sendReceiveGold(String url, String operateId, String liveId, final HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Sent as form body parameters rather than JSON, to whichever url the caller passes.
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("operateId", operateId);
        liveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 直播回放红包领取
     */
    public void sendLecBackReceiveGold(String url, String operateId, String planId, final HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject request = new JSONObject();
        try {
            // planId and operateId must hold decimal integers, because Integer.parseInt throws out
            // of this method otherwise; the catch covers only JSONException.
            request.put("planId", Integer.parseInt(planId));
            request.put("operateId", Integer.parseInt(operateId));
            request.put("fromType", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(request.toString());
        liveHttpAction.sendJsonPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 红包领取老回放
     */
    public void sendOldBackReceiveGold(String url, String operateId, String liveId, boolean isVoice, final HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The same liveId is sent under both classId and liveId, together with the session id of
        // the current user.
        httpRequestParams.addBodyParam("classId", liveId);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("operateId", operateId);
        httpRequestParams.addBodyParam("sessid", LiveAppUserInfo.getInstance().getSessionId());
        // type "2" is added only for voice envelopes; otherwise the field is left out.
        if (isVoice) {
            httpRequestParams.addBodyParam("type", "2");
        }
        liveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * 手速红包接受接口
     *
     * @param combo         连击次数
     * @param localType     请求地址
     * @param isPlayBack    当前是否是回放 0- 直播 1-回放
     * @param httpCallBack  回调函数
     */
    public void sendHandspeedReceiveGold(int bizId, String planId, int combo, String classId, String interactionId,
                                         int isPlayBack,
                                         String localType,
                                         final HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject request = new JSONObject();
        try {
            // planId and classId must be decimal integers for Integer.parseInt. combo and
            // isPlayBack are sent as given, the latter under the key "isPlayback".
            request.put("planId", Integer.parseInt(planId));
            request.put("bizId", bizId);
            request.put("classId", Integer.parseInt(classId));
            request.put("combo", combo);
            request.put("interactionId", interactionId);
            request.put("isPlayback", isPlayBack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(request.toString());
        // The only request here sent with auto-retry; each call builds a fresh policy from
        // createRetryParams, and localType is the endpoint URL.
        liveHttpAction.sendJsonPostDefaultWithAutoRetry(localType, httpRequestParams, createRetryParams(), httpCallBack);
    }

    private RetryerParams createRetryParams() {
        // Whether to retry is decided by xesOpRetry, with a fixed 2-second wait between attempts;
        // stopping is governed by stopAfterDelayAndAttempt built from 3, 5 and seconds.
        return RetryerParamsBuilder.newBuilder()
                .withRetryStrategy(RetryStrategies.xesOpRetry())
                .withWaitStrategy(WaitStrategies.fixedWait(2, TimeUnit.SECONDS))
                .withStopStrategy(StopStrategies.stopAfterDelayAndAttempt(3, 5,
                        TimeUnit.SECONDS))
                .build();
    }

    /**
     * 手速红包获取抢中状态
     *
     * @param planId        用于识别课程对应推送的红包数据
     * @param interactionId 红包id
     * @param localType     请求地址
     * @param httpCallBack  回调函数
     */
    public void getLuckyStatus(int bizId, String planId, String interactionId, String localType, final HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        JSONObject request = new JSONObject();
        try {
            // The body matches the hand-speed claim without combo, classId and isPlayback, and it
            // is sent once with no retry; planId must be numeric for Integer.parseInt.
            request.put("planId", Integer.parseInt(planId));
            request.put("bizId", bizId);
            request.put("interactionId", interactionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(request.toString());
        liveHttpAction.sendJsonPostDefault(localType, httpRequestParams, httpCallBack);
    }
}
