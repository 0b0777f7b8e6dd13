/*
 * Thin wrapper that forwards badge report and badge claim posts to the LiveHttpManager given at
 * construction. Both methods quietly return without calling the callback when that manager is
 * null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReceiveParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.badge.entity.ReportEntity;

public class BadgeHttpManager {

    public LiveHttpManager mLiveHttpManager;

    public BadgeHttpManager(LiveHttpManager liveHttpManager) {
        mLiveHttpManager = liveHttpManager;
    }

    public void report(String url, ReportEntity entity, HttpCallBack httpCallBack) {
        // Reading the public field once into a local makes the null check and the call use the
        // same reference, even if the field is reassigned in between.
        LiveHttpManager liveHttpManager = mLiveHttpManager;
        if (liveHttpManager == null) {
            return;
        }
        liveHttpManager.sendJsonPost(url, entity, httpCallBack);
    }


    public void receiveBadge(String url, ReceiveParams receiveParams, long interactId, HttpCallBack httpCallBack) {
        LiveHttpManager liveHttpManager = mLiveHttpManager;
        if (liveHttpManager == null) {
            return;
        }
        // interactId is passed on as an extra argument next to the params object; what it is used
        // for is decided inside LiveHttpManager.
        liveHttpManager.sendJsonPost(url, receiveParams, interactId, httpCallBack);
    }

}
