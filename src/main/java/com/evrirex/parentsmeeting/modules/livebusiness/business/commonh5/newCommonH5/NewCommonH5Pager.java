/*
 * Hosts one H5 popup in the live room inside a CacheWebView, adds room parameters to its url, and
 * relays messages between the page and a sub-business handler. Callers configure it with setData
 * and setBaseSubBll, attach it with setLevel, then call loadUrl; the web view is created lazily,
 * so sub-business hooks fire only if the handler is set before the first load. Each load detaches
 * the web view and may show a loading overlay until either the page's loadComplete message or
 * onPageFinished, chosen by hasLoadComplete, attaches it again. A timeout either closes the popup
 * or retries once in mode 0, and closeH5Page tears everything down and reports the url to
 * CallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5CacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.CommonH5ActionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;

/**
 * 通用H5弹框（抽离版）：由 NewLiveCommonH5Manager 按 h5Url 管理，setLevel 时加到直播间的层级上
 */
public class NewCommonH5Pager extends LiveBasePager implements View.OnClickListener {
    /**
     * Set true by loadUrl and false by closeH5Page.
     */
    public boolean isOpen;
    public boolean showBack = true;
    public String mH5Url;
    public int mH5type;
    private boolean hideRefresh;
    private String mInteractionId;
    private int mRatio = 2;
    private boolean showLoad = true;
    /**
     * When true, modeChange closes the page.
     */
    private boolean modeChangeClose = true;
    private JSONObject urlparmas;
    private JSONObject extraUrlArgs;
    /**
     * Query string built by setData from mH5Url and appended by loadUrl.
     */
    private String mUrlParameters;
    /**
     * Full url from the last loadUrl, parameters included; reLoad and the timeout retry load this.
     */
    private String mCurrrentUrl;
    /**
     * 1 for the first load, which arms the timeout; 0 after the timeout switches to loading
     * online, which does not arm it again.
     */
    private int mCurrentMode = 1;
    private boolean isPlayBack;
    /**
     * True: the web view is shown when the page sends loadComplete. False: it is shown on
     * onPageFinished.
     */
    private boolean hasLoadComplete = true;
    /**
     * False makes the timeout close the popup instead of retrying.
     */
    private boolean timeoutReload = true;
    /**
     * Cleared by each load and set by the page's loadComplete message; handlePubFalse uses it to
     * choose between messaging the page and closing it.
     */
    private boolean isLoadComplete;
    /**
     * Milliseconds before loadingTimeout runs.
     */
    private int h5TimeoutMS;
    private RelativeLayout rlRootCommonH5;
    private RelativeLayout webviewContainer;
    private View refreshView;
    private View colseView;
    private CacheWebView webView;
    private LiveCommonH5JsProvider jsProvider;
    private NewCommonH5JsBridgeApi jsBridgeApi;
    private NewBaseSubBll baseSubBll;
    private LCH5CacheManager cacheManager;
    private CallBack callBack;
    private LiveGetInfo liveGetInfo;
    private LiveViewAction liveViewAction;
    /**
     * Layer used by setLevel and by the loading overlay.
     */
    private LiveVideoLevel level = LiveVideoLevel.LEVEL_COMMON_H5;
    /**
     * Start of the current load, used for the elapsed time logged in showWebview.
     */
    private long loadStartTime;

    /**
     * 超时：不允许重试时关闭，预加载未完成时转线上再加载一次
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (!timeoutReload) {
                onDestroy();
                return;
            }
            // In any other case the timeout does nothing, and the overlay stays until showWebview
            // or closeH5Page runs.
            if (webView != null && cacheManager.isPreload() && !isLoadComplete) {
                LCH5Log.log("load timeout: 转线上");
                // Mode 0 does not arm the timeout in loadUrl_, so this retry happens at most once
                // per loadUrl.
                mCurrentMode = 0;
                loadUrl_(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };

    public NewCommonH5Pager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, boolean isPlayBack) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        this.isPlayBack = isPlayBack;
        try {
            // A missing or non-numeric property falls back to 10 seconds.
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(523, "h5TimeoutMS"));
        } catch (Exception e) {
            h5TimeoutMS = 10 * 1000;
        }
        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);
        initView();
    }

    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_live_common_h5, null);
        rlRootCommonH5 = mView.findViewById(R.id.rl_root_common_h5);
        webviewContainer = mView.findViewById(R.id.live_business_live_commonh5_webview_container);
        // The layout's own loading container stays hidden; LiveLoadingManager shows the loading
        // state instead.
        mView.findViewById(R.id.live_business_rl_webView_loading_container).setVisibility(View.GONE);
        refreshView = mView.findViewById(R.id.live_business_live_commonh5_refresh);
        colseView = mView.findViewById(R.id.live_business_live_commonh5_close);
        refreshView.setOnClickListener(this);
        colseView.setOnClickListener(this);
        return mView;
    }

    /**
     * Must run before loadUrl, because it builds mUrlParameters; interactId and urlparmas are
     * assigned first since getUrlBaseSufix reads them.
     */
    public void setData(JSONObject properties) {
        showBack = properties.optBoolean("showBack", true);
        hideRefresh = properties.optBoolean("hideRefresh", false);
        mInteractionId = properties.optString("interactId");
        mH5Url = properties.optString("h5Url");
        mH5type = properties.optInt("h5Type");
        // optInt gives 0 when ratio is absent, replacing the default of 2.
        mRatio = properties.optInt("ratio");
        showLoad = properties.optBoolean("showLoad", true);
        urlparmas = properties.optJSONObject("urlparmas");
        modeChangeClose = properties.optBoolean("modeChangeClose", true);
        extraUrlArgs = properties.optJSONObject("extraUrlArgs");
        refreshView.setVisibility(hideRefresh ? View.GONE : View.VISIBLE);
        colseView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        mUrlParameters = getUrlBaseSufix(mH5Url);
    }

    public void setBaseSubBll(NewBaseSubBll baseSubBll) {
        this.baseSubBll = baseSubBll;
    }

    public void setHasLoadComplete(boolean isComplete) {
        this.hasLoadComplete = isComplete;
    }

    public void setTimeoutReload(boolean reload) {
        this.timeoutReload = reload;
    }

    /**
     * 按层级加到直播间，铺满
     */
    public void setLevel(LiveVideoLevel level) {
        this.level = level;
        // Adds the view only once; later calls just change the layer used for the loading overlay.
        if (mView.getParent() == null) {
            liveViewAction.addView(level, mView, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setWebBackgroundColor(String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            // Color.parseColor throws IllegalArgumentException on an unknown colour string; an
            // empty or null string is ignored.
            rlRootCommonH5.setBackgroundColor(Color.parseColor(colorString));
        }
    }

    /**
     * Builds the query string appended to the page url, and sets cookies for the room's ids as a
     * side effect. Each default parameter is skipped when its name appears anywhere in the url as
     * a plain substring: a url already holding planId=9 gets no second planId.
     */
    private String getUrlBaseSufix(String url) {
        String appVersion = AppUtils.getAppVersionName(mContext);
        String stuId = liveGetInfo.getStuId();
        String classId = liveGetInfo.getStudentLiveInfo().getClassId();
        String courseId = liveGetInfo.getStudentLiveInfo().getCourseId();
        // First subject id, or empty when there are none.
        String subject = liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0 ? liveGetInfo.getSubjectIds()[0] : "";
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".liveclass.example", "stuCouId=" + liveGetInfo.getStuCouId());
        cookieManager.setCookie(".liveclass.example", "planId=" + liveGetInfo.getId());
        cookieManager.setCookie(".liveclass.example", "stuId=" + stuId);
        cookieManager.setCookie(".liveclass.example", "interactionId=" + mInteractionId);
        // Starts with cw_platform, which is always present, so every later pair begins with an
        // ampersand.
        String params = "cw_platform=android" + (url.contains("currentVersion") ? "" : ("&currentVersion=" + appVersion))
                + (url.contains("stuId") ? "" : ("&stuId=" + stuId))
                + (url.contains("planId") ? "" : ("&planId=" + liveGetInfo.getId()))
                + (url.contains("courseId") ? "" : ("&courseId=" + courseId))
                + (url.contains("classId") ? "" : ("&classId=" + classId))
                + (url.contains("isPlayback") ? "" : ("&isPlayback=" + (isPlayBack ? "1" : "0")))
                + (url.contains("coachId") ? "" : ("&coachId=" + liveGetInfo.getTeacherId()))
                + (url.contains("stuCouId") ? "" : ("&stuCouId=" + liveGetInfo.getStuCouId()))
                + (url.contains("bizId") ? "" : ("&bizId=" + liveGetInfo.getBizId()))
                + (url.contains("interactionId") ? "" : ("&interactionId=" + mInteractionId))
                + (url.contains("switch-grade") ? "" : ("&switch-grade=" + liveGetInfo.getGrade()))
                + (url.contains("switch-subject") ? "" : ("&switch-subject=" + subject));
        if (urlparmas != null) {
            Iterator<String> keys = urlparmas.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Extra urlparmas keys get the same substring check and are added in the
                // JSONObject's key order.
                if (!url.contains(key)) {
                    params += "&" + key + "=" + urlparmas.opt(key);
                }
            }
        }
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            reLoad();
        }
        if (v.getId() == R.id.live_business_live_commonh5_close) {
            // The close button only delegates; with no sub-business nothing closes.
            onUserBackPressed();
        }
    }

    @Override
    public boolean onUserBackPressed() {
        if (baseSubBll != null) {
            return baseSubBll.onUserBackPressed();
        }
        return false;
    }

    public void loadUrl(String url) {
        // The web view is created even for an empty url; then nothing loads, but isOpen still
        // becomes true.
        createWebView();
        if (!TextUtils.isEmpty(url)) {
            // Joins with & if the url already has a query, else with ?.
            mCurrrentUrl = url + (url.contains("?") ? "&" : "?") + mUrlParameters;
            mCurrentMode = 1;
            loadUrl_(mCurrentMode, mCurrrentUrl, false);
        }
        isOpen = true;
    }

    public void reLoad() {
        // A null url with reload true makes loadUrl_ load mCurrrentUrl in the current mode.
        loadUrl_(mCurrentMode, null, true);
    }

    private void loadUrl_(int mode, String url, boolean reload) {
        // Does nothing before loadUrl has created the web view or after closeH5Page has destroyed
        // it.
        if (webView == null) {
            return;
        }
        isLoadComplete = false;
        // The web view is detached while loading so the old page is not shown; showWebview
        // attaches it again.
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // The overlay needs an Activity; other contexts load without it.
        if (showLoad && mContext instanceof Activity) {
            LiveLoadingManager.newInstance().showLoading((Activity) mContext, NewCommonH5Pager.class, new LiveLoadingEntity(level, (ViewGroup) mView));
        }
        cacheManager.loadUrl(mode);
        webView.loadUrl(reload ? mCurrrentUrl : url);
        LCH5Log.log("webview load url: " + (reload ? mCurrrentUrl : url) + ", mode=" + mode);
        loadStartTime = System.currentTimeMillis();
        NewSnoLog.sno101(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, reload);
        // Only mode 1 arms the timeout, and any pending timeout is removed before it is posted
        // again.
        if (mCurrentMode == 1) {
            removeCallbacks(loadingTimeout);
            postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    private void createWebView() {
        // Built once per open; closeH5Page nulls it, so the next loadUrl builds a fresh one.
        if (webView == null) {
            webView = new CacheWebView(mContext);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setWebViewClient(new MyWebViewClient());
            // Both bridges send their messages into postMessageRunnable.
            jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
                @Override
                public void postMessage(String from, JSONObject json, String origin) {
                    postMessageRunnable(from, json, origin);
                }
            });
            webView.addJavascriptInterface(jsProvider, "xesApp");
            // WXJsBridge needs an Activity; with any other context jsBridgeApi stays null and the
            // sub-business receives null.
            if (mContext instanceof Activity) {
                jsBridgeApi = new NewCommonH5JsBridgeApi((Activity) mContext, webView, new NewCommonH5JsBridgeApi.OnMessage() {
                    @Override
                    public void postMessage(String where, JSONObject message, String origin) {
                        postMessageRunnable(where, message, origin);
                    }
                });
                TalJsBridge.createHolder(webView).inject(jsBridgeApi, "WXJsBridge");
            }
            // Sub-business hooks run only here, at creation, so setBaseSubBll must come before
            // loadUrl.
            if (baseSubBll != null) {
                baseSubBll.onWebViewCreate(webView, jsProvider);
                baseSubBll.setJsBridgeApi(jsBridgeApi);
            }
        }
    }

    /**
     * H5 发来的消息，先处理通用的，再交给子业务
     */
    private void postMessageRunnable(final String where, final JSONObject message, final String origin) {
        LCH5Log.log("postMessage(h5----->android): " + message);
        // Handling is queued with post rather than run inside the bridge callback.
        post(new Runnable() {
            @Override
            public void run() {
                String type = message.optString("type");
                if ("loadComplete".equals(type)) {
                    isLoadComplete = true;
                    // With hasLoadComplete false, onPageFinished has already shown the web view,
                    // so only the flag changes.
                    if (hasLoadComplete) {
                        showWebview();
                    }
                } else if ("closeWebview".equals(type)) {
                    // After this the sub-business step below is skipped, because closeH5Page has
                    // set baseSubBll to null.
                    onDestroy();
                } else if ("getConfigData".equals(type)) {
                    postConfigData(extraUrlArgs);
                } else if ("commonAction".equals(type)) {
                    JSONObject data = message.optJSONObject("data");
                    if (data != null) {
                        EventBus.getDefault().post(new CommonH5ActionEvent(data.optString("action"), mH5Url, data.toString()));
                    }
                }
                // Every other message reaches the sub-business after the generic handling,
                // including the ones handled above.
                if (baseSubBll != null) {
                    baseSubBll.onMessageFromH5(where, message, origin);
                }
            }
        });
    }

    /**
     * 把附加参数发给 H5，后续 getConfigData 也带上
     */
    public void postConfigData(JSONObject config) {
        try {
            JSONObject data = new JSONObject();
            // A null config sends an empty data object and keeps the stored extraUrlArgs.
            if (config != null) {
                data.put("extraUrlArgs", config);
                extraUrlArgs = config;
            }
            JSONObject object = new JSONObject();
            object.put("type", "onRecdConfigData");
            object.put("data", data);
            sendToH5(object, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWebview() {
        // Cancels the timeout so a page that has finished is not reloaded or closed.
        removeCallbacks(loadingTimeout);
        if (webView != null && webView.getParent() == null) {
            // Index 0 places it beneath any other children of the container.
            webviewContainer.addView(webView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        LiveLoadingManager.newInstance().hideLoading(NewCommonH5Pager.class);
        NewSnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true, cacheManager.isPreload(),
                System.currentTimeMillis() - loadStartTime, "", cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    /**
     * 收题：forceClose 时关闭，否则通知已加载的 H5 收题，未加载完成的直接关闭
     */
    public void handlePubFalse(JSONObject data) {
        if (webView == null || data == null) {
            return;
        }
        // forceClose defaults to true, so data without the key closes the popup.
        if (data.optBoolean("forceClose", true)) {
            onDestroy();
            return;
        }
        if (baseSubBll != null) {
            baseSubBll.onForceResult();
        }
        // A page that has not reported loadComplete cannot be told the result, so it is closed
        // instead.
        if (isLoadComplete) {
            JSONObject forceResult = new JSONObject();
            try {
                forceResult.put("type", "forceResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendToH5(forceResult, "*");
        } else {
            closeH5Page();
        }
    }

    public void closeH5Page() {
        // Each step checks its own state, so a repeat call only hides the overlay again and
        // invokes callBackClose again.
        removeCallbacks(loadingTimeout);
        LiveLoadingManager.newInstance().hideLoading(NewCommonH5Pager.class);
        if (webView != null) {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        if (mView.getParent() != null) {
            liveViewAction.removeView(mView);
        }
        if (baseSubBll != null) {
            baseSubBll.onDestory();
            baseSubBll = null;
        }
        isOpen = false;
        if (callBack != null) {
            callBack.callBackClose(mH5Url);
        }
    }

    public void modeChange() {
        if (modeChangeClose) {
            closeH5Page();
        }
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    public boolean getIsPlayBack() {
        return isPlayBack;
    }

    public void sendToH5(JSONObject jsonObject, String sendOrigin) {
        // Dropped when no web view has been created yet.
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(jsonObject, sendOrigin);
        }
    }

    @Override
    public void onDestroy() {
        // Runs the base teardown first, then closeH5Page.
        super.onDestroy();
        closeH5Page();
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {
        void callBackClose(String url);
    }

    /**
     * Shows the web view on onPageFinished when hasLoadComplete is false, and lets the cache
     * manager answer requests first.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        MyWebViewClient() {
            super(NewCommonH5Pager.this.TAG);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!hasLoadComplete) {
                showWebview();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Falls back to the default handling when the cache manager returns null.
            WebResourceResponse response = cacheManager.shouldInterceptRequest(view, request.getUrl().toString());
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }
    }
}
