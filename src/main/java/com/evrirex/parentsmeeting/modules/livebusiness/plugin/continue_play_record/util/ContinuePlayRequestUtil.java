/*
 * Sends three playback-mode JSON POST requests (initModule, metaData and enter) and caches each
 * successful response body as a string in ShareDataManager under a key built from planId, stuId
 * and the request type. Each public method checks the provider and url, builds a body bean, adds a
 * planId header, logs the request and sends it asynchronously. Only the success callback caches,
 * through saveResponseData; failure and error callbacks only log. isRecordLive changes only which
 * log utility and tag are used, never the request itself. The methods keep no shared state and do
 * not depend on each other, so they can be called in any order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.http.param.BigLiveEnterParam;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play.log.ContinuePlayLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.bean.PeakClipping;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.log.ContinuePlayRecordLogUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param.ContinuePlayEventDataParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.continue_play_record.param.ContinuePlayLivePluginRequestParam;
import com.evrirex.parentsmeeting.share.business.biglive.config.BigLiveConfig;

import org.json.JSONObject;

/**
 * 消峰请求封装
 */
public class ContinuePlayRequestUtil {

    /**
     * 请求initModule接口
     * @param url
     * @param planId
     */
    public static void requestInitModule(final boolean isRecordLive,ILiveRoomProvider iLiveRoomProvider, String url, String planId,
                                         final int bizId,final String stuId) {
        // With a null provider or an empty or null url the method returns at once, with no
        // request, no log and nothing cached, and the caller gets no signal of this.
        if (iLiveRoomProvider == null || TextUtils.isEmpty(url)) {
            return;
        }
        LiveHttpManager httpManager = iLiveRoomProvider.getHttpManager();
        final DLLogger requeseInfoLogger = iLiveRoomProvider.getDLLogger();

        // A null http manager also aborts, before the body is built, so nothing is logged for this
        // case either.
        if(httpManager == null){
            return;
        }
        final ContinuePlayLivePluginRequestParam pluginBean = new ContinuePlayLivePluginRequestParam();
        pluginBean.bizId = bizId;
        // A non-numeric or null planId becomes 0 in the body, but the header and the cache key
        // still use the raw string. For example, "abc" sends planId 0 but caches under
        // "abc_<stuId>_playback_init_module".
        pluginBean.planId = XesConvertUtils.tryParseInt(planId, 0);
        pluginBean.url = url;
        pluginBean.acceptPlanVersion = BigLiveConfig.getPlanVersion();
        // The playback flag is fixed at 1 here and in requestMetaData; the enter body below sets
        // no such field.
        pluginBean.isPlayback = 1;
        final HttpRequestParams httpRequestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(pluginBean);
        httpRequestParams.setJson(json);
        // The header is added only when the header map exists; otherwise the request goes out
        // without a planId header.
        if (httpRequestParams.getHeaderParams() != null) {
            httpRequestParams.getHeaderParams().put("planId", planId);
        }
        if(requeseInfoLogger != null){
            if(isRecordLive){
                ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求InitModule接口，url=" + url + "，参数=" + httpRequestParams.getJson());
            }else{
                ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求InitModule接口，url=" + url + "，参数=" + httpRequestParams.getJson());
            }

        }
        // The callback runs after this method has returned, so the captured planId, stuId and
        // isRecordLive are read at response time.
        httpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (requeseInfoLogger != null) {
                    if(isRecordLive) {
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求InitModule接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求InitModule接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                    }
                }
                // Nothing is cached when the entity or its JSON object is null, even though the
                // success log above still runs. The object is stored via toString, whatever its
                // concrete type.
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    saveResponseData(PeakClipping.INIT_MODULE, responseEntity.getJsonObject().toString(), planId, stuId);
                }
            }

            // Failure and error only log, so any entry cached earlier under the same key is left
            // untouched.
            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (requeseInfoLogger != null) {
                    if (isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求InitModule接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求InitModule接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }

                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (requeseInfoLogger != null) {
                    if (isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求InitModule接口失败=" + JsonUtil.toJson(responseEntity));
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求InitModule接口失败=" + JsonUtil.toJson(responseEntity));
                    }
                }
            }
        });
    }


    /**
     * 请求metaData接口
     * @param url
     * @param planId
     */
    public static void requestMetaData(final boolean isRecordLive,ILiveRoomProvider iLiveRoomProvider, String url, final String planId, final int bizId,final String stuId) {
        // These are the same guards as in requestInitModule: a null provider, an empty url or,
        // below, a null http manager ends the call silently.
        if (iLiveRoomProvider == null || TextUtils.isEmpty(url)) {
            return;
        }
        LiveHttpManager httpManager = iLiveRoomProvider.getHttpManager();
        final DLLogger requeseInfoLogger = iLiveRoomProvider.getDLLogger();

        if(httpManager == null){
            return;
        }
        final ContinuePlayEventDataParam pluginBean = new ContinuePlayEventDataParam();
        pluginBean.setBizId(bizId);
        // A non-numeric planId becomes 0 in the body, as in the other two requests.
        pluginBean.setPlanId(XesConvertUtils.tryParseInt(planId, 0));
        // A stuId that does not parse as a long is sent as 0, while the cache key still uses the
        // raw string. For example, "12a" sends 0 but caches under
        // "<planId>_12a_playback_metadata".
        pluginBean.setStuId(XesConvertUtils.tryParseLong(stuId, 0L));
        pluginBean.setIsPlayback(1);

        final HttpRequestParams httpRequestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(pluginBean);
        httpRequestParams.setJson(json);
        // As with initModule, this header carries the raw planId string, not the parsed int in the
        // body.
        if (httpRequestParams.getHeaderParams() != null) {
            httpRequestParams.getHeaderParams().put("planId", planId);
        }
        if(requeseInfoLogger != null){
            if(isRecordLive){
                ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求MetaData接口，url=" + url + "，参数=" + httpRequestParams.getJson());
            }else{
                ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求MetaData接口，url=" + url + "，参数=" + httpRequestParams.getJson());
            }
        }
        // Like initModule, this uses sendJsonPostDefault; only the enter request uses
        // sendJsonPost.
        httpManager.sendJsonPostDefault(url, httpRequestParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (requeseInfoLogger != null) {
                    if(isRecordLive) {
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求MetaData接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求MetaData接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                    }
                }

                // The whole response JSON is cached as text under the metadata key; no field is
                // checked before saving.
                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    saveResponseData(PeakClipping.META_DATA, responseEntity.getJsonObject().toString(), planId, stuId);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (requeseInfoLogger != null) {
                    if (isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求MetaData接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求MetaData接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (requeseInfoLogger != null) {
                    if (isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求MetaData接口失败=" + JsonUtil.toJson(responseEntity));
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求MetaData接口失败=" + JsonUtil.toJson(responseEntity));
                    }
                }
            }
        });
    }

    /**
     * 点播请求enter接口
     * @param url
     * @param stucouId
     */
    public static void requestPlayBackEnter(final boolean isRecordLive,ILiveRoomProvider iLiveRoomProvider, final String url, final String planId, String stucouId, final int bizId,final String stuId) {
        if (iLiveRoomProvider == null || TextUtils.isEmpty(url)) {
            return;
        }
        LiveHttpManager httpManager = iLiveRoomProvider.getHttpManager();
        final DLLogger requeseInfoLogger = iLiveRoomProvider.getDLLogger();

        if (httpManager == null) {
            return;
        }
        // planId is parsed once and reused for both the body and the header, so the header gets
        // the normalized number. For example, "0123" is sent as "123", while saveResponseData
        // still keys on the raw "0123".
        final int finalPlanId = XesConvertUtils.tryParseInt(planId, 0);
        final long finalStuCouId = XesConvertUtils.tryParseLong(stucouId, 0L);
        // The wall-clock start is taken before the body is built and sent. It is used only to
        // compute requestDuration when the response succeeds.
        final long enterStartTime = System.currentTimeMillis();
        final BigLiveEnterParam liveEnterParam = new BigLiveEnterParam();
        liveEnterParam.setBizId(bizId);
        liveEnterParam.setPlanId(finalPlanId);
        liveEnterParam.setStuCouId(finalStuCouId);
        liveEnterParam.setAcceptPlanVersion(BigLiveConfig.getPlanVersion());
        final HttpRequestParams httpRequestParams = new HttpRequestParams();
        String json = JsonUtil.toJson(liveEnterParam);
        httpRequestParams.setJson(json);
        if (httpRequestParams.getHeaderParams() != null) {
            // Unlike the other two requests, this one also sends bizId as a header, converted to a
            // string.
            httpRequestParams.getHeaderParams().put("planId", finalPlanId + "");
            httpRequestParams.getHeaderParams().put("bizId", bizId + "");
        }
        if(requeseInfoLogger != null){
            if(isRecordLive){
                ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求enter接口，url=" + url + "，参数=" + httpRequestParams.getJson());
            }else{
                ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求enter接口，url=" + url + "，参数=" + httpRequestParams.getJson());
            }
        }
        // This request uses sendJsonPost rather than the sendJsonPostDefault call the other two
        // use.
        httpManager.sendJsonPost(url, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (requeseInfoLogger != null) {
                    if(isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求enter接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求enter接口成功=" + ((responseEntity != null && responseEntity.getJsonObject() != null) ? responseEntity.getJsonObject().toString() : ""));
                    }
                }

                if (responseEntity != null && responseEntity.getJsonObject() != null) {
                    // Only a JSONObject response is cached, because the timing fields below need
                    // put. Any other non-null JSON type is logged as a success but not saved.
                    if (responseEntity.getJsonObject() instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // The response object is changed in place before caching, adding two
                        // fields. requestDuration is the wall-clock milliseconds from send to
                        // callback: a start of 1000 and a callback at 1350 give 350.
                        // cacheElapsedRealtime is the time since boot at which the entry was
                        // saved, which does not jump when the wall clock is changed.
                        jsonObject.put("requestDuration", (System.currentTimeMillis() - enterStartTime));
                        jsonObject.put("cacheElapsedRealtime", SystemClock.elapsedRealtime());
                        saveResponseData(PeakClipping.ENTER, jsonObject.toString(), planId, stuId);
                    }

                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (requeseInfoLogger != null) {
                    if(isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求enter接口失败=" + JsonUtil.toJson(responseEntity));
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求enter接口失败=" + JsonUtil.toJson(responseEntity));
                    }

                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (requeseInfoLogger != null) {
                    if(isRecordLive){
                        ContinuePlayRecordLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD, "消峰请求enter接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }else{
                        ContinuePlayLogUtil.log(requeseInfoLogger, LogerTag.DEBUG_LIVE_BUSINESS_CONTINUE_PLAY, "消峰请求enter接口异常,errorMsg=" + (error != null ? error.getMessage() : "") + "，msg=" + msg);
                    }

                }
            }
        });
    }

    /**
     * Builds the key as "<planId>_<stuId>_playback_<suffix>", with the suffix taken from the type,
     * and stores responseData under it. For example, planId "100", stuId "7" and ENTER give
     * "100_7_playback_enter".
     */
    private static void saveResponseData(PeakClipping type, String responseData, String planId, String stuId) {
        // An empty planId or stuId skips caching even though the request was still sent, since the
        // public methods check only the url. A null type also skips caching.
        if (TextUtils.isEmpty(responseData) || TextUtils.isEmpty(planId) || TextUtils.isEmpty(stuId) || type == null) {
            return;
        }

        // The key stays empty only if the type matches none of the three cases, because the switch
        // has no default branch. The check below then skips the write.
        String putCacheKey = "";
        switch (type) {
            case INIT_MODULE:
                putCacheKey = planId + "_" + stuId + "_playback_init_module";
                break;
            case META_DATA:
                putCacheKey = planId + "_" + stuId + "_playback_metadata";
                break;
            case ENTER:
                putCacheKey = planId + "_" + stuId + "_playback_enter";
                break;
        }
        if (!TextUtils.isEmpty(putCacheKey)) {
            // The response string is written through the ShareDataManager singleton, with the
            // third argument passed as 1 for every type.
            ShareDataManager.getInstance().put(putCacheKey, responseData, 1);
        }
    }

}
