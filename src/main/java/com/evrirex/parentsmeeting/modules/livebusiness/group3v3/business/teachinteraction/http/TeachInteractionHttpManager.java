/*
 * Maps each teach-interaction request onto a URL and sends it as a JSON POST. Every method takes
 * the same two steps. First it looks the URL up in the LiveGetInfo configuration by a numeric key
 * and a name. Then it passes that URL, the caller's request object and the callback to
 * LiveHttpAction.sendJsonPost. The class keeps no state beyond the two collaborators given to the
 * constructor, builds no request body and does not inspect replies, so results reach the caller
 * only through the callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class TeachInteractionHttpManager {
    /**
     * Both fields are final and are set once in the constructor, and every request method
     * dereferences them.
     */
    private final LiveGetInfo mGetInfo;
    private final LiveHttpAction mLiveHttpManager;

    public TeachInteractionHttpManager(LiveHttpAction liveHttpManager, LiveGetInfo getInfo) {
        this.mLiveHttpManager = liveHttpManager;
        this.mGetInfo = getInfo;
    }

    /**
     * This looks up get3v3CourseWare under key 520, while get3v3CourseWareTest uses the same name
     * under key 101, so the two can resolve to different URLs.
     */
    public void get3v3GameTest(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(520, "get3v3CourseWare");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    public void get3v3CourseWareTest(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "get3v3CourseWare");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    public void pushOnlineInfo(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "gamePushOnlineURL");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    public void getMultResultData(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "gameGetResult");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    public void toSubmitTask(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "gameDoneTaskURL");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    public void toSubmitAnswer(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "game3v3Submit");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    public void getGameProgress(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "gameGetProgressURL");
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

    /**
     * Uses the same lookup as getGameProgress but appends the roundRobin=1 query to the returned
     * URL. That suffix is the only difference between the two requests.
     */
    public void getProgressLoop(Object object, HttpCallBack callBack) {
        String url = mGetInfo.getProperties(101, "gameGetProgressURL") + "?roundRobin=1";
        mLiveHttpManager.sendJsonPost(url, object, callBack);
    }

}
