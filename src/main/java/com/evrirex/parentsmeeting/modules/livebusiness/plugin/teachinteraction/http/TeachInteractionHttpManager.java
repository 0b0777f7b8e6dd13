/*
 * Each request first looks up its endpoint URL by key in the plugin driver's init-module JSON. It
 * then posts the caller's object as a JSON body through LiveHttpManager, and the response goes to
 * the given HttpCallBack. The managers are supplied through the constructor and never replaced.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http;

import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;

/**
 * 3v3 互动课件的接口：地址是插件模块配置（initModule）里的，参数按 JSON 发
 */
public class TeachInteractionHttpManager {
    private final LiveHttpManager mLiveHttpManager;
    private final BaseLivePluginDriver mDriver;

    public TeachInteractionHttpManager(LiveHttpManager liveHttpManager, BaseLivePluginDriver driver) {
        this.mLiveHttpManager = liveHttpManager;
        this.mDriver = driver;
    }

    /**
     * Reads the driver's module JSON again on every request instead of caching the URL.
     */
    private String url(String key) {
        return LivePluginConfigUtil.getStringValue(mDriver.getInitModuleJsonStr(), key);
    }

    public void get3v3CourseWareTest(Object object, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url("get3v3CourseWare"), object, callBack);
    }

    public void pushOnlineInfo(Object object, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url("gamePushOnlineURL"), object, callBack);
    }

    public void getMultResultData(Object object, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url("gameGetResult"), object, callBack);
    }

    public void toSubmitTask(Object object, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url("gameDoneTaskURL"), object, callBack);
    }

    public void toSubmitAnswer(Object object, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url("game3v3Submit"), object, callBack);
    }

    public void getGameProgress(Object object, HttpCallBack callBack) {
        mLiveHttpManager.sendJsonPost(url("gameGetProgressURL"), object, callBack);
    }

    /**
     * 同 getGameProgress，轮询时带 roundRobin=1
     */
    public void getProgressLoop(Object object, HttpCallBack callBack) {
        // Appends by plain string concatenation, so it expects the configured URL to have no query
        // of its own; "host/progress" becomes "host/progress?roundRobin=1".
        mLiveHttpManager.sendJsonPost(url("gameGetProgressURL") + "?roundRobin=1", object, callBack);
    }
}
