/*
 * Hosts an HTML5 interactive page inside a live-room plugin view. setData reads the page options,
 * writes the session identifiers as cookies and builds a query suffix. loadUrl then creates the
 * WebView lazily on the main thread, and loadUrl_ drives each load through LCH5CacheManager. Both
 * JavaScript bridges hand page messages to postMessageRunnable, which switches on the "type" field
 * and then forwards every message to the optional NewBaseSubBll. The WebView stays detached behind
 * a loading overlay until showWebview attaches it. A timer armed for mode-1 loads either retries
 * in mode 0 or closes the page, and closeH5Page tears everything down and reports the close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.base.live.framework.event.ActivityResultEvent;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LCH5CacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event.CommonH5EventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommonH5Pager extends BaseLivePluginView implements View.OnClickListener {
    /**
     * Passed to startActivityForResult by both file-chooser overloads and matched again in
     * onActivityResultEvent, so the two must stay equal.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;
    /**
     * Set true once loadUrl's posted task has run, even for an empty URL, and set false by
     * closeH5Page.
     */
    public boolean isOpen;
    protected String TAG = getClass().getSimpleName();
    private RelativeLayout rlRootCommonH5;
    private JSONObject urlparmas;
    private RelativeLayout webviewContainer;
    private CacheWebView webView;
    private View loadingView;
    private View refreshView;
    private View colseView;
    private boolean isClick;
    public String mH5Url;
    public int mH5type;
    private LiveCommonH5JsProvider jsProvider;
    private NewCommonH5JsBridgeApi jsBridgeApi;
    private String mInteractionId;
    private String mH5Tag;
    /**
     * 1 fits the WebView container to the "ppt" anchor rect and 2 fills the whole view. setData
     * overwrites this with optInt, which yields 0 when "ratio" is absent, and setPageRatio ignores
     * 0.
     */
    private int mRatio = 2;
    public boolean hideRefresh;
    public boolean hideBack;
    public boolean showBack = true;
    /**
     * Computed once in setData from mH5Url and appended to the URL passed to loadUrl.
     */
    private String mUrlParameters;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String coachId;
    private String stuId;
    private String planId;
    private int bizId;
    private int pattern;
    private String appVersion;
    private String subject;
    private int grade;
    private NewBaseSubBll baseSubBll;
    private JSONObject extraUrlArgs;
    /**
     * When true, every loadUrl_ shows the shared loading overlay, which only showWebview hides
     * again.
     */
    private boolean showLoad = true;
    /**
     * Read by modeChange: true closes the page when the live mode changes.
     */
    private boolean modeChangeClose = true;
    private CallBack callBack;
    /**
     * Handed to the cache manager on each load. loadUrl sets 1, the only value that arms
     * loadingTimeout, and the timeout fallback sets 0, so a retried load is never timed again.
     */
    private int mCurrentMode = 1;
    /**
     * Full URL including the query suffix. It is kept so the refresh button and reLoad can load it
     * again, since they pass a null url to loadUrl_.
     */
    private String mCurrrentUrl;
    private LCH5CacheManager cacheManager;
    private long loadStartTime;
    private long loadSuccessTime;
    /**
     * Reset to false at the start of each loadUrl_ and set true by the page's "loadComplete"
     * message. It decides whether the timeout retries and how handlePubFalse ends a forced submit.
     */
    private boolean isLoadComplete;
    /**
     * Milliseconds before a mode-1 load counts as timed out; the constructor can override it from
     * module config.
     */
    private int h5TimeoutMS = 10000;
    private DLLoggerToDebug mDLLoggerToDebug;
    /**
     * Posted by loadUrl_ for mode-1 loads and removed by showWebview and closeH5Page, so it only
     * fires while a page is still loading.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            // With retrying disabled, a timed-out load closes the whole page through onDestroy.
            if (!timeoutReload) {
                onDestroy();
                return;
            }
            // The fallback reloads the same URL in mode 0 only when the cache manager reports a
            // preload and the page has not signalled completion. Because mode 0 does not re-arm
            // the timer, each loadUrl gets at most one fallback.
            if ((webView != null) && cacheManager != null && cacheManager.isPreload() && !isLoadComplete) {
                mDLLoggerToDebug.d("load timeout: 转线上");
                mCurrentMode = 0;
                loadUrl_(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };
    /**
     * Pending file-chooser result, held from onShowFileChooser until onActivityResultEvent answers
     * it or a newer chooser request replaces it.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private ILiveRoomProvider mILiveRoomProvider;
    public BaseLivePluginDriver mBaseLivePluginDriver;
    private boolean isPlayBack;
    /**
     * True means the WebView is attached only when the page posts "loadComplete"; false means
     * onPageFinished attaches it.
     */
    private boolean hasLoadComplete;
    /**
     * Chooses what loadingTimeout does: true retries in mode 0, false closes the page.
     */
    private boolean timeoutReload;

    public NewCommonH5Pager(Context context, ILiveRoomProvider mILiveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, boolean isPlayBack) {
        super(context);
        this.mILiveRoomProvider = mILiveRoomProvider;
        this.mBaseLivePluginDriver = baseLivePluginDriver;
        this.isPlayBack = isPlayBack;
        //获取配置信息
        String moduleStr = mILiveRoomProvider.getModule("112");
        if (null != moduleStr) {
            try {
                h5TimeoutMS = Integer.parseInt(new JSONObject(moduleStr).getString("h5TimeoutMS"));
            } catch (JSONException e) {
                e.printStackTrace();
                h5TimeoutMS = 10000;
            }
        }
        // 默认
        hasLoadComplete = true;
        timeoutReload = true;

        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);
        mDLLoggerToDebug = new DLLoggerToDebug(mILiveRoomProvider.getDLLogger(), LCH5Config.TAG);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_live_common_h5;
    }

    @Override
    public void initViews() {
        // The in-layout loading container starts hidden; progress is shown through
        // LiveLoadingManager in loadUrl_.
        rlRootCommonH5 = (RelativeLayout) findViewById(R.id.rl_root_common_h5);
        webviewContainer = (RelativeLayout) findViewById(R.id.live_business_live_commonh5_webview_container);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        loadingView.setVisibility(View.GONE);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);
        colseView = findViewById(R.id.live_business_live_commonh5_close);
        refreshView.setOnClickListener(this);
        colseView.setOnClickListener(this);
    }

    /**
     * Must run before loadUrl, because loadUrl appends the suffix built here. initCookie runs
     * before getUrlBaseSufix since it fills the identifiers the suffix reads; otherwise they would
     * be appended as "null". initCookie also registers this object with EventBus, which does not
     * accept the same subscriber twice, so call this once per instance.
     */
    public void setData(JSONObject mLiveProvider) {
        showBack = mLiveProvider.optBoolean("showBack", true);
        hideBack = mLiveProvider.optBoolean("hideBack", false);
        hideRefresh = mLiveProvider.optBoolean("hideRefresh", false);
        setButtonVisible();
        mInteractionId = mLiveProvider.optString("interactId");
        mH5Tag = mLiveProvider.optString("h5Tag");
        mH5Url = mLiveProvider.optString("h5Url");
        mH5type = mLiveProvider.optInt("h5Type");
        // optInt gives 0 for a missing "ratio", which leaves the layout as inflated.
        mRatio = mLiveProvider.optInt("ratio");
        showLoad = mLiveProvider.optBoolean("showLoad", true);
        // Read before initCookie and getUrlBaseSufix because both copy these entries, into cookies
        // and into the query suffix.
        urlparmas = mLiveProvider.optJSONObject("urlparmas");
        modeChangeClose = mLiveProvider.optBoolean("modeChangeClose", true);
        extraUrlArgs = mLiveProvider.optJSONObject("extraUrlArgs");
        initCookie();
        mUrlParameters = getUrlBaseSufix(mH5Url);
    }

    public void setButtonVisible() {
        // Runs on the view's message queue. Close is hidden when hideBack is true or showBack is
        // false, so either flag alone removes it.
        post(new Runnable() {
            @Override
            public void run() {
                refreshView.setVisibility(hideRefresh ? View.GONE : View.VISIBLE);
                colseView.setVisibility((hideBack || !showBack) ? View.GONE : View.VISIBLE);
            }
        });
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

    public void setLevel(int level){
        // Level 0 adds the view under the name "commonH5"; any other level uses addViewByLevel.
        // Both cover the "all" region.
        LiveViewRegion liveViewRegion = new LiveViewRegion("all");
            if (level == 0) {
                mILiveRoomProvider.addView(mBaseLivePluginDriver, this, "commonH5", liveViewRegion);
            } else {
                mILiveRoomProvider.addViewByLevel(mBaseLivePluginDriver, this, level, liveViewRegion);
            }

    }

    public void setWebBackgroundColor(String colorString) {
        // colorString must be a format Color.parseColor accepts, such as "#RRGGBB"; otherwise it
        // throws IllegalArgumentException.
        if (rlRootCommonH5 != null && !TextUtils.isEmpty(colorString)) {
            rlRootCommonH5.setBackgroundColor(Color.parseColor(colorString));
        }
    }

    // 1-showRect；2-background
    private void setPageRatio(int ratio) {
        // Margins are only applied once initViews has found the container; any ratio other than 1
        // or 2 changes nothing.
        if (webviewContainer == null) {
            return;
        }
        if (ratio == 2) {
            RelativeLayout.LayoutParams webViewContainerLayoutParams = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            if (webViewContainerLayoutParams != null) {
                webViewContainerLayoutParams.leftMargin = 0;
                webViewContainerLayoutParams.topMargin = 0;
                webViewContainerLayoutParams.rightMargin = 0;
                webViewContainerLayoutParams.bottomMargin = 0;
                webviewContainer.requestLayout();
            }
        } else if (ratio == 1) {
            RelativeLayout.LayoutParams webViewContainerLayoutParams = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            // Margins inset the container to the ppt rect inside the full rect, so both rects must
            // share one coordinate space. Example: all (0,0,1920,1080) and ppt (240,0,1680,1080)
            // give left 240, top 0, right 240, bottom 0.
            Rect pptRect = mILiveRoomProvider.getAnchorPointViewRect("ppt");
            Rect allRect = mILiveRoomProvider.getAnchorPointViewRect("all");
            if (webViewContainerLayoutParams != null) {
                webViewContainerLayoutParams.leftMargin = pptRect.left;
                webViewContainerLayoutParams.topMargin = pptRect.top;
                webViewContainerLayoutParams.rightMargin = allRect.right - pptRect.right;
                webViewContainerLayoutParams.bottomMargin = allRect.bottom - pptRect.bottom;
                webviewContainer.requestLayout();
            }
        }
    }

    /**
     * Fills the identifier fields from the room's data storage and writes each one as a cookie, so
     * the page can read them as well as the query parameters. The EventBus registration at the end
     * happens even when the provider is null.
     */
    private void initCookie() {
        if (mILiveRoomProvider != null) {
            appVersion = AppUtils.getAppVersionName(mContext);
            stuId = mILiveRoomProvider.getDataStorage().getUserInfo().getId();
            bizId = mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId();
            stuCouId = mILiveRoomProvider.getDataStorage().getPlanInfo().getStuCouId();
            // The empty-string prefix turns the numeric class and course ids into strings for
            // cookies, URL and config data.
            classId = "" + mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            courseId = "" + mILiveRoomProvider.getDataStorage().getCourseInfo().getCourseId();
            coachId = mILiveRoomProvider.getDataStorage().getCounselorInfo().getId();
            planId = mILiveRoomProvider.getDataStorage().getPlanInfo().getId();
            String mainTeacherId = mILiveRoomProvider.getDataStorage().getTeacherInfo().getId();
            grade = mILiveRoomProvider.getDataStorage().getPlanInfo().getGrade();
            // subject stays null when the plan has no subject ids, so its cookie and query value
            // become "null".
            if (mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds() != null
                    && mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds().length > 0) {
                subject = mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds()[0];
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".live-classroom.example", "stuCouId=" + stuCouId);
            cookieManager.setCookie(".live-classroom.example", "classId=" + classId);
            cookieManager.setCookie(".live-classroom.example", "courseId=" + courseId);
            cookieManager.setCookie(".live-classroom.example", "planId=" + planId);
            cookieManager.setCookie(".live-classroom.example", "pattern=" + pattern);
            cookieManager.setCookie(".live-classroom.example", "bizId=" + bizId);
            cookieManager.setCookie(".live-classroom.example", "stuId=" + stuId);
            cookieManager.setCookie(".live-classroom.example", "currentVersion=" + appVersion);
            cookieManager.setCookie(".live-classroom.example", "isPlayBack=" + (isPlayBack ? "1" : "0"));
            cookieManager.setCookie(".live-classroom.example", "coachId=" + coachId);
            cookieManager.setCookie(".live-classroom.example", "mainTeacherId=" + mainTeacherId);
            cookieManager.setCookie(".live-classroom.example", "interactionId=" + mInteractionId);
            cookieManager.setCookie(".live-classroom.example", "switch-grade=" + grade);
            cookieManager.setCookie(".live-classroom.example", "switch-subject=" + subject);
            cookieManager.setCookie(".live-classroom.example", "teaAvatar=" + mILiveRoomProvider.getDataStorage().getCounselorInfo().getAvatar());
            cookieManager.setCookie(".live-classroom.example", "sTime=" + mILiveRoomProvider.getDataStorage().getPlanInfo().getStartStampTime());
            cookieManager.setCookie(".live-classroom.example", "eTime=" + mILiveRoomProvider.getDataStorage().getPlanInfo().getEndStampTime());
            cookieManager.setCookie(".live-classroom.example", "sysTimeOffset=" + mILiveRoomProvider.getDataStorage().getRoomData().getTimeOffset());
            // Each extra entry becomes one more cookie, its value converted with string
            // concatenation; a failing key is skipped and the rest still apply.
            if (urlparmas != null) {
                Iterator<?> keys = urlparmas.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    try {
                        String param = urlparmas.get(key) + "";
                        cookieManager.setCookie(".live-classroom.example", key + "=" + param);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Refresh reloads in the current mode with a null url, relying on mCurrrentUrl. Close sets
     * isClick first so the close event reports a user click. The tracking call runs for every
     * click.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.live_business_live_commonh5_refresh) {
            mDLLoggerToDebug.d("user refresh");
            loadUrl_(mCurrentMode, null, true);
        }
        if (view.getId() == R.id.live_business_live_commonh5_close) {
            isClick = true;
            onUserBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Closing is left to the sub-business object; with none set, the close button does nothing
     * here. The result is always false.
     */
    public boolean onUserBackPressed() {
        if (baseSubBll != null) {
            baseSubBll.onUserBackPressed();
        }
        return false;
    }

    /**
     * Runs on the main handler because it creates and drives the WebView. Example: url "a?x=1"
     * becomes "a?x=1&" plus the suffix, and "a" becomes "a?" plus the suffix.
     */
    public void loadUrl(final String url) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                createWorkSpaceView();
                if (!TextUtils.isEmpty(url)) {
                    mDLLoggerToDebug.d("ratio = " + mRatio);
                    setPageRatio(mRatio);
                    if (url.contains("?")) {
                        mCurrrentUrl = url + "&" + mUrlParameters;
                    } else {
                        mCurrrentUrl = url + "?" + mUrlParameters;
                    }
                    // Mode 1 is the mode that arms loadingTimeout inside loadUrl_.
                    mCurrentMode = 1;
                    loadUrl_(mCurrentMode, mCurrrentUrl, false);
                }
                isOpen = true;
            }
        });
    }

    /**
     * Same path as the refresh button: reloads mCurrrentUrl in the current mode with the cache
     * cleared.
     */
    public void reLoad() {
        loadUrl_(mCurrentMode, null, true);
    }

    private void loadUrl_(int mode, String url, boolean isReLoad) {
        // Does nothing until createWorkSpaceView has built the WebView, or after release has
        // cleared it.
        if (webView == null) {
            return;
        }
        isLoadComplete = false;
        // Blanks the old page and detaches the WebView, so stale content never shows; showWebview
        // re-attaches it once the new load is complete.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        if (showLoad) {
            // The loading entity is tied to viewLevelTag and this view. The cast requires an
            // Activity context.
            LiveLoadingManager.newInstance().showLoading((Activity) mContext, this.getClass(), new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
        }
        // The mode is handed to the cache manager before any request goes out, because
        // MyWebViewClient.shouldInterceptRequest asks the same manager about every resource.
        cacheManager.loadUrl(mode);

        // A reload switches to the NORMAL cache strategy and clears the cache. If the WebView has
        // no real page, it loads mCurrrentUrl; otherwise it reloads the current page. The logged
        // url may be null here.
        if (isReLoad) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                mDLLoggerToDebug.d("webview load url: " + url + ", mode=" + mode);
            } else {
                webView.reload();
                mDLLoggerToDebug.d("webview reload url: " + webView.getUrl() + ", mode=" + mode);
            }
        } else {
            webView.loadUrl(url);
            mDLLoggerToDebug.d("webview load url: " + url + ", mode=" + mode);
        }

        // The reload flag is passed on to the load-start statistic.
        beginLoadLog(isReLoad);
        // Restarting the timer means only the latest mode-1 load can time out.
        if (mCurrentMode == 1) {
            removeCallbacks(loadingTimeout);
            postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    private void createWorkSpaceView() {
        // Builds the WebView only once, with a transparent background. Both bridges, "xesApp" and
        // "WXJsBridge", deliver into postMessageRunnable. baseSubBll must be set before loadUrl's
        // task runs, or it never receives onWebViewCreate and the bridge API.
        if (this.webView == null) {
            this.webView = new CacheWebView(mContext);
            this.webView.setBackgroundColor(0);
            this.webView.getBackground().setAlpha(0);
            this.webView.setWebViewClient(new MyWebViewClient());
            this.webView.setWebChromeClient(new MyWebChromeClient());
            this.jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5MessageImpl());
            this.webView.addJavascriptInterface(jsProvider, "xesApp");
            this.jsBridgeApi = new NewCommonH5JsBridgeApi((Activity) this.mContext, this.webView, new LiveCommonH5NewMessageImpl());
            TalJsBridge.createHolder(webView).inject(jsBridgeApi, "WXJsBridge");
            if (AppConfig.DEBUG) {
                mDLLoggerToDebug.d("webview open debug");
                CacheWebView.setWebContentsDebuggingEnabled(true);
            }
            if (baseSubBll != null) {
                baseSubBll.onWebViewCreate(webView, jsProvider);
                baseSubBll.setJsBridgeApi(jsBridgeApi);
            }
        }
    }

    private void addWebView() {
        // The parent check keeps repeated showWebview calls from adding the view twice. Index 0
        // places it beneath the container's other children.
        if ((webView != null) && (webView.getParent() == null)) {
            webviewContainer.addView(webView, 0,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void handlePubFalse(JSONObject data) {
        // Handles a forced submit. "forceClose" defaults to true, which destroys the page.
        // Otherwise the sub-business object is notified, and a loaded page is asked to submit
        // through a "forceResult" message, while a page still loading is closed at once.
        if (webView == null) {
            return;
        }
        if (data != null) {
            boolean isDestroy = data.optBoolean("forceClose", true);
            if (isDestroy) {
                onDestroy();
            } else {
                if (baseSubBll != null) {
                    baseSubBll.onForceResult();
                }
                if (isLoadComplete) {
                    JSONObject sendNonSync = new JSONObject();
                    try {
                        sendNonSync.put("type", "forceResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String origin = "*";
                    sendToH5(sendNonSync, origin);
                    mDLLoggerToDebug.d("通知H5收题：" + sendNonSync);
                } else {
                    closeH5Page();
                    mDLLoggerToDebug.d("直接收题(未加载完成)");
                }
            }
        }
    }

    private void onLoadComplete() {
        // Broadcasts completion with the URL, interaction id, tag and whether the user clicked
        // close.
        CommonH5EventBridge.loadCompleteCommonH5(getClass(), mH5Url, mInteractionId, mH5Tag, isClick);
    }

    public void closeH5Page() {
        // Order matters. The timer is cancelled first so it cannot fire on a torn-down page. Then
        // the WebView is destroyed and the view removed, and baseSubBll is destroyed and nulled so
        // later messages no longer reach it. Finally the callback and close event report mH5Url.
        removeCallbacks(loadingTimeout);
        release();
        mILiveRoomProvider.removeView(this);
        if (baseSubBll != null) {
            baseSubBll.onDestroy();
            baseSubBll = null;
        }
        isOpen = false;
        if (callBack != null) {
            callBack.callBackClose(mH5Url);
        }
        //派发关闭事件
        CommonH5EventBridge.destroyCommonH5(getClass(), mH5Url, mInteractionId, mH5Tag, isClick);
    }

    public void modeChange() {
        // Only closes when setData left modeChangeClose true, which is its default.
        if (modeChangeClose) {
            closeH5Page();
        }
    }

    private void release() {
        // Any exception from tearing down the WebView is logged and swallowed. Setting webView to
        // null turns later loadUrl_ and handlePubFalse calls into no-ops.
        try {
            if (webView != null) {
                webView.clearHistory();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
                mDLLoggerToDebug.d("webview destroy");
            }
        } catch (Exception e) {
            e.printStackTrace();
            mDLLoggerToDebug.e("webview destroy error", e);
        }
    }

    /**
     * Each parameter is added only if its name does not occur in the URL. This is a substring
     * test, so a name appearing anywhere in the URL, even inside another value, counts as present.
     * Example: h5Url "q?stuId=5" yields "cw_platform=android&currentVersion=<appVersion>&planId=…"
     * with no stuId. The timestamp makes each built URL different. h5Url must not be null.
     */
    private String getUrlBaseSufix(String h5Url) {
        // Keys from urlparmas use the same substring test, so an extra key whose name already
        // appears anywhere in the URL is dropped. Values are appended as they are, without URL
        // encoding.
        String suffix = (h5Url.contains("currentVersion") ? "cw_platform=android" : "cw_platform=android&currentVersion=" + appVersion);
        if (!h5Url.contains("stuId")) {
            suffix += "&stuId=" + stuId;
        }
        if (!h5Url.contains("planId")) {
            suffix += "&planId=" + planId;
        }
        if (!h5Url.contains("courseId")) {
            suffix += "&courseId=" + courseId;
        }
        if (!h5Url.contains("classId")) {
            suffix += "&classId=" + classId;
        }
        if (!h5Url.contains("isPlayback")) {
            suffix += "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!h5Url.contains("coachId")) {
            suffix += "&coachId=" + coachId;
        }
        if (!h5Url.contains("stuCouId")) {
            suffix += "&stuCouId=" + stuCouId;
        }
        if (!h5Url.contains("bizId")) {
            suffix += "&bizId=" + bizId;
        }
        if (!h5Url.contains("interactionId")) {
            suffix += "&interactionId=" + mInteractionId;
        }
        if (!h5Url.contains("switch-grade")) {
            suffix += "&switch-grade=" + grade;
        }
        if (!h5Url.contains("switch-subject")) {
            suffix += "&switch-subject=" + subject;
        }
        if (!h5Url.contains("timestamp")) {
            suffix += "&timestamp=" + System.currentTimeMillis();
        }
        if (urlparmas != null) {
            Iterator<?> keys = urlparmas.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                if (!h5Url.contains(key)) {
                    try {
                        suffix += "&" + key + "=" + urlparmas.get(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return suffix;
    }


    public String getInteractionId() {
        return mInteractionId;
    }

    public boolean getIsPlayBack() {
        return isPlayBack;
    }

    public String getH5Url() {
        return mH5Url;
    }

    public String getH5Tag() {
        return mH5Tag;
    }

    /**
     * Logs on the calling bridge thread, then handles the message on the main thread, since most
     * branches touch views. Types not listed here reach only the sub-business object. Any
     * exception is reported and stops handling of that one message.
     */
    private void postMessageRunnable(final String where, final JSONObject message, final String origin) {
        mDLLoggerToDebug.d("postMessage(h5----->android): " + message);
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String type = message.optString("type");
                    if ("loadComplete".equals(type)) {
                        // Set even when hasLoadComplete is false; in that case onPageFinished has
                        // already attached the WebView.
                        isLoadComplete = true;
                        if (hasLoadComplete) {
                            showWebview();
                        }
                        onLoadComplete();
                    } else if ("closeWebview".equals(type)) {
                        onDestroy();
                    } else if ("ratio".equals(type)) {
                        if (message.has("data")) {
                            if (message.optJSONObject("data") != null) {
                                String ratio = message.optJSONObject("data").optString("ratio");
                                if ("1".equals(ratio)) {
                                    mRatio = 1;
                                    setPageRatio(mRatio);
                                } else if ("2".equals(ratio)) {
                                    mRatio = 2;
                                    setPageRatio(mRatio);
                                }
                            }
                        }
                    } else if ("hideRefresh".equals(type)) {
                        // Hidden defaults to false, so a data object without "hidden" shows the
                        // refresh button again.
                        JSONObject data = message.optJSONObject("data");
                        if (data != null) {
                            boolean hidden = data.optBoolean("hidden", false);
                            refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                    } else if ("hideBack".equals(type)) {
                        JSONObject data = message.optJSONObject("data");
                        if (data != null) {
                            boolean hidden = data.optBoolean("hidden", false);
                            colseView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                        }
                    } else if ("gold".equals(type)) {
                        JSONObject data = message.optJSONObject("data");
                        if (data != null) {
                            // Only a positive count starts the gold animation; 0 or a missing
                            // "num" does nothing.
                            int num = data.optInt("num", 0);
                            if (num > 0) {
                                AchieveEventBridge.achieveGoldFly(getClass(), 112, num);
                            }
                        }
                    } else if ("clickBackHome".equals(type)) {
                        // Leaves through the room provider when there is one, otherwise by
                        // finishing the hosting Activity.
                        if (mILiveRoomProvider != null) {
                            mILiveRoomProvider.backLiveRoom();
                        } else if (mContext != null) {
                            ((Activity) mContext).finish();
                        }
                    } else if ("pushSnoLog".equals(type)) {
                        // 推送sno统计
                        pushSnoLog(message);
                    } else if ("getConfigData".equals(type)) {
                        getConfigData();
                    } else if ("commonAction".equals(type)) {
                        sendCommonH5ActionEvent(message);
                    }
                    // Every message, including those handled above, is also forwarded to the
                    // sub-business object with its source and origin.
                    if (baseSubBll != null) {
                        baseSubBll.onMessageFromH5(where, message, origin);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * Sends nothing when the module config is absent. Otherwise it adds the session fields to that
     * config and posts it back as "onRecdConfigData". Grade and subject are keyed switchGrade and
     * switchSubject here, unlike the hyphenated query names.
     */
    private void getConfigData() {
        try {
            JSONObject object = new JSONObject();
            String str = this.mILiveRoomProvider.getModule("523");
            if (str == null) {
                return;
            }
            JSONObject data = new JSONObject(str);
            if (extraUrlArgs != null) {
                data.put("extraUrlArgs", extraUrlArgs);
            }
            data.put("currentVersion", appVersion);
            data.put("stuId", stuId);
            data.put("courseId", courseId);
            data.put("classId", classId);
            data.put("isPlayback", isPlayBack ? "1" : "0");
            data.put("coachId", coachId);
            data.put("stuCouId", stuCouId);
            data.put("bizId", bizId);
            data.put("interactionId", mInteractionId);
            data.put("planId", planId);
            data.put("switchGrade", grade);
            data.put("switchSubject", subject);
            data.put("teachImgUrl", mILiveRoomProvider.getDataStorage().getTeacherInfo().getAvatar());
            data.put("outline", mILiveRoomProvider.getDataStorage().getPlanInfo().getOutlineId());
            data.put("originPlanId", mILiveRoomProvider.getDataStorage().getCourseInfo().getOriPlanId());
            data.put("skinType", mILiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
            object.put("type", "onRecdConfigData");
            object.put("data", data);
            sendToH5(object, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void postConfigData(JSONObject config) {
        // Sends only the given args, or an empty data object when config is null. Storing them
        // lets a later getConfigData include them too.
        try {
            JSONObject object = new JSONObject();
            JSONObject data = new JSONObject();
            if (config != null) {
                data.put("extraUrlArgs", config);
                extraUrlArgs = config;
            }
            object.put("type", "onRecdConfigData");
            object.put("data", data);
            sendToH5(object, "*");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendCommonH5ActionEvent(final JSONObject message) {
        // Forwards the page's "data" object, its "action" string and its full JSON text; a message
        // without data is dropped.
        if (message == null) {
            return;
        }
        JSONObject commonData = message.optJSONObject("data");
        if (commonData == null) {
            return;
        }
        CommonH5EventBridge.sendCommonH5Action(this.getClass(), mH5Url, commonData.optString("action"), commonData.toString());
    }

    private void sendCommonH5CloseEvent() {
        // Builds the same shape as a page "commonAction" message so the close goes out through the
        // same event path, with isClick included.
        try {
            JSONObject parms = new JSONObject();
            parms.put("action", "closeWebview");
            parms.put("isClick", isClick);
            JSONObject commonAction = new JSONObject();
            commonAction.put("data", parms);
            sendCommonH5ActionEvent(commonAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showWebview() {
        // Cancels the timeout, attaches the WebView, hides the overlay and records the
        // load-success statistic, in that order.
        removeCallbacks(loadingTimeout);
        addWebView();
        LiveLoadingManager.newInstance().hideLoading(getClass());
        loadCompleteLog();
    }

    public void sendToH5(JSONObject jsonObject, String sendOrigin) {
        // Does nothing before createWorkSpaceView has created the JS provider.
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(jsonObject, sendOrigin);
        }
    }

    public void onDestroy() {
        // Unregisters from EventBus before closing, which matches the registration made in
        // initCookie.
        EventBus.getDefault().unregister(this);
        closeH5Page();
    }

    /**
     * Runs on the main thread. parseResult turns the result code and Intent into the Uri array the
     * page waits for, and clearing the callback ensures each chooser request is answered once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(ActivityResultEvent event) {
        if (event.getRequestCode() == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(event.getResultCode(), event.getData()));
                mUploadMessageAboveL = null;
            }
        }
    }
    /**
     * 推送sno统计
     *
     * @param message
     */
    private void pushSnoLog(JSONObject message) {
        // urlType 1 logs a page view, 2 a click and 3 a separate log channel; any other value is
        // ignored. The event id comes from logParams' "eventtype". A missing data or logParams
        // object throws inside the try and is reported, not logged.
        try {
            JSONObject data = message.optJSONObject("data");
            int urlType = data.optInt("urlType");
            HashMap logParams = GSONUtil.fromJson(data.optJSONObject("logParams").toString(), HashMap.class);
            String eventId = (String) logParams.get("eventtype");
            switch (urlType) {
                case 1:
                    mILiveRoomProvider.getDLLogger().log2SnoPv(eventId, logParams);
                    break;
                case 2:
                    mILiveRoomProvider.getDLLogger().log2SnoClick(eventId, logParams);
                    break;
                case 3:
                    mILiveRoomProvider.getDLLogger().log2Huatuo(eventId, logParams);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    public void beginLoadLog(boolean isClickClose) {
        // Starts the timing base for both statistic outcomes and a CPU, memory and FPS monitor
        // named "interactQueLoad", which loadCompleteLog ends.
        loadStartTime = System.currentTimeMillis();
        XesMonitorConfig config = new XesMonitorConfig()
                .addCpu()
                .addMem()
                .addFps(getRootView());
        XesMonitor.startMonitor("interactQueLoad", config);
        SnoLog.sno101(mILiveRoomProvider.getDLLogger(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, isClickClose);
    }

    public void loadCompleteLog() {
        loadSuccessTime = System.currentTimeMillis();
        XesMonitorConfig config = new XesMonitorConfig()
                .addCpu()
                .addMem()
                .addFps(getRootView());
        XesMonitor.endMonitor("interactQueLoad", config);

        // Duration is success time minus start time, for example 3500 - 1000 = 2500 ms. The record
        // also carries whether this load was preloaded and the cache manager's load and preload
        // counts.
        SnoLog.sno102(mILiveRoomProvider.getDLLogger(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true, cacheManager.isPreload(), (loadSuccessTime - loadStartTime), "",
                cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    public void loadFailLog(String errorMsg) {
        // Records a failed load with the same duration rule and the error text; the performance
        // monitor started in beginLoadLog is not ended here.
        loadSuccessTime = System.currentTimeMillis();
        SnoLog.sno102(mILiveRoomProvider.getDLLogger(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, false, cacheManager.isPreload(), (loadSuccessTime - loadStartTime), errorMsg,
                cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Implemented by the owner to learn that the page closed; closeH5Page passes it mH5Url.
     */
    public interface CallBack {

        void callBackClose(String url);
    }

    //Js跟android相互通信
    private class LiveCommonH5MessageImpl implements LiveCommonH5JsProvider.OnMessage {

        /**
         * The bridge's type argument arrives in postMessageRunnable as its where argument and is
         * passed on to the sub-business object.
         */
        @Override
        public void postMessage(String type, JSONObject message, String sendOrigin) {
            postMessageRunnable(type, message, sendOrigin);
        }
    }

    private class LiveCommonH5NewMessageImpl implements NewCommonH5JsBridgeApi.OnMessage {

        /**
         * Same routing as the "xesApp" bridge, so both bridges share one message handler.
         */
        @Override
        public void postMessage(String type, JSONObject message, String sendOrigin) {
            postMessageRunnable(type, message, sendOrigin);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        /**
         * Any earlier pending callback is answered with null first so that request is not left
         * waiting. Returning true tells the WebView the app handles the chooser. With a
         * non-Activity context no chooser opens and the callback stays pending until the next
         * request.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            try {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Same flow as the overload above, for the callback type the WebView library's
         * WebChromeClient declares; both store into mUploadMessageAboveL.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Records load failures through loadFailLog and resets the error flag on each page start. None
     * of these failures closes the page.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        private boolean isError = false;

        public MyWebViewClient() {
            super(TAG);
        }

        public boolean isError() {
            return isError;
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            isError = false;
            logger.d("onPageStarted: url = " + s);
        }

        /**
         * With hasLoadComplete false the WebView is shown on page finish, even after an error.
         */
        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (!hasLoadComplete) {
                showWebview();
            }
            logger.d("onPageFinished: isError = " + isError + ", url = " + s);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Resources the cache manager can serve are answered from it; a null answer falls
            // through to the default network load.
            WebResourceResponse resourceResponse = cacheManager.shouldInterceptRequest(view, url);
            if (resourceResponse != null) {
                return resourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            loadFailLog(description);
        }

        /**
         * The error description is logged only when both the error and its description are
         * present.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isError = true;
            try {
                if (null != error) {
                    if (null != error.getDescription()) {
                        loadFailLog(error.getDescription().toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Whether the load proceeds is left to the parent class; this only marks the error and
         * records the failure.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(view, sslErrorHandler, sslError);
            isError = true;
            //设置统计loadfail
            loadFailLog("onReceivedSslError");
        }

        /**
         * Records the crash and then returns whatever the parent class decides.
         */
        @Override
        public boolean onRenderProcessGone(WebView view, WebViewClient.RenderProcessGoneDetail detail) {
            loadFailLog("onRenderProcessGone");
            return super.onRenderProcessGone(view, detail);
        }
    }
}
