/*
 * Thin wrapper that routes video-chat requests through the LiveHttpAction it is given at
 * construction.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class VideoChatHttp {

    private LiveHttpAction mLiveHttpManager;

    public VideoChatHttp(LiveHttpAction mLiveHttpManager) {
        this.mLiveHttpManager = mLiveHttpManager;
    }

    /**
     * 发起举手连麦
     */
    public void chatHandAdd(String loadMoreUrl, RaiseHandRequestEntity param, HttpCallBack httpCallBack) {
        // Sends param as a JSON post to the given URL; this method returns nothing, so the outcome
        // is left to httpCallBack.
        mLiveHttpManager.sendJsonPost(loadMoreUrl, param, httpCallBack);
    }

}
