/*
 * Gives each sub-feature of the common H5 pager a shared base: it holds the context, pager, view
 * action and live info that subclass code works with, plus a load-complete flag. It also offers
 * empty hooks, overridden as needed, for web view creation, H5 messages, forced results,
 * publish-false events, back presses and teardown. State is filled either through the
 * four-argument constructor or through the setters afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base;

import android.content.Context;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

public abstract class BaseSubBll {
    /**
     * Built per instance from getClass(), so the tag is the concrete subclass's simple name rather
     * than BaseSubBll.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected LiveCommonH5Pager commonH5Pager;
    protected LiveViewAction liveViewAction;
    protected LiveGetInfo liveGetInfo;
    protected boolean isLoadComplete;

    /**
     * Leaves the pager, view action and live info null; set them through the setters before
     * subclass code reads them.
     */
    public BaseSubBll(Context context) {
        mContext = context;
    }

    public BaseSubBll(Context context, LiveCommonH5Pager commonH5Pager,
            LiveViewAction liveViewAction,
            LiveGetInfo liveGetInfo) {
        mContext = context;
        this.commonH5Pager = commonH5Pager;
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * Only changed through this setter; it starts false.
     */
    public void setLoadComplete(boolean loadComplete) {
        isLoadComplete = loadComplete;
    }

    public void setCommonH5Pager(LiveCommonH5Pager commonH5Pager) {
        this.commonH5Pager = commonH5Pager;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    public void onWebViewCreate(CacheWebView webView, LiveCommonH5JsProvider liveH5JsProvider) {

    }

    public void onPubFalse(JSONObject obj) {
    }

    public void onForceResult() {
    }

    public void onMessageFromH5(String type, JSONObject data, String message) {

    }

    public void onDestory() {

    }

    /**
     * Defaults to false, so a subclass that does not override it never reports true.
     */
    public boolean onUserBackPressed() {
        return false;
    }
}
