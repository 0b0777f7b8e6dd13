/*
 * Sends presence reports through an injected LiveHttpAction. One method posts a prebuilt request
 * object as JSON to a URL the caller gives. Two overloads of sendOldUserOnline build form body
 * parameters and post them to config URLs. Each call hands its response straight to the caller's
 * callback, and nothing is kept between calls except the HTTP action.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.http;

import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.module.videoplayer.config.VideoPlayerConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.useronline.entity.UserOnLineRequestParam;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class UserOnlineHttpManager {
    private final LiveHttpAction mHttpManager;

    public UserOnlineHttpManager(LiveHttpAction httpManager) {
        this.mHttpManager = httpManager;
    }

    /**
     * 用户上下线
     */
    public void uploadUserOnLine(String url, UserOnLineRequestParam param, HttpCallBack httpCallBack) {
        // The param object becomes the JSON body unchanged, and the callback receives whatever the
        // HTTP action reports.
        mHttpManager.sendJsonPost(url, param, httpCallBack);
    }

    /**
     * 用户定时上报
     */
    public void sendOldUserOnline(String stuCouId, String liveId, int hbTime, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("liveId", liveId);
        // hbTime is sent as decimal text, so 30 is sent as "30".
        httpRequestParams.addBodyParam("hbTime", hbTime + "");
        httpRequestParams.addBodyParam("systemName", "android");
        httpRequestParams.addBodyParam("fromType", "4");
        // The session id comes from the live-room user singleton here, while the other overload
        // reads it from UserBll.
        httpRequestParams.addBodyParam("sessid", LiveAppUserInfo.getInstance().getSessionId());
        // The URL is looked up in the live config on every call, so it follows whatever that
        // config holds at send time.
        mHttpManager.sendPostDefault(mHttpManager.getLiveVideoSAConfigInner().URL_LIVE_VISITTIME, httpRequestParams, httpCallBack);
    }

    public void sendOldUserOnline(String stuCouId, String tradeId, HttpCallBack httpCallBack) {
        // The entity is used without a null check, so this overload needs a user info entity to
        // exist before it is called.
        MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("enstuId", myUserInfoEntity.getEnstuId());
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("tradeId", tradeId);
        httpRequestParams.addBodyParam("fromType", "4");
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        mHttpManager.sendPostDefault(VideoPlayerConfig.URL_STUDY_SEND_VISIT_TIME, httpRequestParams, httpCallBack);
    }
}
