/*
 * Sends the team PK's requests: the is-grouped check, the report, forced grouping, the result and
 * the contribution star. Each method looks up its url in the initModule JSON under a fixed key
 * through LivePluginConfigUtil, then posts the params through the shared LiveHttpManager, which
 * hands the response to the given callback. Forced grouping and final results are serialized to
 * JSON inside HttpRequestParams and sent with the auto-retry post. All other requests use a plain
 * sendJsonPost with the params object.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.http;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ContributeStarParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.IsGroupParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.PKResultParmas;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.entity.ReportInfoParmas;

public class TeamPKHttpManager {

    private final LiveHttpManager mLiveHttpManager;
    /** the plugin's initModule properties, which name the PK's urls */
    private final String mInitModuleJsonStr;

    public TeamPKHttpManager(LiveHttpManager liveHttpManager, String initModuleJsonStr){
       mLiveHttpManager = liveHttpManager;
       mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * Each method returns without calling the callback when no http action was given, so the
     * caller gets no response at all.
     */
    public void judgeIsGroup(IsGroupParmas groupParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        // The url is looked up on every call rather than cached, so the config string passed to
        // the constructor decides it each time.
        final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pkIsGroupedUrl");
        mLiveHttpManager.sendJsonPost(url, groupParmas, httpCallBack);
    }

    public void reportInfo(ReportInfoParmas reportInfoParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pkReportUrl");
        mLiveHttpManager.sendJsonPost(url, reportInfoParmas, httpCallBack);
    }

    public void forceGroup(ReportInfoParmas reportInfoParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "pkForceGroupUrl");
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The params are serialized to JSON here because the retrying post takes HttpRequestParams
        // rather than the params object.
        httpRequestParams.setJson(JsonUtil.toJson(reportInfoParmas));
        mLiveHttpManager.sendJsonPostDefaultWithAutoRetry(url, httpRequestParams, httpCallBack);
    }

    public void getPKResult(PKResultParmas pkResultParmas, HttpCallBack httpCallBack){
        if(mLiveHttpManager == null){
            return;
        }
        final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getPKResult");
        // Final results go through the retrying post and intermediate results through a single
        // plain post. pkResultParmas must not be null, because isFinal is called on it.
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
        final String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getContributeStar");
        mLiveHttpManager.sendJsonPost(url, starParmas, httpCallBack);
    }

}
