/*
 * Builds the honour request and posts it as JSON through the LiveHttpManager passed in; the
 * response reaches only the caller's HttpCallBack, and the class keeps no state besides that
 * manager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;

import java.util.HashMap;
import java.util.Map;

public class AchievementHttpManager {

    LiveHttpManager mHttpManager;

    public AchievementHttpManager(LiveHttpManager mHttpManager) {
        this.mHttpManager = mHttpManager;
    }

    /**
     * Sends planId, bizId, classId and isPlayback (1 or 0) as a JSON post to the given url.
     */
    public void requestHonour(int planId, int bizId, int classId, String url, boolean isPlayback, HttpCallBack callBack) {
        // A fresh map for each call, so separate requests never share parameters.
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("planId", planId);
        requestParams.put("bizId", bizId);
        requestParams.put("classId", classId);
        requestParams.put("isPlayback", isPlayback ? 1 : 0);
        mHttpManager.sendJsonPost(url, requestParams, callBack);
    }

}
