/*
 * Hosts an exam web page in a cached web view on a vertical screen, passing it the student and
 * course ids from the launching intent as cookies and URL parameters. onCreate runs a fixed chain:
 * views, then intent data, then cookies and the cache manager, then the first load. A fresh load
 * starts in mode 1 with a timer, and if the page has not posted "loadComplete" before the timer
 * fires, the same URL is loaded again in mode 0. The page talks back through the "xesApp"
 * JavaScript bridge, and its messages are handled on mHandler. Closing by the back dialog or by a
 * page message releases the web view, posts gold and close events on EventBus, and finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveLoggerFactory;
import com.evrirex.ui.dataload.XesCommonLoadingView;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NewExamVerticalActivity extends XesActivity implements View.OnClickListener {
    /**
     * Links the chooser started in onShowFileChooser to the result handled in onActivityResult, so
     * both must use this same value.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;
    private Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    protected String TAG = getClass().getSimpleName();
    private CacheWebView webView;
    private View loadingView;
    private XesCommonLoadingView commonLoadingView;
    private String h5Url;
    private View backView;
    private View refreshView;
    /**
     * Set true once loadUrl() has run and false in closeH5Page; the back button and back key show
     * the confirm dialog only while it is true.
     */
    private boolean isOpen;
    private String interactId;
    private String stuId;
    private String stuCouId;
    private String classId;
    private String courseId;
    private String coachId;
    private String mainTeacherId;
    private String planId;
    private String operationId;
    private String appVersion;
    private boolean isPlayBack;
    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;
    /**
     * Runs the load timeout and the work for each bridge message, so both touch the views from
     * this handler's thread.
     */
    private Handler mHandler = LiveMainHandler.createMainHandler();
    /**
     * Set to 1 by each fresh load and to 0 by the timeout. Refresh reuses the current value, so a
     * refresh after the fallback stays in mode 0 and arms no new timeout.
     */
    private int mCurrentMode = 1;
    /**
     * Delay in milliseconds before the fallback fires; it defaults to 10000 when the intent has no
     * "h5TimeoutMS".
     */
    private int h5TimeoutMS;


    //h5超时转线上
    private Runnable loadingTimeout = new Runnable() {
        @Override
        public void run() {
            // Acts only while the web view is alive, the cache manager is in preload and no
            // loadComplete has arrived. It then reloads mCurrrentUrl in mode 0 with no reload
            // flag, and because the mode is now 0 loadUrl does not re-arm the timer, so the
            // fallback happens at most once per fresh load.
            if (webView != null && cacheManager != null && cacheManager.isPreload()) {
                if (!isLoadComplete) {
                    LCH5Log.log("load timeout: 转线上");
                    mCurrentMode = 0;
                    loadUrl(mCurrentMode, mCurrrentUrl, false);
                }
            }
        }
    };

    /**
     * Computed once in initData from the intent URL and appended to it in loadUrl().
     */
    private String mUrlParameters;
    private String mCurrrentUrl;
    private String mExamId;
    /**
     * Last reload flag passed to loadUrl; onPageFinished reads it to decide whether to reveal the
     * page.
     */
    private boolean reload;
    /**
     * Cleared at the start of every load and set only by the page's "loadComplete" message; the
     * timeout checks it.
     */
    private boolean isLoadComplete;
    private LCH5CacheManager cacheManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_business_activity_exam_vertical_new);
        // Registered first so forceResult events reach onExamH5Event for the activity's whole
        // life; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        initView();
        // initData must come before initCacheInfo, which reads the ids and exam id it sets, and
        // initCacheInfo before loadUrl, whose load path uses cacheManager. If initData calls
        // finish(), the chain still runs, and loadUrl() then skips loading because h5Url is empty.
        initData();
        initCacheInfo();
        loadUrl();
    }

    private void initView() {
        webView = (CacheWebView) findViewById(R.id.live_business_live_commonh5_webview);
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);
        commonLoadingView = (XesCommonLoadingView) findViewById(R.id.xes_comm_load_view);
        backView = findViewById(R.id.live_business_live_commonh5_back);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            View view = findViewById(R.id.rl_exam_vertical_root);
            int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Pads the root by the status bar height so content sits below the light status bar
            // instead of under it.
            view.setPadding(0, statusBarHeight, 0, 0);
            view.setLayoutParams(layoutParams);
        }
        backView.setOnClickListener(this);
        refreshView.setOnClickListener(this);
        LCH5Log.log("ExamVerticalActivity/initView");
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent, posts a gold event of -1 with finish set, so listeners see the exam
        // closed, then ends the activity.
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
        // Missing or empty string extras are kept as null and later appear as the text "null" in
        // cookies and URL parameters.
        h5TimeoutMS = intent.getIntExtra("h5TimeoutMS", 10000);
        // An empty URL takes the same exit as a missing intent: toast, gold -1 with finish, then
        // finish().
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
        // Must be read before getUrlBaseSufix, which appends it as currentVersion.
        appVersion = AppUtils.getAppVersionName(mContext);
        mUrlParameters = getUrlBaseSufix(h5Url);
        // For a URL whose query is "a=1&examId=42", mExamId becomes "42"; a value with characters
        // other than letters and digits gives null.
        mExamId = getParamByUrl(h5Url, "examId");
        LCH5Log.log("ExamVerticalActivity/initData");
    }

    private void initCacheInfo() {
        // Every id is written as its own "name=value" cookie on one domain, so the page can read
        // them even when the URL already carries them and getUrlBaseSufix skipped them.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(".learning-portal.example", "stuCouId=" + stuCouId);
        cookieManager.setCookie(".learning-portal.example", "classId=" + classId);
        cookieManager.setCookie(".learning-portal.example", "courseId=" + courseId);
        cookieManager.setCookie(".learning-portal.example", "planId=" + planId);
        cookieManager.setCookie(".learning-portal.example", "stuId=" + stuId);
        cookieManager.setCookie(".learning-portal.example", "currentVersion=" + appVersion);
        cookieManager.setCookie(".learning-portal.example", "isPlayBack=" + (isPlayBack ? 1 : 0));
        cookieManager.setCookie(".learning-portal.example", "coachId=" + coachId);
        cookieManager.setCookie(".learning-portal.example", "mainTeacherId=" + mainTeacherId);
        // Preload is switched on here; the timeout's isPreload check and the request interception
        // in MyWebViewClient both depend on this manager.
        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);
        cacheManager.setExamId(mExamId);
    }

    private void loadUrl() {
        // initWebView must run before the load because it installs the clients, which route
        // requests through the cache manager, and the bridge that reports loadComplete.
        cancelDialogs();
        initWebView();
        if (!TextUtils.isEmpty(h5Url)) {
            // For a URL that already has a query the parameters follow "&", otherwise "?"; for
            // example "…/exam?examId=42" becomes
            // "…/exam?examId=42&cw_platform=android&currentVersion=…".
            if (h5Url.contains("?")) {
                mCurrrentUrl = h5Url + "&" + mUrlParameters;
            } else {
                mCurrrentUrl = h5Url + "?" + mUrlParameters;
            }
            mCurrentMode = 1;
            loadUrl(mCurrentMode, mCurrrentUrl, false);
            LCH5Log.log("ExamVerticalActivity/loadUrl(" + mCurrrentUrl + ")");
        }
        // Set even when the URL was empty and nothing loaded.
        isOpen = true;
    }

    private String getUrlBaseSufix(String h5Url) {
        // Each key is appended only when its name occurs nowhere in the URL. The check is a
        // case-sensitive substring test on the whole string, so a URL containing "isPlayBack"
        // still gets "&isPlayback=" added.
        String urlBaseParams = "cw_platform=android";
        if (!h5Url.contains("currentVersion")) {
            urlBaseParams += "&currentVersion=" + appVersion;
        }
        if (!h5Url.contains("stuId")) {
            urlBaseParams += "&stuId=" + stuId;
        }
        if (!h5Url.contains("courseId")) {
            urlBaseParams += "&courseId=" + courseId;
        }
        if (!h5Url.contains("classId")) {
            urlBaseParams += "&classId=" + classId;
        }
        if (!h5Url.contains("isPlayback")) {
            urlBaseParams += "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!h5Url.contains("coachId")) {
            urlBaseParams += "&coachId=" + coachId;
        }
        if (!h5Url.contains("stuCouId")) {
            urlBaseParams += "&stuCouId=" + stuCouId;
        }
        return urlBaseParams;
    }

    private void cancelDialogs() {
        // Each dialog is null until first shown, and only a dialog on screen is cancelled.
        if (backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if (timeoutDialog != null && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }

    private String parseExamId(String url) {
        // Returns the decoded examId query value, or null when the parameter is absent or parsing
        // throws.
        try {
            Uri uri = Uri.parse(url);
            return uri.getQueryParameter("examId");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getParamByUrl(String url, String name) {
        // The added "&" lets the last parameter match the pattern, which needs a trailing "&".
        // Example: "x?a=1&examId=42" plus "&" matches "&examId=42&", which splits on "=" into
        // "&examId" and "42&", and that gives "42". An empty value gives "", and name is put into
        // the pattern unescaped.
        String finalUrl = url + "&";
        String regex = "(\\?|&){1}#{0,1}" + name + "=[a-zA-Z0-9]*(&{1})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(finalUrl);
        if (matcher.find()) {
            return matcher.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }

    private MyWebViewClient myWebViewClient;

    private void initWebView() {
        // Clears the background so the loading view or the layout shows through until the page is
        // revealed.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());
        // The page posts JSON messages through this bridge, and each one is handled later on
        // mHandler. Its "type" selects loadComplete, closeWebview, hideRefresh, hideBack or gold;
        // other types are ignored.
        provider = new LiveCommonH5JsProvider(webView, new LiveCommonH5JsProvider.OnMessage() {
            @Override
            public void postMessage(String appId, final JSONObject message, String domain) {
                LCH5Log.log("postMessage(h5----->android): " + message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String type = message.optString("type");
                            if ("loadComplete".equals(type)) {
                                // Ends the monitor started in loadUrl, marks the load done so a
                                // pending timeout does nothing, and also removes that timeout
                                // before revealing the web view. The log event always reports mode
                                // 1, whatever mCurrentMode is.
                                XesMonitor.endMonitor("interactQueLoad",
                                        new XesMonitorConfig()
                                                .addCpu().addMem().addFps(webView));
                                isLoadComplete = true;
                                sendEventBus(true, h5Url, 1, mCurrrentUrl, true);
                                mHandler.removeCallbacks(loadingTimeout);
                                webView.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                commonLoadingView.stopLoadingView();
                                LCH5Log.log("postMessage(h5----->android): " + message + "显示web隐藏loading" + System.currentTimeMillis());
                            } else if ("closeWebview".equals(type)) {
                                closeH5Page();
                                LCH5Log.log("postMessage(h5----->android): " + message + "closeH5Page");
                            } else if ("hideRefresh".equals(type)) {
                                // A missing "data" object leaves the button as it is; a missing
                                // "hidden" field means visible.
                                JSONObject data = message.optJSONObject("data");
                                if (data != null) {
                                    boolean hidden = data.optBoolean("hidden", false);
                                    refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    LCH5Log.log("postMessage(h5----->android): " + message + "/hidden=" + hidden);
                                }
                            } else if ("hideBack".equals(type)) {
                                JSONObject data = message.optJSONObject("data");
                                if (data != null) {
                                    boolean hidden = data.optBoolean("hidden", false);
                                    backView.setVisibility(hidden ? View.GONE : View.VISIBLE);
                                    LCH5Log.log("postMessage(h5----->android): " + message + "//hidden=" + hidden);
                                }
                            } else if ("gold".equals(type)) {
                                JSONObject data = message.optJSONObject("data");
                                if (data != null) {
                                    // Only a positive count is forwarded, as a gold event with
                                    // finish false; zero, a negative count or a missing count
                                    // sends nothing.
                                    int num = data.optInt("num", 0);
                                    if (num > 0) {
                                        sendEventBus(num, false);
                                    }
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
        // The page reaches the provider under the name "xesApp"; sendToH5 uses the same provider
        // for the other direction.
        webView.addJavascriptInterface(provider, "xesApp");

        // Remote debugging of web contents is switched on only in debug builds.
        if (AppConfig.DEBUG) {
            LCH5Log.log("webview open debug");
            CacheWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * The close and error paths send gold -1 with finish true; the page's gold messages send their
     * count with finish false.
     */
    private void sendEventBus(int gold, boolean finish) {
        ExamH5GoldUpdateEvent examH5GoldUpdateEvent = new ExamH5GoldUpdateEvent();
        examH5GoldUpdateEvent.setGold(gold);
        examH5GoldUpdateEvent.setFinish(finish);
        EventBus.getDefault().post(examH5GoldUpdateEvent);
    }

    /**
     * Posts load details to EventBus; it is sent only from the loadComplete branch, with result
     * and isLoadComplete both true.
     */
    private void sendEventBus(boolean result, String h5Url,int mode, String currentH5Url,boolean isLoadComplete) {
        ExamH5LogEvent examH5LogEvent = new ExamH5LogEvent(result, h5Url, mode, currentH5Url,isLoadComplete);
        EventBus.getDefault().post(examH5LogEvent);
    }

    /**
     * Error callbacks set isError and onPageStarted clears it, so the flag covers only the current
     * page; here it is read only in the onPageFinished log line.
     */
    private class MyWebViewClient extends ErrorWebViewClient {

        public MyWebViewClient() {
            super(TAG);
        }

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
            // A fresh load waits for the page's loadComplete message to reveal itself; only a user
            // refresh is revealed here when the page finishes and the loading view is still shown.
            if (reload && loadingView.isShown()) {
                view.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                commonLoadingView.stopLoadingView();
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // The cache manager gets the first chance at each request; when it returns null, the
            // request goes on to the parent client.
            WebResourceResponse webResourceResponse = cacheManager.shouldInterceptRequest(view,url);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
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
        public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
            super.onReceivedHttpError(view, url, statusCode, description);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            isError = true;
        }
    }

    private void loadUrl(int mode, String url, boolean reload) {
        // Stored before the null check, so onPageFinished sees the latest flag even when nothing
        // loads after release().
        this.reload = reload;
        if (webView == null) {
            return;
        }
        // Started on each load and ended only by loadComplete.
        XesMonitor.startMonitor("interactQueLoad",
                new XesMonitorConfig()
                        .addCpu().addMem().addFps(webView));
        isLoadComplete = false;
        //先清空page
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        commonLoadingView.startLoadingView();
        logger.d("url==" + url);
        // Tells the cache manager the mode before any request is made, so interception during this
        // load uses it.
        cacheManager.loadUrl(mode);
        if (reload) {
            // A refresh drops cached content before loading. It reloads the web view's own URL
            // when that is a real page; otherwise it loads mCurrrentUrl and ignores the url
            // argument.
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (!TextUtils.isEmpty(webView.getUrl()) && !"about:blank".equals(webView.getUrl())){
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl()+",, mode="+mode+",time="+System.currentTimeMillis());
            }else{
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url+", mode="+mode+",time="+System.currentTimeMillis());
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url+",,, mode="+mode+",time="+System.currentTimeMillis());
        }
        //开启h5白屏监测
        if (mCurrentMode == 1){
            // Armed only in mode 1; the earlier callback is removed first, so at most one timeout
            // is pending.
            mHandler.removeCallbacks(loadingTimeout);
            mHandler.postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    /**
     * Runs in this order: release the web view, cancel dialogs, mark closed, post gold -1 with
     * finish, post the close event, finish. Reached from the back dialog and the page's
     * closeWebview message.
     */
    public void closeH5Page() {
        // release() removes the timeout first so it cannot load into a destroyed view, and nulls
        // webView, so later loadUrl calls return early.
        release();
        cancelDialogs();
        isOpen = false;
        sendEventBus(-1, true);
        EventBus.getDefault().post(new ExamH5CloseEvent());
        finish();
    }

    private void release() {
        // Removed before the view is destroyed so the fallback cannot load into a dead view.
        mHandler.removeCallbacks(loadingTimeout);
        try {
            if (webView != null) {
                webView.clearHistory();
                // The view is detached from its parent before destroy(). Setting webView to null
                // makes a second call do nothing to the view, and any exception is logged instead
                // of thrown.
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

    @Override
    protected void onDestroy() {
        // After closeH5Page this release only removes the timeout again, because webView is
        // already null.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        release();
    }

    public boolean onUserBackPressed() {
        // Returns true when the confirm dialog took the action, false once the page is closed.
        if (isOpen) {
            showBackDialog();
            return true;
        }
        return false;
    }

    private void showBackDialog() {
        // Created once and reused. Text and listeners are set again on every show, the listeners
        // after showDialog().
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
        }
        String showmsg = "确认退出互动页面？\n需要退出直播间重新进入才能继续";
        backAlertDialog.initInfo(showmsg);
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                LCH5Log.log("user close");
                closeH5Page();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        backAlertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                backAlertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The two checks are independent, so each click can match at most one id and is tracked in
        // every case.
        if (v.getId() == R.id.live_business_live_commonh5_back) {
            onUserBackPressed();
        }
        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            // Reloads in the current mode with the reload flag set, taking the cache-clearing path
            // in loadUrl.
            loadUrl(mCurrentMode, mCurrrentUrl, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5Event(ExamH5Event examH5Event) {
        // Ignores every event type except "forceResult", which it forwards to the page as
        // {"type":"forceResult"} with domain "*".
        if (examH5Event == null) {
            return;
        }
        logger.d("onExamH5Event: " + examH5Event.getType());
        if (!"forceResult".equals(examH5Event.getType())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "forceResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendToH5(jsonObject, "*");
        LCH5Log.log("通知H5收题：" + jsonObject);
    }
    public void sendToH5(JSONObject data, String domain) {
        // provider stays null until initWebView runs, and then the message is dropped.
        if (provider != null) {
            provider.transmitToCourseware(data, domain);
        }
    }

    /**
     * The page's pending file-chooser callback; it is answered once in onActivityResult and then
     * cleared.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;
    private LiveCommonH5JsProvider provider;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the parsed chooser result, which may be null on cancel, to the page, then clears
        // the callback so it is not answered twice; every result still reaches super.
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (null != mUploadMessageAboveL) {
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessageAboveL = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For BACK the result of onUserBackPressed is returned directly, so super.onKeyDown is
        // never called for that key; other keys go to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) { // 按下的如果是BACK
            return onUserBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }


    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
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
    }
}
