/*
 * Hosts a web exam page in a cache-backed web view, passing the learner's identifiers from the
 * launching Intent both as cookies and as appended query parameters. onCreate runs a fixed order:
 * find the views, read the extras, set the cookies and the cache manager, then build the URL and
 * load it. The loading placeholder stays up until the page posts a loadComplete message through
 * the xesApp JavaScript bridge, or until a timeout switches to another load mode. Page messages
 * can hide the back or refresh buttons, report gold, or close the page, and each outcome goes out
 * to other components as EventBus events. In the other direction, a forceResult event from the bus
 * is forwarded to the page. The current URL, the mode, and the load-complete and reload flags live
 * in fields that the bridge handler, the timeout runnable and the web view client all read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

/**
 * Closing goes through closeH5Page, which releases the web view, posts a finish event and finishes
 * the activity; onDestroy calls release again, and that call skips the view teardown because
 * webView is already null.
 */
public class ExamVerticalActivity extends XesActivity implements View.OnClickListener {

    private Logger logger = LiveLoggerFactory.getLogger(this.getClass().getSimpleName());

    // WebView
    private CacheWebView webView;
    /**
     * Placeholder shown during a load; it is hidden on loadComplete, or in onPageFinished after a
     * user refresh.
     */
    private View loadingView;
    private View backView;
    private View refreshView;

    /**
     * Values read from the launching Intent; an absent extra stays null and reaches the page as
     * the text "null" in both the cookies and the query parameters.
     */
    private String interactId;
    private String mainTeacherId;
    private String coachId;
    private String h5Url;

    private String operationId;
    private String stuCouId;// 用户选课编号

    private String stuId;
    private String courseId;
    private String classId;
    private String appVersion;
    private String planId;

    protected String TAG = this.getClass().getSimpleName();
    private LCH5CacheManager cacheManager;
    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;

    /**
     * Pending file-chooser callback from the page, held between onShowFileChooser and
     * onActivityResult and cleared once it is answered.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    /**
     * Request code that onActivityResult matches to recognise the chooser's result.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;

    private Handler mHandler = LiveMainHandler.getMainHandler();

    /**
     * Load mode passed to cacheManager.loadUrl: it starts at 1, and loadingTimeout switches it to
     * 0 for the fallback load.
     */
    private int mCurrentMode = 1;

    private String mUrlParameters;
    /**
     * Full URL with the parameter suffix; refresh and the timeout fallback load this same URL
     * again.
     */
    private String mCurrrentUrl;

    private LiveCommonH5JsProvider jsProvider;

    private boolean isPlayBack;

    private String mExamId;
    private MyWebViewClient myWebViewClient;
    /**
     * Set only by the loadComplete page message and cleared by every load; loadingTimeout reads it
     * to decide whether to fall back.
     */
    private boolean isLoadComplete;
    /**
     * Reload flag of the latest load; when it is true, onPageFinished reveals the page itself
     * instead of waiting for loadComplete.
     */
    private boolean reload;
    /**
     * Milliseconds to wait for loadComplete before the fallback; 10000 when the extra is missing.
     */
    private int h5TimeoutMS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_business_activity_exam_vertical);
        // Registered here and unregistered in onDestroy; onExamH5Event only receives events while
        // this registration is active.
        EventBus.getDefault().register(this);
        initView();
        // finish() inside initData does not stop this method: the later steps still run, and
        // loadUrl() then loads nothing because h5Url is empty.
        initData();
        initCacheInfo();
        loadUrl();
    }

    private void initView() {
        webView = findViewById(R.id.live_business_live_commonh5_webview);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        backView = findViewById(R.id.live_business_live_commonh5_back);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);

        // Pads the root view's top by the status bar height so that content starts below the bar;
        // the layout params are set back unchanged.
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            View _MView = findViewById(R.id.rl_exam_vertical_root);
            int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = _MView.getLayoutParams();
            _MView.setPadding(0, statusBarHeight, 0, 0);
            _MView.setLayoutParams(layoutParams);
        }

        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);

        LCH5Log.log("ExamVerticalActivity/initView");
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            LCH5Log.log("试卷地址错误/intent==null");
            XesToastUtils.showToast("试卷地址错误");
            sendEventBus(-1, true);
            finish();
            return;
        }
        isPlayBack = intent.getBooleanExtra("isPlayBack", false);
        interactId = intent.getStringExtra("interactId");

        h5Url = intent.getStringExtra("h5Url");
        operationId = intent.getStringExtra("operationId");
        // Read before the h5Url check, so it already holds its value even when the activity
        // finishes early.
        h5TimeoutMS = intent.getIntExtra("h5TimeoutMS", 10000);
        if (TextUtils.isEmpty(h5Url)) {
            LCH5Log.log("试卷地址错误/h5Url为空");
            XesToastUtils.showToast("试卷地址错误");
            sendEventBus(-1, true);
            finish();
            return;
        }

        stuId = intent.getStringExtra("stuId");
        stuCouId = intent.getStringExtra("stuCouId");
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");
        coachId = intent.getStringExtra("coachId");
        planId = intent.getStringExtra("planId");
        mainTeacherId = intent.getStringExtra("mainTeacherId");
        appVersion = AppUtils.getAppVersionName(mContext);

        // getUrlBaseSufix reads appVersion and the ids assigned above, so those assignments must
        // come first.
        mUrlParameters = getUrlBaseSufix(h5Url);
        // examId is null when absent or not purely alphanumeric; initCacheInfo hands it to the
        // cache manager.
        mExamId = getParamByUrl(h5Url, "examId");

        LCH5Log.log("ExamVerticalActivity/initData");
    }

    /**
     * Each value is written as a separate name=value cookie on one domain, with isPlayBack written
     * as 1 or 0.
     */
    private void initCacheInfo() {
        CookieManager instance = CookieManager.getInstance();
        instance.setAcceptCookie(true);
        instance.setCookie(".learning.example", "stuCouId=" + stuCouId);
        instance.setCookie(".learning.example", "classId=" + classId);
        instance.setCookie(".learning.example", "courseId=" + courseId);
        instance.setCookie(".learning.example", "planId=" + planId);
        instance.setCookie(".learning.example", "stuId=" + stuId);
        instance.setCookie(".learning.example", "currentVersion=" + appVersion);
        instance.setCookie(".learning.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
        instance.setCookie(".learning.example", "coachId=" + coachId);
        instance.setCookie(".learning.example", "mainTeacherId=" + mainTeacherId);

        cacheManager = new LCH5CacheManager(mContext);
        // Preload is switched on here; loadingTimeout only falls back when
        // cacheManager.isPreload() reports true.
        cacheManager.setEnablePreload(true);
        cacheManager.setExamId(mExamId);
    }

    private void loadUrl() {
        // Dismisses any open back or timeout dialog before the page is built again.
        cancelDialogs();

        // The clients and the xesApp bridge must be installed before the first load so that page
        // messages are received.
        initWebView();
        if (!TextUtils.isEmpty(h5Url)) {
            // The suffix is joined with & when the URL already has a query, otherwise with ?:
            // "p?a=1" becomes "p?a=1&cw_platform=android..." and "p" becomes
            // "p?cw_platform=android...".
            if (h5Url.contains("?")) {
                mCurrrentUrl = h5Url + "&" + mUrlParameters;
            } else {
                mCurrrentUrl = h5Url + "?" + mUrlParameters;
            }
            mCurrentMode = 1;
            loadUrl(mCurrentMode, mCurrrentUrl, false);
            LCH5Log.log("ExamVerticalActivity/loadUrl(" + mCurrrentUrl + ")");
        }
        // isOpen is set even when h5Url is empty, so back still asks for confirmation.
        isOpen = true;
    }

    /**
     * Each check is a plain substring test on the whole URL, so a name anywhere in it suppresses
     * that parameter, not only a query key. For "p?stuId=5" the result starts
     * "cw_platform=android&currentVersion=" plus the app version, skips stuId, and appends
     * courseId, classId, isPlayback, coachId and stuCouId. An extra that is absent is appended as
     * the text "null".
     */
    private String getUrlBaseSufix(String url) {
        String urlParameters = "";
        if (!url.contains("currentVersion")) {
            urlParameters += "cw_platform=android&currentVersion=" + appVersion;
        } else {
            urlParameters += "cw_platform=android";
        }
        if (!url.contains("stuId")) {
            urlParameters += "&stuId=" + stuId;
        }
        if (!url.contains("courseId")) {
            urlParameters += "&courseId=" + courseId;
        }
        if (!url.contains("classId")) {
            urlParameters += "&classId=" + classId;
        }

        if (!url.contains("isPlayback")) {
            urlParameters += "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!url.contains("coachId")) {
            urlParameters += "&coachId=" + coachId;
        }
        if (!url.contains("stuCouId")) {
            urlParameters += "&stuCouId=" + stuCouId;
        }
        return urlParameters;
    }

    private void cancelDialogs() {
        // Each dialog is cancelled only if it exists and is showing, so this can run before either
        // dialog is created.
        if ((backAlertDialog != null) && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if ((timeoutDialog != null) && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }

    /**
     * Returns the examId query value via Uri parsing, or null when it is absent or parsing throws.
     */
    private String parseExamId(String paperUrl) {
        String examid = null;
        try {
            Uri uri = Uri.parse(paperUrl);
            // 负责该地址的解析
            examid = uri.getQueryParameter("examId");
        } catch (Exception e) {
            e.printStackTrace();
            examid = null;
        }
        return examid;
    }

    /**
     * 获取指定url中指定参数的参数值
     *
     * @param url       url地址
     * @param paramName 参数名
     * @return 参数值，如果没有找到则返回null
     */
    public static String getParamByUrl(String url, String paramName) {
        // The appended & lets the pattern's required trailing & also match a parameter at the end
        // of the URL. Example: "p?examId=42" becomes "p?examId=42&", the match is "?examId=42&",
        // splitting on = gives "42&", and removing & leaves "42". Only letters and digits can form
        // the value, so "examId=4-2" finds no match and returns null, and "examId=" returns an
        // empty string.
        url += "&";
        Pattern pa = Pattern.compile("(\\?|&){1}#{0,1}" + paramName + "=[a-zA-Z0-9]*(&{1})");
        Matcher ma = pa.matcher(url);
        if (ma.find()) {
            String tmp = ma.group(0);
            tmp = tmp.split("=")[1];
            tmp = tmp.replace("&", "");
            return tmp;
        } else {
            return null;
        }
    }

    private void initWebView() {
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());

        // 通过js接口触发消息
        jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
            @Override
            public void postMessage(final String event, final JSONObject postMessage, final String origin) {
                LCH5Log.log("postMessage(h5----->android): " + postMessage);
                // Each message is posted to mHandler, so view changes and field writes run on that
                // handler's thread rather than on the bridge's calling thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String type = postMessage.optString("type");
                            // loadComplete 页面显示loading图占位，直到课件trigger loadComplete
                            if ("loadComplete".equals(type)) {
                                // Ends the monitor started by the load, sets isLoadComplete, posts
                                // the load-result event and cancels the pending timeout so that no
                                // fallback load follows.
                                XesMonitor.endMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(webView));
                                isLoadComplete = true;
                                sendEventBus(true, h5Url, 1, mCurrrentUrl, true);
                                mHandler.removeCallbacks(loadingTimeout);

                                webView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                LCH5Log.log("postMessage(h5----->android): " + postMessage + "显示web隐藏loading" + System.currentTimeMillis());
                            } else if ("closeWebview".equals(type)) {
                                // 告诉外面的h5关闭了
                                closeH5Page();
                                LCH5Log.log("postMessage(h5----->android): " + postMessage + "closeH5Page");
                            } else if ("hideRefresh".equals(type)) {
                                // hideRefresh and hideBack carry data.hidden; a message without a
                                // data object changes nothing, and a missing hidden flag counts as
                                // false, which shows the button.
                                JSONObject data = postMessage.optJSONObject("data");
                                if (data != null) {
                                    boolean hidden = data.optBoolean("hidden", false);
                                    refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    LCH5Log.log("postMessage(h5----->android): " + postMessage + "/hidden=" + hidden);
                                }
                            } else if ("hideBack".equals(type)) {
                                JSONObject data = postMessage.optJSONObject("data");
                                if (data != null) {
                                    boolean hidden = data.optBoolean("hidden", false);
                                    backView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    LCH5Log.log("postMessage(h5----->android): " + postMessage + "//hidden=" + hidden);
                                }
                            } else if ("gold".equals(type)) {
                                // 跨组件操作，通过EventBus发消息
                                JSONObject data = postMessage.optJSONObject("data");
                                if (data != null) {
                                    // Only a positive num is forwarded as a gold event with finish
                                    // false; a zero, negative or missing num is dropped.
                                    int num = data.optInt("num", 0);
                                    if (num > 0) {
                                        sendEventBus(num, false);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure in one message is reported and swallowed, so later
                            // messages are still handled.
                            LiveCrashReport.postCatchedException(TAG, e);
                        }
                    }
                });

            }
        });
        // Exposes jsProvider to page scripts under the name xesApp.
        webView.addJavascriptInterface(jsProvider, "xesApp");
        if (AppConfig.DEBUG) {
            LCH5Log.log("webview open debug");
            CacheWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Gold event; closeH5Page and the failed-start paths in initData post -1 with finish true, and
     * the gold message posts a positive count with finish false.
     */
    private void sendEventBus(int gold, boolean h5LiveReplayFinish) {
        ExamH5GoldUpdateEvent examH5GoldUpdateEvent = new ExamH5GoldUpdateEvent();
        examH5GoldUpdateEvent.setGold(gold);
        examH5GoldUpdateEvent.setFinish(h5LiveReplayFinish);
        EventBus.getDefault().post(examH5GoldUpdateEvent);
    }

    /**
     * Load-result event for other components; only the loadComplete message posts it.
     */
    private void sendEventBus(boolean success, String h5Url, int mode, String loadUrl, boolean isReplay) {
        ExamH5LogEvent examH5LogEvent = new ExamH5LogEvent(success, h5Url, mode, loadUrl, isReplay);
        EventBus.getDefault().post(examH5LogEvent);
    }

    private void loadUrl(final int mode, final String loadUrl, boolean reload) {
        this.reload = reload;
        if (webView == null) {
            return;
        }
        // Every load first blanks the page, hides the web view behind the placeholder and clears
        // isLoadComplete, then passes the mode to the cache manager before loading.
        XesMonitor.startMonitor("interactQueLoad", new XesMonitorConfig().addCpu().addMem().addFps(webView));
        isLoadComplete = false;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null); // 加载空白页
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        logger.d("url==" + loadUrl);
        cacheManager.loadUrl(mode);
        // A refresh switches the cache strategy to NORMAL and clears the cache. It loads
        // mCurrrentUrl when the view reports no URL or about:blank, and otherwise reloads the
        // current page.
        if (reload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null); // 加载空白页
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + loadUrl + ", mode=" + mode + ",time=" + System.currentTimeMillis());
            } else {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ",, mode=" + mode + ",time=" + System.currentTimeMillis());
            }
        } else {
            webView.loadUrl(loadUrl);
            LCH5Log.log("webview load url: " + loadUrl + ",,, mode=" + mode + ",time=" + System.currentTimeMillis());
        }
        // Checks the field rather than the mode argument; every caller here passes the field, so
        // both hold the same value. Only mode 1 arms the timeout, and a pending timeout is removed
        // first so at most one is queued.
        if (mCurrentMode == 1) {
            mHandler.removeCallbacks(loadingTimeout);
            mHandler.postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * Runs h5TimeoutMS after a mode-1 load. For example, with 10000 and no loadComplete within 10
     * s, it sets mode 0 and loads mCurrrentUrl again; mode 0 arms no new timeout. It returns early
     * once release has nulled webView.
     */
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            if (webView == null || cacheManager == null) {
                return;
            }
            if (cacheManager.isPreload() && !isLoadComplete) {
                LCH5Log.log("load timeout: 转线上");
                mCurrentMode = 0;
                loadUrl(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };

    public void closeH5Page() {
        // release comes first so the timeout stops and the web view is destroyed before the finish
        // event; isOpen is then cleared so back no longer prompts.
        release();
        cancelDialogs();
        isOpen = false;
        sendEventBus(-1, true);
        finish();
    }

    private void release() {
        // The timeout is removed first so that it cannot start a load after the view is gone.
        mHandler.removeCallbacks(loadingTimeout);
        try {
            if (webView != null) {
                // The view is detached from its parent before destroy(), and webView is nulled so
                // that a later call skips this block.
                webView.clearHistory();
                // 先从父控件中移除WebView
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
     * True from loadUrl() until closeH5Page; it decides whether back asks for confirmation.
     */
    private boolean isOpen;

    /**
     * Returns true when it showed the dialog, which consumes back, and false otherwise.
     */
    public boolean onUserBackPressed() {
        if (isOpen) {
            showBackDialog();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检测是否关闭h5课件dialog
     */
    private void showBackDialog() {
        // Created once and reused; its text and both listeners are set again each time it is
        // shown.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        backAlertDialog.initInfo("确认退出互动页面？\n需要退出直播间重新进入才能继续");
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LCH5Log.log("user close");
                closeH5Page();
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backAlertDialog.cancelDialog();
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // do nothing
    }

    @Override
    public boolean isPadAlwaysFullScreen() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The two ids are checked separately; refresh reloads in the current mode with reload
        // true, which also lets onPageFinished remove the placeholder.
        if (v.getId() == R.id.live_business_live_commonh5_back) {
            onUserBackPressed();
        }
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl(mCurrentMode, mCurrrentUrl, true);
        }
    }

    private class MyWebChromeClient extends XesWebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                // A still-pending callback is answered with null before it is replaced, so the
                // page's earlier request is not left waiting.
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                // The chooser starts only when mContext is an Activity; its result comes back to
                // onActivityResult under FILECHOOSER_REQUESTCODE.
                if (mContext instanceof Activity) {
                    ((Activity)mContext).startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true tells the web view that the app is handling the chooser and will
            // answer the callback.
            return true;
        }
    }

    /**
     * Tracks isError per page: onPageStarted clears it and each error callback sets it, while
     * onPageFinished only logs it.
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
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isError = false;
            logger.d("onPageStarted: " + "url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            logger.d("onPageFinished: " + "isError = " + isError + ", url = " + url);
            // Only a user refresh reveals the page here; a normal load keeps the placeholder until
            // loadComplete arrives or the timeout falls back.
            if (reload) {
                if (loadingView.isShown()) {
                    view.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The cache manager answers first; a null response sends the request on to the parent
            // client.
            WebResourceResponse response = cacheManager.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            isError = true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String desc) {
            super.onReceivedHttpError(view, url, statusCode, desc);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            isError = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the parsed chooser result to the page and clears the callback so that the next
        // chooser starts clean; other request codes only reach super.
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessageAboveL = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to onUserBackPressed; when the page is not open this returns false
        // without calling super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return onUserBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscription made in onCreate; release here also covers exits that
        // did not go through closeH5Page.
        EventBus.getDefault().unregister(this);
        release();
    }

    /**
     * Acts only on the forceResult type, forwarding {"type":"forceResult"} to the page with origin
     * "*"; it runs on the main thread as the subscription specifies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5Event(ExamH5Event examH5Event) {
        if (examH5Event == null) {
            return;
        }
        logger.d("onExamH5Event: " + examH5Event.getType());
        if (!"forceResult".equals(examH5Event.getType())) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", "forceResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToH5(json, "*");
        LCH5Log.log("通知H5收题：" + json);
    }

    public void sendToH5(JSONObject jsonObject, String origin) {
        // Does nothing until initWebView has created jsProvider.
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(jsonObject, origin);
        }
    }
}
