/*
 * Sends a JSON POST named by ename, with params, through the LiveHttpAction given at construction;
 * the response reaches only the caller's HttpCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.base.live.framework.http.LiveHttpAction;

/**
 * 发送录播互动消息的Http请求
 *
 */
public class LiveBackMessageHttp {
    private LiveHttpAction mLiveHttpManager;

    public LiveBackMessageHttp(LiveHttpAction mLiveHttpManager) {
        this.mLiveHttpManager = mLiveHttpManager;
    }

    /** 获取录播互动消息 */
    public void getLiveBackMessage(String ename, Object params, HttpCallBack callBack) {
        // There is no null check, so a null action passed to the constructor throws here.
        mLiveHttpManager.sendJsonPost(ename, params, callBack);
    }
}
