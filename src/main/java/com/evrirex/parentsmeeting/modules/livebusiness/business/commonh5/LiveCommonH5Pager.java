/*
 * Hosts an interactive H5 page inside the live room: a pager builds a caching WebView, attaches it
 * to the live view at a layer chosen from the H5 type, and exchanges JSON messages with the page
 * through a JavaScript bridge. Callers need to call setUrlparmas and then setData before loadUrl,
 * because setData builds the query suffix from both. Each load starts with the WebView detached, a
 * loading overlay shown and a timeout armed. The page's "loadComplete" message cancels the timeout
 * and attaches the WebView; if the timeout fires first, it destroys 1v6 pages or reloads preloaded
 * pages in online mode. Student and course identity travels both as cookies and as query
 * parameters, and closeH5Page tears down the WebView, the sub-business object and the dialogs
 * before notifying onPagerClose.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.base.BaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightEvaluateSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.SnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.ActivityResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class LiveCommonH5Pager extends LiveBasePager implements View.OnClickListener {

    /**
     * Created lazily by createWebView and set back to null by release, so a loadUrl after
     * closeH5Page builds a fresh WebView with new clients and a new bridge.
     */
    private CacheWebView webView;
    private View refreshView;
    private View colseView;
    private RelativeLayout webviewContainer;
    private LiveCommonH5Driver driver;
    public int mH5type;
    public String mH5Url;
    /**
     * Pending file-chooser callback from the page. onShowFileChooser fills it, and
     * onActivityResultEvent answers it and clears it, so a given callback is answered once.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    /**
     * Request code that links the chooser's activity result, which arrives over EventBus, back to
     * this pager.
     */
    public final static int FILECHOOSER_REQUESTCODE = 8083;
    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;
    /**
     * Set by loadUrl and cleared by closeH5Page; while it is false, onUserBackPressed does not
     * show the exit confirmation.
     */
    public boolean isOpen;
    /**
     * Full URL with the identity suffix, built in loadUrl. The timeout fallback and the reload
     * paths reuse it, because they pass it or pass null.
     */
    private String mCurrrentUrl;
    private LiveCommonH5JsProvider jsProvider;
    private LiveBll2 liveBll2;
    private AnimationBusiness animationBusiness;
    private LiveGetInfo liveGetInfo;
    private LiveViewAction liveViewAction;
    private BaseSubBll baseSubBll;
    private String mUrlParameters;
    /**
     * Extra key/value pairs from setUrlparmas. Each pair is written as a cookie, and
     * getUrlBaseSufix also appends it to the query when the URL does not already contain the key.
     */
    JSONObject urlparmas;
    private boolean isPlayBack;
    private String mInteractionId;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String planId;
    private String stuId;
    private int bizId;
    private String appVersion;
    private int pattern;
    private String coachId;
    /**
     * H5 加载模式：首次加载为 1，超时转线上或用户重试时为 0
     */
    private int mCurrentMode = 1;
    private MyWebViewClient myWebViewClient;
    /**
     * Layer at which mView is added to the live view. loadUrl overwrites it from the H5 type;
     * types with no matching branch keep the current value, which starts as the common H5 level.
     */
    LiveVideoLevel level = LiveVideoLevel.LEVEL_COMMON_H5;
    private ResultPagerManager resultPagerManager;
    private int grade;
    private String subject;
    private View loadingView;
    /**
     * Delay in milliseconds before loadingTimeout fires on a mode-1 load. It is read in the
     * constructor and falls back to 10 000 when the property cannot be parsed.
     */
    private int h5TimeoutMS;
    /**
     * Armed by loadUrl_ only while mCurrentMode is 1. For the four 1v6 types it destroys the whole
     * pager. Otherwise, if the page was served from preload and has not reported completion, it
     * switches to mode 0 and loads mCurrrentUrl again. That mode-0 load does not re-arm the timer,
     * so each loadUrl gets at most one automatic fallback.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (mH5type == LCH5Config.GROUP_1V6 ||
                    mH5type == LCH5Config.GROUP_1V6_PK ||
                    mH5type == LCH5Config.GROUP_1V6_CLASS ||
                    mH5type == LCH5Config.GROUP_1V6_FINAL) {
                onDestroy();
            } else {
                if (webView != null && cacheManager != null) {
                    if (cacheManager.isPreload() && !isLoadComplete) {
                        LCH5Log.log("load timeout: 转线上");
                        mCurrentMode = 0;
                        loadUrl_(mCurrentMode, mCurrrentUrl, false);
                    }
                }
            }
        }
    };
    /**
     * Cleared at the start of every loadUrl_ and set only by the page's "loadComplete" message. It
     * decides whether the timeout falls back and whether handlePubFalse asks the page to submit or
     * closes it directly.
     */
    private boolean isLoadComplete;

    /**
     * Destroys the result view. onDestroy removes any pending post of this runnable before tearing
     * down.
     */
    private Runnable resultPageAudoClose = new Runnable() {
        @Override
        public void run() {
            if (resultPagerManager != null) {
                resultPagerManager.onDestroy();
            }
        }
    };
    /**
     * Decides whether a load uses preloaded content, answers intercepted requests, and supplies
     * the load counters reported in the logs.
     */
    private LCH5CacheManager cacheManager;

    /**
     * Captures identity values from liveGetInfo, writes one cookie for each value, and registers
     * on EventBus so that chooser results reach onActivityResultEvent; onDestroy unregisters.
     */
    public LiveCommonH5Pager(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, boolean isPlayBack) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.liveGetInfo = liveGetInfo;
        this.isPlayBack = isPlayBack;
        try {
            // Any exception here, including a missing or non-numeric property, leaves the timeout
            // at the 10 second default.
            h5TimeoutMS = Integer.parseInt(liveGetInfo.getProperties(112, "h5TimeoutMS"));
        } catch (Exception e) {
            e.printStackTrace();
            h5TimeoutMS = 10 * 1000;
        }
        cacheManager = new LCH5CacheManager(mContext);
        if (liveGetInfo != null) {
            appVersion = AppUtils.getAppVersionName(mContext);
            stuId = liveGetInfo.getStuId();
            bizId = liveGetInfo.getBizId();
            stuCouId = liveGetInfo.getStuCouId();
            classId = liveGetInfo.getStudentLiveInfo().getClassId();
            courseId = liveGetInfo.getStudentLiveInfo().getCourseId();
            coachId = liveGetInfo.getTeacherId();
            planId = liveGetInfo.getId();
            pattern = liveGetInfo.getPattern();
            String mainTeacherId = liveGetInfo.getMainTeacherId();
            grade = liveGetInfo.getGrade();
            // Uses the first subject id, or an empty string when the id array is null or empty.
            subject = null != liveGetInfo.getSubjectIds() && liveGetInfo.getSubjectIds().length > 0 ? liveGetInfo.getSubjectIds()[0] : "";
            // The cookies carry the same identity values as the query suffix, so code in the page
            // can read them from either place.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(".liveclass.example", "stuCouId=" + stuCouId);
            cookieManager.setCookie(".liveclass.example", "classId=" + classId);
            cookieManager.setCookie(".liveclass.example", "courseId=" + courseId);
            cookieManager.setCookie(".liveclass.example", "planId=" + planId);
            cookieManager.setCookie(".liveclass.example", "pattern=" + pattern);
            cookieManager.setCookie(".liveclass.example", "bizId=" + bizId);
            cookieManager.setCookie(".liveclass.example", "stuId=" + stuId);
            cookieManager.setCookie(".liveclass.example", "currentVersion=" + appVersion);
            cookieManager.setCookie(".liveclass.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
            cookieManager.setCookie(".liveclass.example", "coachId=" + coachId);
            cookieManager.setCookie(".liveclass.example", "mainTeacherId=" + mainTeacherId);
            // mInteractionId has not been assigned at this point; setData writes this cookie again
            // with the value it receives.
            cookieManager.setCookie(".liveclass.example", "interactionId=" + mInteractionId);
            cookieManager.setCookie(".liveclass.example", "switch-grade=" + grade);
            cookieManager.setCookie(".liveclass.example", "switch-subject=" + subject);
        }
        EventBus.getDefault().register(this);
    }

    /**
     * Handles only results carrying FILECHOOSER_REQUESTCODE, and only while a chooser callback is
     * pending. parseResult turns the result code and intent into the Uri array handed back to the
     * page, and the callback is then cleared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityResultEvent(ActivityResultEvent event) {
        logger.d(String.format("onActivityResult: requestCode=%d, resultCode=%d, data=%s",
                event.getRequestCode(), event.getResultCode(), event.getData()));
        if (event.getRequestCode() == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                Uri[] result = WebChromeClient.FileChooserParams.parseResult(event.getResultCode(), event.getData());
                mUploadMessageAboveL.onReceiveValue(result);
                mUploadMessageAboveL = null;
            }
        }
    }

    /**
     * Stores the map and writes each pair as a cookie; a key whose value cannot be read is printed
     * and skipped. Call this before setData, because setData builds the query suffix from these
     * pairs.
     */
    public void setUrlparmas(JSONObject urlparmas) {
        this.urlparmas = urlparmas;
        if (urlparmas != null) {
            Iterator<String> keys = urlparmas.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                try {
                    cookieManager.setCookie(".liveclass.example", key + "=" + urlparmas.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Consulted only for the LIGHT_ENVALUTE type, where it decides whether loadUrl_ shows the
     * loading overlay.
     */
    boolean showLoad = true;

    /**
     * Stores the page settings and writes the interactionId cookie. It builds the query suffix
     * right away from the current identity and urlparmas, so later changes to urlparmas only take
     * effect after setData runs again. Preload is disabled for type 1 and for NPS. If the view
     * does not exist yet, initView applies the same background rule.
     */
    public void setData(String interactionId, String h5Url, int h5Type, int ratio, boolean showBack, boolean showLoad) {
        mInteractionId = interactionId;
        CookieManager.getInstance().setCookie(".liveclass.example", "interactionId=" + mInteractionId);
        mH5Url = h5Url;
        mH5type = h5Type;
        mRatio = ratio;
        this.showBack = showBack;
        this.showLoad = showLoad;
        mUrlParameters = getUrlBaseSufix(mH5Url);
        if (mH5type == 1 || mH5type == LCH5Config.NPS) {
            cacheManager.setEnablePreload(false);
        } else {
            cacheManager.setEnablePreload(true);
        }
        if (mView != null) {
            if (mH5type == LCH5Config.GROUP_1V6 || mH5type == LCH5Config.GROUP_1V6_PK) {
                mView.setBackgroundColor(0xfffde39b);
            } else {
                mView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Layout ratio: 2 is full width and 1 leaves side margins, as applied by setPageRatio. It is
     * set by setData and by the page's "ratio" message.
     */
    private int mRatio = 2;
    private boolean showBack = true;
    public boolean isScaleSeted = false;

    /**
     * Type 1 shows close and hides refresh, and type 2 hides both. Any other type, or a call made
     * before the view exists, changes nothing.
     */
    public void setShowType(int type) {
        if (mView != null) {
            if (type == 1) {
                colseView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
            } else if (type == 2) {
                colseView.setVisibility(View.GONE);
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    public void setBaseSubBll(BaseSubBll baseSubBll) {
        this.baseSubBll = baseSubBll;
    }

    public String getInteractionId() {
        return mInteractionId;
    }

    /**
     * The checks run in order. NPS and LIGHT_ENVALUTE pages with back enabled, and
     * GROUP_ENTITY_CLASSPK pages, finish the host activity and return false; this cast assumes
     * mContext is an Activity. LIVE_BACK_ENTITY returns true without doing anything else. An open
     * page with back enabled asks for confirmation; everything else falls through to the base
     * pager.
     */
    @Override
    public boolean onUserBackPressed() {
        if (mContext != null && (mH5type == LCH5Config.NPS || mH5type == LCH5Config.LIGHT_ENVALUTE) && showBack) {
            ((Activity) mContext).finish();
            return false;
        } else if (mContext != null && (mH5type == LCH5Config.GROUP_ENTITY_CLASSPK)) {//演算班级排位赛
            ((Activity) mContext).finish();
            return false;
        } else if (mH5type == LCH5Config.LIVE_BACK_ENTITY) { // 回放互动题点击返回键盘，不让关闭 ，需要点击右上角✖
            return true;
        } else if (isOpen && showBack) {
            showBackDialog();
            return true;
        } else {
            return super.onUserBackPressed();
        }
    }

    /**
     * Inflates the layout with the loading container hidden. Because it reads showBack and
     * mH5type, setData has to run before the first loadUrl for the buttons and background to match
     * the page.
     */
    @Override
    public View initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_live_common_h5, null);
        webviewContainer = mView.findViewById(R.id.live_business_live_commonh5_webview_container);
        loadingView = mView.findViewById(R.id.live_business_rl_webView_loading_container);
        loadingView.setVisibility(View.GONE);
        refreshView = mView.findViewById(R.id.live_business_live_commonh5_refresh);
        colseView = mView.findViewById(R.id.live_business_live_commonh5_close);
        refreshView.setOnClickListener(this);
        colseView.setOnClickListener(this);
        if (!showBack) {
            colseView.setVisibility(View.GONE);
            refreshView.setVisibility(View.GONE);
        }
        if (mH5type == LCH5Config.GROUP_1V6 || mH5type == LCH5Config.GROUP_1V6_PK) {
            mView.setBackgroundColor(0xfffde39b);
        } else {
            mView.setBackgroundColor(Color.TRANSPARENT);
        }
        return mView;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Refresh keeps the current mode but passes reload=true, so loadUrl_ clears the cache and
        // reloads mCurrrentUrl. No timeout is armed if the mode is already 0.
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl_(mCurrentMode, null, true);
        }
        // The close button takes the same path as the hardware back key, including the
        // confirmation dialog.
        if (v.getId() == R.id.live_business_live_commonh5_close) {
            onUserBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Each default pair is skipped when its name appears anywhere in url as a plain,
     * case-sensitive substring. For example, with "…/q?stuId=7" the stuId pair is left out and the
     * others are added. Note the check uses "isPlayback" while the cookie uses "isPlayBack". The
     * result starts with "cw_platform=android" and has no leading separator, because loadUrl adds
     * "?" or "&".
     */
    private String getUrlBaseSufix(String url) {
        String params = "cw_platform=android" + (url.contains("currentVersion") ? "" : ("&currentVersion=" + appVersion))
                + (url.contains("stuId") ? "" : ("&stuId=" + stuId))
                + (url.contains("planId") ? "" : ("&planId=" + liveGetInfo.getId()))
                + (url.contains("courseId") ? "" : ("&courseId=" + courseId))
                + (url.contains("classId") ? "" : ("&classId=" + classId))
                + (url.contains("isPlayback") ? "" : ("&isPlayback=" + (isPlayBack ? "1" : "0")))
                + (url.contains("coachId") ? "" : ("&coachId=" + coachId))
                + (url.contains("stuCouId") ? "" : ("&stuCouId=" + stuCouId))
                + (url.contains("bizId") ? "" : ("&bizId=" + bizId))
                + (url.contains("interactionId") ? "" : ("&interactionId=" + mInteractionId))
                + (url.contains("planId") ? "" : ("&planId=" + planId))
                + (url.contains("switch-grade") ? "" : ("&switch-grade=" + grade))
                + (url.contains("switch-subject") ? "" : ("&switch-subject=" + subject));
        // Extra pairs follow the same substring rule, and their values are written with
        // JSONObject.get's toString form.
        if (urlparmas != null) {
            Iterator<String> keys = urlparmas.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!url.contains(key)) {
                    try {
                        params += "&" + key + "=" + urlparmas.get(key);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return params;
    }

    /**
     * Does nothing when a WebView already exists. Otherwise it builds a transparent WebView,
     * installs the caching client and the chooser-aware chrome client, and registers the bridge.
     * It also turns on remote debugging in debug builds and lets the sub-business object hook the
     * new WebView and bridge.
     */
    private void createWebView() {
        if (webView == null) {
            webView = new CacheWebView(mContext);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getBackground().setAlpha(0);// 设置填充透明度 范围：0-255
            myWebViewClient = new MyWebViewClient();
            webView.setWebViewClient(myWebViewClient);// 在当前的webview中跳转到新的url
            webView.setWebChromeClient(new MyWebChromeClient());
            // Each page message is handed to post, so the type dispatch and all view changes run
            // in a posted runnable rather than inside the bridge call.
            jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
                @Override
                public void postMessage(final String from, final JSONObject json, final String origin) {
                    LCH5Log.log("postMessage(h5----->android): " + json);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String type = json.optString("type");
                                // The timeout is cancelled before the WebView is attached, so a
                                // page that has reported ready cannot be reloaded by the mode-0
                                // fallback.
                                if ("loadComplete".equals(type)) {
                                    isLoadComplete = true;
                                    SnoLog.sno11(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true);
                                    removeCallbacks(loadingTimeout);
                                    addWebView();
                                    LiveLoadingManager.newInstance().hideLoading(LiveCommonH5Pager.class);
                                    loadCompleteLog();
                                    if (baseSubBll != null) {
                                        baseSubBll.setLoadComplete(true);
                                    }
                                } else if ("getConfigData".equals(type)) {
                                    getConfigData();
                                } else if ("closeWebview".equals(type)) {
                                    if (mH5type == LCH5Config.PROGRAMMING) {
                                        closeH5Page();
                                    } else {
                                        onDestroy();
                                    }
                                    if (mH5type == LCH5Config.LIGHT_ENVALUTE) {
                                        LightEvaluateSnoLog.snoEvaluteClose(getLiveAndBackDebug());
                                    }
                                    // For the class PK type, when the plugin module is allowed and
                                    // the page reports the pkResult page, the data object is
                                    // forwarded to the entity class action, if one is registered.
                                    if (liveGetInfo != null && liveGetInfo.isMoudleAllowed(119) && mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
                                        JSONObject data = json.optJSONObject("data");
                                        if (data != null && "pkResult".equals(data.optString("page"))) {
                                            EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                                            if (entityClassAction != null) {
                                                entityClassAction.receiveFromCourseware(data);
                                            }
                                        }
                                    }
                                } else if ("ratio".equals(type)) {
                                    // Only the strings "1" and "2" change the layout; any other
                                    // value, or a missing data object, leaves it unchanged.
                                    if (json.has("data") && json.optJSONObject("data") != null) {
                                        String ratio = json.optJSONObject("data").optString("ratio");
                                        if ("1".equals(ratio)) {
                                            mRatio = 1;
                                            setPageRatio(mRatio);
                                        } else if ("2".equals(ratio)) {
                                            mRatio = 2;
                                            setPageRatio(mRatio);
                                        }
                                    }
                                } else if ("hideRefresh".equals(type)) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        // hidden defaults to false, so a data object without the
                                        // flag makes the refresh button visible.
                                        boolean hidden = data.optBoolean("hidden", false);
                                        refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    }
                                } else if ("hideBack".equals(type)) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        boolean hidden = data.optBoolean("hidden", false);
                                        colseView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    }
                                } else if ("gold".equals(type)) {
                                    JSONObject data = json.optJSONObject("data");
                                    if (data != null) {
                                        // Counts of zero or less are ignored. The animation helper
                                        // is created on first use and reused for later gold
                                        // messages.
                                        int num = data.optInt("num", 0);
                                        if (num > 0) {
                                            if (animationBusiness == null) {
                                                animationBusiness = new AnimationBusiness(mContext);
                                            }
                                            AchievementEntity achievementEntity = new AchievementEntity();
                                            achievementEntity.setGold(num);
                                            animationBusiness.goldFlyAndUpdate(mContext, achievementEntity, liveViewAction, null);
                                        }
                                    }
                                } else if ("clickBackHome".equals(type)) {
                                    LightEvaluateSnoLog.snoEvaluteQuitLiveroom(getLiveAndBackDebug());
                                    //回学首页
                                    if (mContext != null) {
                                        ((Activity) mContext).finish();
                                    }
                                } else if ("clickMyClass".equals(type)) {
                                    LightEvaluateSnoLog.snoEvaluteToMyClass(getLiveAndBackDebug());
                                    //去我的班级
                                    String frontUrl = "xeswangxiao://xrsApp?m=myClassRoom&&d={\"p\":{\"classId\":" + liveGetInfo.getStudentLiveInfo().getClassId() + "}}";
                                    if (!TextUtils.isEmpty(frontUrl) && mContext instanceof Activity) {
                                        int classId = -1;
                                        try {
                                            classId = Integer.valueOf(liveGetInfo.getStudentLiveInfo().getClassId());
                                        } catch (Exception e) {
                                        }
                                        if (classId > 0) {
                                            StartPath.start((Activity) mContext, frontUrl);
                                            ((Activity) mContext).finish();
                                        } else {
                                            ((Activity) mContext).finish();
                                        }
                                    }
                                } else if ("clickOption".equals(type)) {
                                    LightEvaluateSnoLog.snoEvaluteClick(getLiveAndBackDebug());
                                } else if ("pushSnoLog".equals(type)) {
                                    pushSnoLog(json);
                                } else {
                                    // Types not handled above go to the sub-business object; with
                                    // no object set, they are dropped.
                                    if (baseSubBll != null) {
                                        baseSubBll.onMessageFromH5(from, json, origin);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LiveCrashReport.postCatchedException(TAG, e);
                            }
                        }
                    });

                }
            });
            // The page reaches the provider through the global object named "xesApp".
            webView.addJavascriptInterface(jsProvider, "xesApp");
            if (AppConfig.DEBUG) {
                LCH5Log.log("webview open debug");
                CacheWebView.setWebContentsDebuggingEnabled(true);
            }
            if (baseSubBll != null) {
                baseSubBll.onWebViewCreate(webView, jsProvider);
            }
        }
    }

    /**
     * Applies only to LIVE_BACK_ENTITY pages. The reply is built from the plugin's properties plus
     * the teacher avatar, and popType is set from where the current time falls relative to
     * planRate percent of the lesson span. Example: sTime 1000, eTime 4600 and planRate 50 give
     * planEndTime 1000 + 3600*50/100 = 2800. A current time of 2000 gives popType 1, 3000 gives
     * popType 2, and exactly 1000 or 2800 gives no popType.
     */
    private void getConfigData() {
        if (mH5type == LCH5Config.LIVE_BACK_ENTITY) {
            try {
                JSONObject postData = new JSONObject();
                LivePlugin livePlugin = liveGetInfo.getLivePluginByModuleId(168);
                JSONObject jsonData = new JSONObject(GSONUtil.toJson(livePlugin.properties));
                jsonData.put("teaAvatar", liveGetInfo.getTeacherIMG());// 老师头像
                // 计划完成进度
                int planRate = Integer.parseInt(livePlugin.properties.get("planRate"));
                long totalTime = liveGetInfo.geteTime() - liveGetInfo.getsTime();
                long planEndTime = liveGetInfo.getsTime() + (totalTime * planRate / 100);
                // Milliseconds are converted to seconds and the server offset is added, so the
                // result can be compared with sTime and eTime.
                long currTimeSec = System.currentTimeMillis() / 1000 + liveGetInfo.getSysTimeOffset();//当前系统时间
                if (currTimeSec > liveGetInfo.getsTime() && currTimeSec < planEndTime) {
                    jsonData.put("popType", 1);
                }
                if (currTimeSec > planEndTime) {
                    jsonData.put("popType", 2);
                }
                postData.put("type", "postConfigData");
                postData.put("data", jsonData);
                sendToH5(postData, "*");
            } catch (JSONException e) {
                e.printStackTrace();
                logger.d("Exception in postConfigData : " + e.getMessage());
            }
        }
    }

    private void addWebView() {
        // Adding at index 0 puts the WebView below any siblings already in the container. The
        // parent check prevents adding it twice when loadComplete arrives after an early add.
        if (webView != null && webView.getParent() == null) {
            webviewContainer.addView(webView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Cancels open dialogs, makes sure the view and WebView exist, then attaches or repositions
     * mView. It applies the ratio, builds mCurrrentUrl and starts a mode-1 load. With an empty
     * url, nothing is loaded but isOpen is still set to true.
     */
    public void loadUrl(String url) {
        cancelDialogs();
        if (mView == null) {
            initView();
        }
        createWebView();
        if (!TextUtils.isEmpty(url)) {
            // The first attach picks the layer from the H5 type. Later calls reuse the existing
            // RelativeLayout params and only reset the margins.
            if (mView.getParent() == null) {
                if (mH5type == LCH5Config.LIGHT_ENVALUTE) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIGHT_ENVALUTE;
                } else if (mH5type == LCH5Config.GROUP_1V6) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_GROUP_1V6;
                } else if (mH5type == LCH5Config.NPS) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_NPS;
                } else if (mH5type == LCH5Config.LIVE_BACK_ENTITY) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_BACK_ENTITY;
                } else if (mH5type == LCH5Config.OPENCLASS) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_OPEN_CLASS;
                } else if (mH5type == LCH5Config.PRAISE) {
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_PRAISE;
                } else if (mH5type == LCH5Config.CLASSSUMMARY || mH5type == LCH5Config.GROUP_1V6_CLASS) {
                    // 直播点评课 || 1v6点评课
                    level = LiveVideoLevel.LEVEL_COMMON_H5_LIVE_CLASSSUMMARY;
                } else if (mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
                    level = LiveVideoLevel.LEVEL_LIVE_ENTITY_CLASS_SP;
                }
                // Summary-class pages are inset by margins from the business util, with the top at
                // the video point's y2. All other types fill the parent.
                if (mH5type == LCH5Config.CLASSSUMMARY || mH5type == LCH5Config.GROUP_1V6_CLASS) {
                    // 直播点评课 || 1v6点评课
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(liveGetInfo);
                    layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
                    layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
                    liveViewAction.addView(level, mView, layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    liveViewAction.addView(level, mView, layoutParams);
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                if (mH5type == LCH5Config.CLASSSUMMARY || mH5type == LCH5Config.GROUP_1V6_CLASS) {
                    // 直播点评课 || 1v6点评课
                    layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(liveGetInfo);
                    layoutParams.topMargin = LiveVideoPoint.getInstance().y2;
                    layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(liveGetInfo);
                    layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo);
                } else {
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    layoutParams.bottomMargin = 0;
                }
                mView.setLayoutParams(layoutParams);
            }

            LCH5Log.log("ratio = " + mRatio);
            setPageRatio(mRatio);
            // Picks the separator from whether a query already exists. Example: "a/b?x=1" becomes
            // "a/b?x=1&cw_platform=android…", and "a/b" becomes "a/b?cw_platform=android…".
            if (url.contains("?")) {
                mCurrrentUrl = url + "&" + mUrlParameters;
            } else {
                mCurrrentUrl = url + "?" + mUrlParameters;
            }
            // Every fresh loadUrl starts in mode 1, so the timeout is armed again even after an
            // earlier fallback to mode 0.
            mCurrentMode = 1;
            loadUrl_(mCurrentMode, mCurrrentUrl, false);
        }
        isOpen = true;
    }

    /**
     * The listed types leave the scale setting untouched; every other type passes the flag to
     * BusinessUtil.
     */
    private void setScaleEnable(int mH5type, boolean scaleEnable) {
        boolean noBll = mH5type == LCH5Config.CLASSSUMMARY
                || mH5type == LCH5Config.GROUP_1V6
                || mH5type == LCH5Config.GROUP_1V6_CLASS
                || mH5type == LCH5Config.GROUP_1V6_FINAL
                || mH5type == LCH5Config.GROUP_1V6_PK
                || mH5type == LCH5Config.LIGHT_ENVALUTE
                || mH5type == LCH5Config.NPS
                || mH5type == LCH5Config.LIVE_BACK_ENTITY;
        if (noBll) {
            return;
        }
        BusinessUtil.setScaleEnable(mContext, scaleEnable);
    }

    /**
     * Clears the old document and detaches the WebView so it stays hidden until "loadComplete"
     * attaches it. It then shows the loading overlay, tells the cache manager the mode, and either
     * loads url or reloads mCurrrentUrl with a cleared cache. Finally it logs the start and arms
     * the timeout for mode-1 loads. It does nothing when the WebView has been released.
     */
    private void loadUrl_(int mode, String url, boolean reload) {
        if (webView == null) {
            return;
        }
        isLoadComplete = false;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        if (webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        // NPS and the two 1v6 game types show the WebView immediately instead of an overlay.
        // LIGHT_ENVALUTE shows the overlay only when showLoad is set, and all other types always
        // get the overlay.
        if (mH5type == LCH5Config.NPS || mH5type == LCH5Config.GROUP_1V6 || mH5type == LCH5Config.GROUP_1V6_PK) {
            addWebView();
        } else if (mH5type != LCH5Config.LIGHT_ENVALUTE) {
            LiveLoadingManager.newInstance().showLoading((Activity) mContext, LiveCommonH5Pager.class, new LiveLoadingEntity(level, (ViewGroup) mView));
        } else if (showLoad) {
            LiveLoadingManager.newInstance().showLoading((Activity) mContext, LiveCommonH5Pager.class, new LiveLoadingEntity(level, (ViewGroup) mView));
        }
        cacheManager.loadUrl(mode);
        // Callers on the reload path pass null for url, so the WebView URL is checked here: an
        // empty or about:blank URL gets mCurrrentUrl loaded, and anything else gets reload().
        if (reload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);// 设置缓存策略（最新数据）
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);// 重新加载
                LCH5Log.log("webview load url: " + url + ", mode=" + mode);
            } else {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ", mode=" + mode);
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ", mode=" + mode);
        }
        beginLoadLog(reload);
        // NPS and LIGHT_ENVALUTE pages never get the timeout. removeCallbacks first ensures only
        // one pending timeout exists.
        if (mCurrentMode == 1 && mH5type != LCH5Config.NPS && mH5type != LCH5Config.LIGHT_ENVALUTE) {
            removeCallbacks(loadingTimeout);
            postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * Half-body UI or ratio 2 clears the side margins, except GROUP_ENTITY_CLASSPK, which keeps
     * the video frame's left and right insets. Ratio 1 keeps the area between x2 and the right
     * margin. Any other ratio, missing info or a missing container changes nothing.
     */
    private void setPageRatio(int ratio) {
        if (liveGetInfo != null && webviewContainer != null) {
            if (liveGetInfo.isHalfBodyUI() || ratio == 2) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.rightMargin = 0;
                    layoutParams.leftMargin = 0;
                    if (mH5type == LCH5Config.GROUP_ENTITY_CLASSPK) {
                        layoutParams.rightMargin = LiveVideoPoint.getInstance().getRightFrameMargin();
                        layoutParams.leftMargin = LiveVideoPoint.getInstance().x2;
                    }
                    webviewContainer.requestLayout();
                }
            } else if (ratio == 1) {
                int widthLayout = LiveVideoPoint.getInstance().getRightMargin();
                int widthLeft = LiveVideoPoint.getInstance().x2;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.rightMargin = widthLayout;
                    layoutParams.leftMargin = widthLeft;
                    webviewContainer.requestLayout();
                }
            }
        }

    }

    /**
     * 转发消息给互动
     */
    public void sendToH5(JSONObject json, String toOrigin) {
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(json, toOrigin);
        }
    }

    /**
     * 收题
     */
    public void showResult(boolean autoClose, JSONObject jsonObject) {
        if (resultPagerManager == null) {
            resultPagerManager = new ResultPagerManager(mContext, liveViewAction, liveGetInfo, null);
        }
        resultPagerManager.addGoldRewardView(112, jsonObject, true, false, mInteractionId);
        resultPagerManager.setmH5type(mH5type);
    }

    /**
     * 收题事件
     */
    public void handlePubFalse(JSONObject json) {
        if (mH5type == LCH5Config.PROGRAMMING && resultPagerManager != null) {
            resultPagerManager.onDestroy();
        }
        if (webView == null) {
            return;
        }
        if (json != null) {
            if (json.optBoolean("forceClose", true)) {
                onDestroy();
            } else {
                if (baseSubBll != null) {
                    baseSubBll.onForceResult();
                }
                if (isLoadComplete) {
                    JSONObject postData = new JSONObject();
                    try {
                        postData.put("type", "forceResult");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendToH5(postData, "*");
                    LCH5Log.log("通知H5收题：" + postData);
                } else {
                    closeH5Page();
                    LCH5Log.log("直接收题(未加载完成)");
                }
            }
        }
    }

    /**
     * 互动题关闭
     */
    public void closeH5Page() {
        LiveLoadingManager.newInstance().hideLoading(LiveCommonH5Pager.class);
        setScaleEnable(mH5type, true);
        removeCallbacks(loadingTimeout);
        release();
        if (liveViewAction != null && mView != null) {
            if (mView.getParent() != null) {
                liveViewAction.removeView(mView);
            }
        }
        LiveLoadingManager.newInstance().hideLoading(LiveCommonH5Pager.class);
        if (baseSubBll != null) {
            baseSubBll.onDestory();
            baseSubBll = null;
        }
        cancelDialogs();
        isOpen = false;
        if (onPagerClose != null) {
            onPagerClose.onClose(this);
        }
    }

    private void cancelDialogs() {
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if (timeoutDialog != null && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }

    /**
     * Clears history, detaches and destroys the WebView, then nulls the field so createWebView
     * builds a new one. An exception here is logged rather than thrown.
     */
    private void release() {
        try {
            if (webView != null) {
                webView.clearHistory();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                webView.destroy();
                webView = null;
                LCH5Log.log("webview destroy");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LCH5Log.loge("webview destroy error", e);
        }
    }

    /**
     * Overrides the chooser methods; progress goes straight to the base client.
     */
    private class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Answers any earlier pending callback with null before storing the new one, then opens a
         * system picker for any openable file. It returns true in every case, so the page waits
         * for the callback that onActivityResultEvent delivers. A context that is not an Activity
         * stores the callback without opening a picker.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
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
         * Same flow as the method above, for the callback type from the platform's android.webkit
         * package.
         */
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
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
     * Adds cache interception and failure logging on top of the error-handling client.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        public MyWebViewClient() {
            super(LiveCommonH5Pager.this.TAG);
        }

        /**
         * Reset when a page starts and set by any error callback; it is only logged in
         * onPageFinished and exposed through isError.
         */
        private boolean isError = false;

        public boolean isError() {
            return isError;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            logger.d("onPageStarted: url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logger.d("onPageFinished: isError = " + isError + ", url = " + url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest urls) {
            String url = urls.getUrl().toString();
            // Serves the response from the cache manager when it has one; otherwise the base
            // client handles the request.
            WebResourceResponse response = cacheManager.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            } else {
                return super.shouldInterceptRequest(view, urls);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            isError = true;
            loadFailLog("onReceivedError:" + description);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isError = true;
            loadFailLog("onReceivedError:" + error.getDescription());
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            isError = true;
            loadFailLog("onReceivedSslError:" + error.getUrl());
        }

        /**
         * Logs the failure, then lets the base client decide the return value.
         */
        @Override
        public boolean onRenderProcessGone(WebView webView, WebViewClient.RenderProcessGoneDetail renderProcessGoneDetail) {
            loadFailLog("onRenderProcessGone");
            return super.onRenderProcessGone(webView, renderProcessGoneDetail);
        }
    }

    private boolean isRecordedLive() {
        return liveGetInfo != null && liveGetInfo.isRecordedLive();
    }

    /**
     * Dialog style 2 is used only for type 4 outside recorded live. Because the dialog is built
     * once, the style chosen on the first call stays. The text varies by recorded live, type 4 and
     * playback. Confirming destroys the pager and cancelling only closes the dialog; both
     * listeners are replaced on each call.
     */
    private void showBackDialog() {
        boolean isRecordedLive = isRecordedLive();
        if (backAlertDialog == null) {
            int style = 1;
            if (mH5type == 4 && !isRecordedLive) {
                style = 2;
            }
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, style);
        }
        if (isRecordedLive) {
            backAlertDialog.initInfo("确定退出直播间吗？");
            backAlertDialog.setVerifyShowText("确定");
            backAlertDialog.setCancelShowText("取消");
        } else {
            backAlertDialog.setDarkStyle();
            if (mH5type == 4) {
                backAlertDialog.initInfo("确定退出课件？", "先退出再进入直播间，可以重新加载该题目");
            } else if (isPlayBack) {
                backAlertDialog.initInfo("确认退出互动页面?");
            } else {
                backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
            }
            backAlertDialog.setVerifyShowText("退出");
            backAlertDialog.setCancelShowText("取消");
        }
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                LiveCommonH5Pager.this.onDestroy();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Builds the dialog once and replaces its listeners on each call. Confirming switches to mode
     * 0 and reloads with a cleared cache, so no new timeout is armed.
     */
    private void timeoutDialog() {
        if (timeoutDialog == null) {
            timeoutDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
            timeoutDialog.setDarkStyle();
        }

        timeoutDialog.initInfo("加载异常，建议重新加载？");
        timeoutDialog.setVerifyShowText("确定");
        timeoutDialog.setCancelShowText("取消");
        timeoutDialog.showDialog();
        timeoutDialog.setVerifyBtnListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                LCH5Log.log("load timeout, user reload");
                mCurrentMode = 0;
                loadUrl_(mCurrentMode, null, true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Cancels the result auto-close, leaves EventBus, runs the base teardown, then closes the
     * page.
     */
    @Override
    public void onDestroy() {
        removeCallbacks(resultPageAudoClose);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        closeH5Page();
    }

    /**
     * urlType 1, 2 and 3 send logParams as a page view, an interaction or a system event, using
     * the eventtype entry as the event name. Other values send nothing. A missing data or
     * logParams object throws, and the exception is reported.
     */
    private void pushSnoLog(JSONObject jsonObject) {

        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            int urlType = dataObject.optInt("urlType");
            HashMap<String, String> logParams = GSONUtil.fromJson(dataObject.optJSONObject("logParams").toString(), HashMap.class);
            String eventtype = logParams.get("eventtype");
            switch (urlType) {
                case 1://pv
                    getLiveAndBackDebug().umsAgentDebugPv(eventtype, logParams);
                    break;
                case 2://ac
                    getLiveAndBackDebug().umsAgentDebugInter(eventtype, logParams);
                    break;
                case 3://sys
                    getLiveAndBackDebug().umsAgentDebugSys(eventtype, logParams);
                    break;
            }

        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    private long loadStartTime;
    private long loadSuccessTime;

    /**
     * Records the start time that the completion and failure logs subtract from, and starts CPU,
     * memory and frame sampling for the load.
     */
    public void beginLoadLog(boolean reload) {
        loadStartTime = System.currentTimeMillis();
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getRootView()));
        SnoLog.sno101(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, reload);
    }

    /**
     * Reports success with the elapsed time since beginLoadLog, whether preload served the page,
     * and the cache manager's load counters. Example: a start at 1000 ms and a finish at 3500 ms
     * log 2500.
     */
    public void loadCompleteLog() {
        loadSuccessTime = System.currentTimeMillis();
        XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(getRootView()));
        SnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, true, cacheManager.isPreload(),
                loadSuccessTime - loadStartTime, "", cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }

    /**
     * Reuses the success timestamp field to report a failed load with the same elapsed-time
     * calculation and the error text. It does not end the monitor that beginLoadLog started.
     */
    public void loadFailLog(String errormag) {
        loadSuccessTime = System.currentTimeMillis();
        SnoLog.sno102(getLiveAndBackDebug(), mInteractionId, mH5type, mH5Url, mCurrrentUrl, false, cacheManager.isPreload(),
                loadSuccessTime - loadStartTime, errormag, cacheManager.getLoadTimes(), cacheManager.getPreloadTimes());
    }
}
