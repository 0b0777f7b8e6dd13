/*
 * Sends team PK requests. Each method reads its endpoint URL from LiveGetInfo properties, using
 * 100 and a named key, then posts the parameters as JSON through LiveHttpAction. When no
 * LiveHttpAction was supplied, every method returns without calling the callback. forceGroup and
 * final PK-result requests are serialized with JsonUtil and sent through the auto-retry post,
 * while the other requests use sendJsonPost.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.entity.ReportInfoParmas;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

public class TeamPKHttpManager {

    private final LiveHttpAction mLiveHttpManager;
    private final LiveGetInfo mGetInfo;

    public TeamPKHttpManager(LiveHttpAction liveHttpAction, LiveGetInfo getInfo){
       mLiveHttpManager = liveHttpAction;
       mGetInfo = getInfo;
    }

    public void judgeIsGroup(IsGroupParmas groupParmas, HttpCallBack httpCallBack){
        // With no LiveHttpAction, the callback is never invoked, so the caller receives neither
        // success nor failure.
        if(mLiveHttpManager == null){
            return;
        }
        final String url = mGetInfo.getProperties(100, "pkIsGroupedUrl");
        mLiveHttpManager.sendJsonPost(url, groupParmas, httpCallBack);
    }

    public void reportInfo(ReportInfoParmas reportInfoParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = mGetInfo.getProperties(100, "pkReportUrl");
        mLiveHttpManager.sendJsonPost(url, reportInfoParmas, httpCallBack);
    }

    public void forceGroup(ReportInfoParmas reportInfoParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = mGetInfo.getProperties(100, "pkForceGroupUrl");
        // The auto-retry variant takes HttpRequestParams, so the parameters are serialized to a
        // JSON string first.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(reportInfoParmas));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }

    public void getPKResult(PKResultParmas pkResultParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = mGetInfo.getProperties(100, "getPKResult");
        // Only the final result request is retried automatically; intermediate result requests use
        // a single plain post.
        if(pkResultParmas.isFinal()){
            HttpRequestParams httpRequestParams = new HttpRequestParams();
            httpRequestParams.setJson(JsonUtil.toJson(pkResultParmas));
            mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
        }else{
            mLiveHttpManager.sendJsonPost(url, pkResultParmas, httpCallBack);
        }
    }

    public void getContributeStar(ContributeStarParmas starParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = mGetInfo.getProperties(100, "getContributeStar");
        mLiveHttpManager.sendJsonPost(url, starParmas, httpCallBack);
    }

}
