/*
 * Sends video-call HTTP requests built from the live room's configuration. Each request method
 * looks up its URL in property group 102 under a fixed key (getToken, apply, start or stop). It
 * then passes that URL, the caller's params and the callback to the shared LiveHttpAction as a
 * JSON POST. getMaxDelayMS reads a numeric setting from the same group. The URL is looked up again
 * on every call and is not cached in this object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.entity.VideoCallRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class VideoCallHttp {

    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public VideoCallHttp(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        mLiveHttpManager = liveHttpManager;
        mGetInfo = getInfo;
    }

    /**
     * Parses the configured maxDelayMS. A null or non-numeric value makes parseInt throw, and the
     * method then returns 5000. For example, "3000" gives 3000, while "3s" gives 5000.
     */
    public int getMaxDelayMS() {
        String s = mGetInfo.getProperties(102, "maxDelayMS");
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            e.printStackTrace();
            return 5000;
        }
    }

    //获取token
    public void getRTCToken(VideoCallRequestParams params, HttpCallBack callback) {
        // The URL is passed to sendJsonPost as returned by the lookup, with no check for null or
        // empty.
        String getTokenUrl = mGetInfo.getProperties(102, "getToken");
        mLiveHttpManager.sendJsonPost(getTokenUrl, params, callback);
    }

    //连麦请求
    public void linkMicRequest(VideoCallRequestParams params, HttpCallBack callback) {
        String linkMicRequestUrl = mGetInfo.getProperties(102, "apply");
        mLiveHttpManager.sendJsonPost(linkMicRequestUrl, params, callback);
    }

    //开始录制
    public void startRecord(VideoCallRequestParams params, HttpCallBack callback) {
        String startRecordUrl = mGetInfo.getProperties(102, "start");
        mLiveHttpManager.sendJsonPost(startRecordUrl, params, callback);
    }

    //停止录制
    public void stopRecord(VideoCallRequestParams params, HttpCallBack callback) {
        String stopRecordUrl = mGetInfo.getProperties(102, "stop");
        mLiveHttpManager.sendJsonPost(stopRecordUrl, params, callback);
    }
}
