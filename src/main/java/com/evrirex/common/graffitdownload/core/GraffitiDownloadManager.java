/*
 * Builds and posts the signed request that looks up the history binary-message file link for one
 * live session. The host is chosen once, when the class loads, from the debug-login flag, so
 * changing that flag later has no effect here. The request goes through sendJsonPost from
 * BaseHttpBusiness, which reports to the given HttpCallBack.
 */
package com.evrirex.common.graffitdownload.core;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;

import org.xutils.xutils.common.util.MD5;

public class GraffitiDownloadManager extends BaseHttpBusiness {
    /**
     * 线上域名：
     */
    public static String HB_HOST_PROD = AsProfilerManager.getInstance().isDebugLogin()
            ? AppConfig.HOST_HB_DEBUG : AppConfig.HOST_HB_PROD;

    /** V4获取历史二进制文件信息
     * 通过BusinessId + liveId 获取二进制文件（包括上课时的涂鸦）
     */
    public static String HISTORY_BINARY_MESSAGE_BY_LIVE_ID = "/chat/v4/getHBMessagesFileUrlByLiveId";
    public static int BIGLIVE_BIZID_LIVE = 3;

    public GraffitiDownloadManager(Context context) {
        super(context);
    }

    /**
     * The query string carries appId, liveId and businessId, a nonce and a timestamp that are both
     * the same current millisecond time, and an MD5 signature. The three ids are also sent again
     * as body params.
     */
    public void postHisBinaryMsg(String psAppId, String liveId, int businessId, HttpCallBack callBack) {
        String url = HB_HOST_PROD + HISTORY_BINARY_MESSAGE_BY_LIVE_ID;
        long timeStamp = System.currentTimeMillis();
        StringBuilder urlSb = new StringBuilder(url + "?");
        urlSb.append("appId=").append(psAppId)
                .append("&liveId=").append(liveId)
                .append("&businessId=").append(businessId)
                .append("&nonce=").append(timeStamp)
                .append("&timestamp=").append(timeStamp)
                .append("&signature=");

        // The signed text is appId, then the timestamp twice, then the secret key, each followed
        // by a newline. With appId a and time 1000 it reads a, 1000, 1000 and the key, one per
        // line.
        String signature = psAppId + "\n" +
                timeStamp + "\n" +
                timeStamp + "\n" +
                AppBaseInfo.getSecretKey() + "\n";
        urlSb.append(MD5.md5(signature));

        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("appId", psAppId);
        requestParams.addBodyParam("liveId", liveId);
        requestParams.addBodyParam("businessId", String.valueOf(businessId));

        requestParams.addHeaderParam("accept", "application/vnd.msg.legacy+json");
        sendJsonPost(urlSb.toString(), requestParams, callBack);
    }
}
