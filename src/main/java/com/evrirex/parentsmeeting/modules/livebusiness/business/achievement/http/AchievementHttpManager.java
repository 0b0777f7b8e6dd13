/*
 * Builds the honour request body from plan, business and class ids plus a playback flag, then
 * sends it as a JSON POST to the URL the caller supplies, through the wrapped LiveHttpAction, with
 * the result going to the given callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.HonourRequestParams;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class AchievementHttpManager {

    LiveHttpAction mHttpManager;

    public AchievementHttpManager(LiveHttpAction mHttpManager) {
        this.mHttpManager = mHttpManager;
    }

    public void requestHonour(int planId, int bizId, int classId, String url, boolean isPlayback, HttpCallBack callBack) {

        HonourRequestParams requestParams = new HonourRequestParams();
        requestParams.setPlanId(planId);
        requestParams.setBizId(bizId);
        requestParams.setClassId(classId);
        // The boolean is sent as 1 for playback and 0 for live.
        requestParams.setIsPlayback(isPlayback ? 1 : 0);
        mHttpManager.sendJsonPost(url, requestParams, callBack);
    }

}
