/*
 * Sends a user's online and visit-time reports to the server through one shared LiveHttpAction.
 * uploadUserOnLine posts a ready request object as JSON to a URL the caller chooses. The two
 * sendOldUserOnline overloads build form body params themselves and post to fixed configured URLs,
 * taking the session id from different user-info singletons. Results come back only through the
 * HttpCallBack that is passed in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.http;

import com.evrirex.base.live.framework.http.LiveHttpAction;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.module.videoplayer.config.VideoPlayerConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoSAConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.entity.UserOnLineRequestParam;

public class UserOnlineHttpManager {
    /**
     * All three requests go through this injected action, so it must be set before any send.
     */
    private final LiveHttpAction mHttpManager;

    public UserOnlineHttpManager(LiveHttpAction liveHttpAction) {
        mHttpManager = liveHttpAction;
    }

    /**
     * 上传直播用户在本上课信息
     */
    public void uploadUserOnLine(String url, UserOnLineRequestParam requestParam, HttpCallBack httpCallBack) {
        // Sends requestParam as the JSON body to the caller's URL, unlike the overloads below,
        // which build their own params.
        mHttpManager.sendJsonPost(url, requestParam, httpCallBack);
    }

    public void sendOldUserOnline(String stuCouId, String liveId, int visitTime, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("stuCouId", stuCouId);
        requestParams.addBodyParam("liveId", liveId);
        // The int visit time is sent as a decimal string, so 30 becomes "30".
        requestParams.addBodyParam("hbTime", "" + visitTime);
        requestParams.addBodyParam("systemName", "android");
        requestParams.addBodyParam("fromType", "4");
        // This session id comes from LiveAppUserInfo, while the other overload reads it from
        // UserBll.
        requestParams.addBodyParam("sessid", LiveAppUserInfo.getInstance().getSessionId());
        // The endpoint is built from the live host config on every call.
        mHttpManager.sendPostDefault(new LiveVideoSAConfig(LiveHttpConfig.LIVE_HOST).inner.URL_LIVE_VISITTIME, requestParams, httpCallBack);
    }

    public void sendOldUserOnline(String stuCouId, String tradeId, HttpCallBack httpCallBack) {
        MyUserInfoEntity infoEntity = UserBll.getInstance().getMyUserInfoEntity();
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // enstuId and sessid both come from UserBll's current user info, so that info must be
        // loaded before this call.
        httpRequestParams.addBodyParam("enstuId", infoEntity.getEnstuId());
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("tradeId", tradeId);
        httpRequestParams.addBodyParam("fromType", "4");
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        // Posts to a fixed video-player endpoint with the same fromType value as the visit-time
        // overload.
        mHttpManager.sendPostDefault(VideoPlayerConfig.URL_STUDY_SEND_VISIT_TIME, httpRequestParams, httpCallBack);
    }

}
