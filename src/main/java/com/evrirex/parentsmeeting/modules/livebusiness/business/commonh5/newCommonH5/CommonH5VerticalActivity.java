/*
 * Shows an H5 page in a portrait web view, loading a URL from the intent with student and course
 * ids added as query parameters and also stored as cookies. Start-up runs in a fixed order: read
 * display options, bind views, read ids, set cookies and the cache manager, then load. While
 * loading, the web view is hidden behind a loading view, and a timer in mode 1 reloads in mode 0
 * if preloading is on and the page has not reported completion. The page talks to the app through
 * two JavaScript bridges; both feed one message handler that runs on the main handler. The app
 * replies through both bridges. EventBus carries gold, log and close events out and forced-submit
 * requests in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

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
import com.garrora.evrirex.hybrid.jsbridge.TalJsBridge;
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
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5CloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5Event;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5GoldUpdateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.ExamH5LogEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LCH5CacheManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.LiveCommonH5JsProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LCH5Log;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveLoggerFactory;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.Iterator;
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
 * 竖直的h5
 */
public class CommonH5VerticalActivity extends XesActivity implements View.OnClickListener {

    /**
     * Request code for the file picker; onActivityResult only hands a result to the page when this
     * code comes back.
     */
    public static final int FILECHOOSER_REQUESTCODE = 8083;
    private CacheWebView webView;//webView组件
    private LiveCommonH5JsProvider jsProvider;
    private NewCommonH5JsBridgeApi jsBridgeApi;
    /**
     * Pending file-chooser callback from the page. It is kept until the picker returns and
     * answered with null if a new chooser request replaces it.
     */
    private ValueCallback<Uri[]> mUploadMessageAboveL;

    private Logger logger = LiveLoggerFactory.getLogger(getClass().getSimpleName());
    private ConfirmAlertDialog backAlertDialog;
    private ConfirmAlertDialog timeoutDialog;
    protected String TAG = this.getClass().getSimpleName();

    private View loadingView;//加载webview时的loading视图
    private View backView;//返回按钮
    private View refreshView;//刷新按钮

    private String stuId;//学生的id
    private String stuCouId;//学生课程id
    private String classId;//班级id
    private String courseId;//课程id
    private String coachId;//辅导老师id
    private String planId;//计划id
    private String mainTeacherId;//主讲老师ID
    private String mExamId;//考试id

    private String appVersion;//应用版本号
    private String h5Url;//传入的测评连接
    private String interactId;//互动id
    private String operationId;
    private String mUrlParameters;//拼接的参数串
    private String mCurrrentUrl;//现在h5的Url
    private String mInteractionId;//互动id
    /**
     * Milliseconds before loadingTimeout fires; the intent can set it and the default is 10000.
     */
    private int h5TimeoutMS;//h5连接超时时长
    private JSONObject extraUrlArgs;

    private LCH5CacheManager cacheManager;
    private boolean isPlayBack;//是否为回放
    /**
     * Load mode given to the cache manager: 1 at start, 0 after the timeout fallback. The timeout
     * is only scheduled while this is 1.
     */
    private int mCurrentMode = 1;
    /**
     * True between the first load and closeH5Page; while true, the back key and back button open
     * the confirm dialog instead of leaving.
     */
    private boolean isOpen;
    private Handler mHandler = LiveMainHandler.getMainHandler();
    private MyWebViewClient myWebViewClient;
    private boolean reload;
    private String webViewColor;
    /**
     * Chooses who reveals the page: when true, the page's loadComplete message does it; when
     * false, onPageFinished does it.
     */
    private boolean hasLoadComplete = true;
    private boolean showBack = true;
    private boolean showLoad = true;
    /**
     * Cleared at each load and set by loadComplete or onPageFinished; loadingTimeout only falls
     * back while it is still false.
     */
    private boolean isLoadComplete;//连接是否加载完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in dependency order. initView reads showBack from initSettingData, and
        // getUrlBaseSufix in initData needs appVersion and the ids read just before it.
        // initCacheInfo writes those ids into cookies and passes mExamId to the cache manager, and
        // loadUrl needs webView and cacheManager. If initData calls finish, onCreate still
        // continues, and loadUrl skips loading because h5Url is empty.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_business_activity_exam_vertical);
        EventBus.getDefault().register(this);

        initSettingData();
        initView();
        initData();
        initCacheInfo();

        loadUrl();
    }

    private void initSettingData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // All three options default to true when the extras are missing.
        hasLoadComplete = intent.getBooleanExtra("hasLoadComplete", true);
        showBack = intent.getBooleanExtra("showBack", true);
        showLoad = intent.getBooleanExtra("showLoad", true);
    }

    private void initView() {
        webView = findViewById(R.id.live_business_live_commonh5_webview);//绑定webview
        loadingView = findViewById(R.id.live_business_rl_webView_loading_container);//绑定webview加载时的loading面板
        backView = findViewById(R.id.live_business_live_commonh5_back);
        refreshView = findViewById(R.id.live_business_live_commonh5_refresh);//绑定刷新按钮

        // On devices that support status bar styling, the root is padded by the status bar height
        // so content starts below it. An optional "webViewColor" extra is parsed with
        // Color.parseColor, for example "#FFFFFF", to paint the root background.
        if (XesBarUtils.supportStatusBar()) {
            XesBarUtils.setLightStatusBar(this, true);
            View view = findViewById(R.id.rl_exam_vertical_root);
            int statusBarHeight = XesBarUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
            view.setPadding(0, statusBarHeight, 0, 0);
            view.setLayoutParams(mLayoutParams);
            webViewColor = getIntent().getStringExtra("webViewColor");
            if (view != null && !TextUtils.isEmpty(webViewColor)) {
                view.setBackgroundColor(Color.parseColor(webViewColor));
            }
        }
        // Uses showBack from initSettingData, so that method must run first.
        backView.setVisibility(showBack ? View.VISIBLE : View.GONE);
        backView.setOnClickListener(this);//绑定返回按钮的点击事件
        refreshView.setOnClickListener(this);//绑定刷新按钮的点击事件
        LCH5Log.log("ExamVerticalActivity/initView");
    }

    private void initData() {
        Intent intent = getIntent();//获取意图
        // A missing intent or an empty h5Url ends the screen. It first sends a gold event of -1
        // with finish set, the same signal closeH5Page sends, so listeners see the page as closed.
        if (intent == null) {
            LCH5Log.log("访问地址错误/intent==null");
            XesToastUtils.showToast("访问地址错误");
            sendEventBus(-1, true);
            finish();
            return;
        }
        isPlayBack = intent.getBooleanExtra("isPlayBack", false);
        interactId = intent.getStringExtra("interactId");
        h5Url = intent.getStringExtra("h5Url");//获取h5地址
        operationId = intent.getStringExtra("operationId");//获取operationId
        h5TimeoutMS = intent.getIntExtra("h5TimeoutMS", 10000);//获取h5加载超时时间

        if (TextUtils.isEmpty(h5Url)) {
            LCH5Log.log("访问地址错误/h5Url为空");
            XesToastUtils.showToast("访问地址错误");
            sendEventBus(-1, true);
            finish();
            return;
        }
        stuId = intent.getStringExtra("stuId");//获取学生id
        stuCouId = intent.getStringExtra("stuCouId");//获取学生课程id
        classId = intent.getStringExtra("classId");//获取班id
        courseId = intent.getStringExtra("courseId");//获取课id
        coachId = intent.getStringExtra("coachId");//辅导老师id
        planId = intent.getStringExtra("planId");//计划id
        mainTeacherId = intent.getStringExtra("mainTeacherId");//主讲老师id
        appVersion = AppUtils.getAppVersionName(mContext);//获取应用版本号
        // Must come after the ids and appVersion are read, because the suffix is built from those
        // fields.
        mUrlParameters = getUrlBaseSufix(h5Url);//拿到拼接的url后缀
        // Any exception while reading extraUrlArgs is caught and leaves the field null;
        // getConfigData then sends only the fixed keys.
        try {
            mInteractionId = intent.getStringExtra("interactId");
            extraUrlArgs = new JSONObject(intent.getStringExtra("extraUrlArgs"));//扩展url参数
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the regex helper, so an examId whose value contains characters other than letters
        // and digits gives null.
        mExamId = getParamByUrl(h5Url, "examId");//获取考试id
        LCH5Log.log("ExamVerticalActivity/initData");
    }

    private void initCacheInfo() {
        // Each id goes into a separate cookie on the same domain, so the page can read the values
        // from cookies as well as from query parameters.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);//接收cookie
        cookieManager.setCookie(".evrirex.com", "stuCouId=" + stuCouId);//存入cookie
        cookieManager.setCookie(".evrirex.com", "classId=" + classId);//存入cookie
        cookieManager.setCookie(".evrirex.com", "courseId=" + courseId);//存入cookie
        cookieManager.setCookie(".evrirex.com", "planId=" + planId);//存入cookie
        cookieManager.setCookie(".evrirex.com", "stuId=" + stuId);//存入cookie
        cookieManager.setCookie(".evrirex.com", "currentVersion=" + appVersion);//存入cookie
        cookieManager.setCookie(".evrirex.com", "isPlayBack=" + (isPlayBack ? 1 : 0));//存入cookie
        cookieManager.setCookie(".evrirex.com", "coachId=" + coachId);//存入cookie
        cookieManager.setCookie(".evrirex.com", "mainTeacherId=" + mainTeacherId);//存入cookie

        // Preloading is turned on here. loadingTimeout checks isPreload() before it falls back to
        // mode 0.
        cacheManager = new LCH5CacheManager(mContext);
        cacheManager.setEnablePreload(true);//设置是否需要预加载
        cacheManager.setExamId(mExamId);//设置预加载的考试id
    }

    private void loadUrl() {
        // Dismisses any open dialog, then builds the web view clients and bridges before the first
        // load.
        cancelDialogs();
        initWebView();
        if (!TextUtils.isEmpty(h5Url)) {
            // Joins the suffix with "&" when the URL already has a query, otherwise with "?". For
            // example, ".../exam?examId=12" becomes ".../exam?examId=12&cw_platform=android&...".
            if (h5Url.contains("?")) {
                mCurrrentUrl = h5Url + "&" + mUrlParameters;
            } else {
                mCurrrentUrl = h5Url + "?" + mUrlParameters;
            }
            mCurrentMode = 1;
            loadUrl(mCurrentMode, mCurrrentUrl, false);
            LCH5Log.log("ExamVerticalActivity/" + "loadUrl(" + mCurrrentUrl + ")");
        }
        isOpen = true;
    }

    private String getUrlBaseSufix(String url) {
        String sufix = "cw_platform=android";
        if (!url.contains("currentVersion")) {
            sufix = sufix + "&currentVersion=" + appVersion;
        }
        if (!url.contains("stuId")) {
            sufix = sufix + "&stuId=" + stuId;
        }
        if (!url.contains("courseId")) {
            sufix = sufix + "&courseId=" + courseId;
        }
        if (!url.contains("classId")) {
            sufix = sufix + "&classId=" + classId;
        }
        if (!url.contains("isPlayback")) {
            sufix = sufix + "&isPlayback=" + (isPlayBack ? "1" : "0");
        }
        if (!url.contains("coachId")) {
            sufix = sufix + "&coachId=" + coachId;
        }
        if (!url.contains("stuCouId")) {
            sufix = sufix + "&stuCouId=" + stuCouId;
        }
        return sufix;
    }

    private void cancelDialogs() {
        if(backAlertDialog != null && backAlertDialog.isDialogShow()) {
            backAlertDialog.cancelDialog();
        }
        if(timeoutDialog != null && timeoutDialog.isDialogShow()) {
            timeoutDialog.cancelDialog();
        }
    }

    /**
     * Reads examId with Uri query parsing and returns null when the key is absent or parsing
     * throws.
     */
    private String parseExamId(String h5Url) {
        String examId = null;
        try {
            Uri uri = Uri.parse(h5Url);
            examId = uri.getQueryParameter("examId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return examId;
    }

    /**
     * Appends "&" so a parameter at the end of the URL still has the closing "&" the pattern
     * needs. Returns the value of the first match only. For "a?examId=12&x=1" the match is
     * "?examId=12&", split on "=" gives "12&", and removing "&" gives "12". A value with
     * characters other than letters and digits does not match, so the result is null.
     */
    public static String getParamByUrl(String url, String paramName) {
        url += "&";
        String reg = "(\\?|&){1}#{0,1}" + paramName + "=[a-zA-Z0-9]*(&{1})";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(url);
        while (m.find()) {
            return m.group(0).split("=")[1].replace("&", "");
        }
        return null;
    }

    private void initWebView() {
        // Background colour 0 together with alpha 0 makes the web view transparent, so the root
        // background shows through.
        webView.setBackgroundColor(0);//设置webView背景色
        webView.getBackground().setAlpha(0);//设置webView透明度
        myWebViewClient = new MyWebViewClient();
        webView.setWebViewClient(myWebViewClient);//给webView设置webView客户端服务实例
        webView.setWebChromeClient(new MyWebChromeClient());//给webView设置chrome客户端服务实例
        // Registers two channels for the page, "xesApp" and "WXJsBridge". Both pass incoming
        // messages to postMessageRunnable, and sendToH5 writes to both.
        jsProvider = new LiveCommonH5JsProvider(webView, new LiveCommonH5MessageImpl());
        webView.addJavascriptInterface(jsProvider, "xesApp");
        jsBridgeApi = new NewCommonH5JsBridgeApi((Activity) mContext, webView, new LiveCommonH5NewMessageImpl());
        TalJsBridge.createHolder(webView).inject(jsBridgeApi, "WXJsBridge");
        // Remote debugging of web content is enabled only in debug builds.
        if (AppConfig.DEBUG) {
            LCH5Log.log("webview open debug");
            CacheWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * A gold value of -1 with isFinish true is sent on close, while gold messages from the page
     * send a positive count with isFinish false.
     */
    private void sendEventBus(int gold, boolean isFinish) {//用于发送gold事件
        ExamH5GoldUpdateEvent event = new ExamH5GoldUpdateEvent();
        event.setGold(gold);
        event.setFinish(isFinish);
        EventBus.getDefault().post(event);
    }

    private void sendEventBus(boolean success, String h5Url, int mode, String url, boolean userError) {//用于发送日志事件
        ExamH5LogEvent event = new ExamH5LogEvent(success, h5Url, mode, url, userError);
        EventBus.getDefault().post(event);
    }

    /**
     * Each load first blanks the page, hides the web view and shows the loading view (if
     * showLoad), so stale content never shows. On reload, the web cache is cleared and the stored
     * mCurrrentUrl is loaded fresh when the view has no page, otherwise the current page is
     * reloaded; the url argument is only used by the normal branch. The timeout check reads the
     * field mCurrentMode, not the mode argument.
     */
    private void loadUrl(int mode, final String url, boolean reload) {
        this.reload = reload;
        if (webView == null) {
            return;
        }
        isLoadComplete = false;
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.setVisibility(View.GONE);
        if (showLoad) {
            loadingView.setVisibility(View.VISIBLE);//加载时的loading页面展示
        }
        logger.d("url==" + url);
        cacheManager.loadUrl(mode);
        if (reload) {
            webView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
            webView.clearCache();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            if (TextUtils.isEmpty(webView.getUrl()) || "about:blank".equals(webView.getUrl())) {
                webView.loadUrl(mCurrrentUrl);
                LCH5Log.log("webview load url: " + url + ", mode=" + mode + "," +
                        "time=" + System.currentTimeMillis());
            } else {
                webView.reload();
                LCH5Log.log("webview reload url: " + webView.getUrl() + ",, " +
                        "mode=" + mode + ",time=" + System.currentTimeMillis());
            }
        } else {
            webView.loadUrl(url);
            LCH5Log.log("webview load url: " + url + ",,, mode=" + mode + "," +
                    "time=" + System.currentTimeMillis());
        }
        if (mCurrentMode == 1) {
            // Removing the callback first keeps a single pending timeout when loads repeat.
            mHandler.removeCallbacks(loadingTimeout);
            mHandler.postDelayed(loadingTimeout, h5TimeoutMS);
        }
    }

    //webView加载超时
    private Runnable loadingTimeout = new Runnable() {

        @Override
        public void run() {
            // webView is null after release, so a late run does nothing.
            if (webView == null) {
                return;
            }
            if (cacheManager != null && cacheManager.isPreload() && !isLoadComplete) {
                LCH5Log.log("load timeout: 转线上");
                mCurrentMode = 0;
                loadUrl(mCurrentMode, mCurrrentUrl, false);
            }
        }
    };

    /**
     * Releases the web view first, then clears isOpen so later back presses are not intercepted.
     * It then reports closing through the gold event and ExamH5CloseEvent before finishing.
     */
    public void closeH5Page() {
        release();
        cancelDialogs();
        isOpen = false;
        sendEventBus(-1, true);
        EventBus.getDefault().post(new ExamH5CloseEvent());
        finish();
    }

    private void release() {
        // Removing the timeout first stops it from touching a destroyed view. The web view is
        // detached from its parent before destroy. Setting the field to null makes later loadUrl
        // and timeout calls return early and makes a second release, as from onDestroy after
        // closeH5Page, do nothing.
        mHandler.removeCallbacks(loadingTimeout);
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
     * Returns true when the press was consumed by showing the dialog.
     */
    public boolean onUserBackPressed() {
        if (isOpen) {
            showBackDialog();
            return true;
        }
        return false;
    }

    private void showBackDialog() {
        // The dialog is created once and reused; text and listeners are set again on each show.
        if (backAlertDialog == null) {
            backAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 1);
        }
        String message = "确认退出互动页面？";
        message += "\n需要退出直播间重新进入才能继续";
        backAlertDialog.initInfo(message);
        backAlertDialog.setVerifyShowText("退出");
        backAlertDialog.setCancelShowText("取消");
        backAlertDialog.showDialog();
        backAlertDialog.setVerifyBtnListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                LCH5Log.log("user close");
                closeH5Page();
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

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The on-screen back button follows the same path as the back key. Refresh reloads in the
        // current mode with cache clearing, so after a timeout fallback it stays in mode 0 with no
        // timer.
        if (v.getId() == R.id.live_business_live_commonh5_back) {
            onUserBackPressed();
        }

        if (v.getId() == R.id.live_business_live_commonh5_refresh) {
            LCH5Log.log("user refresh");
            loadUrl(mCurrentMode, mCurrrentUrl, true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean isPadAlwaysFullScreen() {
        return true;
    }

    /**
     * H5发送过来的异步信息监听接口
     */
    private class LiveCommonH5MessageImpl implements LiveCommonH5JsProvider.OnMessage {

        @Override
        public void postMessage(String tag, JSONObject message, String action) {
            postMessageRunnable(tag, message, action);
        }
    }

    /**
     * H5发送过来的异步信息监听接口实现类
     */
    private class LiveCommonH5NewMessageImpl implements NewCommonH5JsBridgeApi.OnMessage {

        @Override
        public void postMessage(String tag, JSONObject message, String action) {
            postMessageRunnable(tag, message, action);
        }
    }

    /**
     * webViewChrome客户端的实现类，处理文件选择
     */
    private class MyWebChromeClient extends XesWebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams
                fileChooserParams) {
            try {
                // A pending callback is completed with null before it is replaced, so the earlier
                // request is not left open.
                if (mUploadMessageAboveL != null) {
                    mUploadMessageAboveL.onReceiveValue(null);
                }
                mUploadMessageAboveL = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                // The chooser is only started when mContext is an Activity. Returning true keeps
                // the callback stored until onActivityResult.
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
     * Runs on the main thread. Only the "forceResult" type is handled; it is sent to the page as a
     * message with target action "*".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExamH5Event(ExamH5Event event) {
        if (event == null) {
            return;
        }
        logger.d("onExamH5Event: " + event.getType());
        String type = event.getType();
        if ("forceResult".equals(type)) {
            JSONObject message = new JSONObject();
            try {
                message.put("type", "forceResult");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String action = "*";
            sendToH5(message, action);
            LCH5Log.log("通知H5收题：" + message);
        }
    }

    /**
     * Sends through whichever bridges exist; both are created in initWebView, so before that
     * nothing is sent.
     */
    public void sendToH5(JSONObject message, String action) {
        if (jsBridgeApi != null) {
            jsBridgeApi.transmitToCourseware(message, action);
        }
        if (jsProvider != null) {
            jsProvider.transmitToCourseware(message, action);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_REQUESTCODE) {
            if (mUploadMessageAboveL != null) {
                // parseResult turns the result code and intent into the URI array the page
                // receives. The field is then cleared so the callback is answered only once.
                mUploadMessageAboveL.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                mUploadMessageAboveL = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When isOpen is false this returns false for the back key without calling super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return onUserBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        release();
    }


    /**
     * Web view client that records whether any load error happened, reveals the page on finish
     * when hasLoadComplete is false, and serves requests from the cache manager first.
     */
    private class MyWebViewClient extends ErrorWebViewClient {
        /**
         * Reset on each page start and set by every error callback; it is only logged here and
         * exposed by isError().
         */
        private boolean isError = false;

        public boolean isError() {
            return isError;
        }

        public MyWebViewClient() {
            super(TAG);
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
            // In this mode, the first onPageFinished reveals the page and counts as completion,
            // which also keeps loadingTimeout from falling back.
            if (!hasLoadComplete) {
                view.setVisibility(View.VISIBLE);//加载完成后显示loading后面的webView
                loadingView.setVisibility(View.GONE);//隐藏loading
                isLoadComplete = true;
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // A non-null response from the cache manager is used as is; otherwise the default
            // handling fetches the resource.
            WebResourceResponse resourceResponse = cacheManager.shouldInterceptRequest(view, url);
            if (resourceResponse != null) {
                return resourceResponse;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView webView, int icode, String s, String ss) {
            super.onReceivedError(webView, icode, s, ss);
            isError = true;
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            isError = true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(webView, handler, error);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView webView, String s, int i, String ss) {
            super.onReceivedHttpError(webView, s, i, ss);
            isError = true;
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            isError = true;
        }
    }

    /**
     * Logs the message, then does the work on mHandler, where every view change below runs.
     * Unknown types are ignored, and any exception is reported through LiveCrashReport instead of
     * being thrown.
     */
    private void postMessageRunnable(final String tag, final JSONObject message, final String action) {
        LCH5Log.log("postMessage(h5----->android): " + message);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    String type = message.optString("type");
                    if ("loadComplete".equals(type)) {
                        // Completion cancels the pending timeout, so the mode 0 fallback never
                        // runs after this. The web view is revealed here only when hasLoadComplete
                        // is true; otherwise onPageFinished already did it.
                        isLoadComplete = true;
                        sendEventBus(true, h5Url, 1, mCurrrentUrl, true);//发送h5日志
                        mHandler.removeCallbacks(loadingTimeout);
                        if (hasLoadComplete) {
                            webView.setVisibility(View.VISIBLE);//加载完成后显示loading后面的webView
                            loadingView.setVisibility(View.GONE);//隐藏loading动画
                        }
                        LCH5Log.log("postMessage(h5----->android): " + message + "显示web隐藏loading" + System.currentTimeMillis());
                    } else if ("closeWebview".equals(type)) {
                        closeH5Page();//关闭h5
                        LCH5Log.log("postMessage(h5----->android): " + message + "closeH5Page");
                    } else if ("hideRefresh".equals(type)) {
                        JSONObject jsonObject = message.optJSONObject("data");
                        if (jsonObject != null) {
                            // A missing "data" object leaves the button as it is; a missing
                            // "hidden" flag counts as false and shows it.
                            boolean hidden = jsonObject.optBoolean("hidden", false);
                            refreshView.setVisibility(hidden ? View.GONE : View.VISIBLE);//隐藏刷新按钮
                            LCH5Log.log("postMessage(h5----->android): " + message + "/hidden=" + hidden);
                        }
                    } else if ("hideBack".equals(type)) {
                        JSONObject jsonObject = message.optJSONObject("data");
                        if (jsonObject != null) {
                            boolean hidden = jsonObject.optBoolean("hidden", false);
                            backView.setVisibility(hidden ? View.GONE : View.VISIBLE);//隐藏返回按钮
                            LCH5Log.log("postMessage(h5----->android): " + message + "//hidden=" + hidden);
                        }
                    } else if ("gold".equals(type)) {//h5发送的gold事件
                        JSONObject jsonObject = message.optJSONObject("data");
                        if (jsonObject != null) {
                            int gold = jsonObject.optInt("num", 0);//取得要更新的金币数
                            // Only positive counts are forwarded; zero, negative or missing "num"
                            // sends nothing.
                            if (gold > 0) {
                                sendEventBus(gold, false);//发送gold更新事件
                            }
                        }
                    } else if ("getConfigData".equals(type)) {
                        getConfigData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LiveCrashReport.postCatchedException(TAG, e);
                }
            }
        });
    }

    /**
     * 返回配置信息
     */
    private void getConfigData() {
        // Copies every key from extraUrlArgs first, then writes the fixed keys, so a fixed key
        // overrides an extra key of the same name. For example, extras {"stuId":"x","mode":2} give
        // data with mode 2 and the activity's own stuId. The reply has type "onRecdConfigData" and
        // goes out on both bridges.
        try {
            JSONObject jsMessage = new JSONObject();
            JSONObject data = new JSONObject();
            if (extraUrlArgs != null) {
                Iterator<String> keys = extraUrlArgs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // A value that fails to copy is skipped so the remaining keys are still sent.
                    try {
                        data.put(key, extraUrlArgs.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            data.put("currentVersion", appVersion);
            data.put("stuId", stuId);
            data.put("courseId", courseId);
            data.put("classId", classId);
            data.put("isPlayback", isPlayBack ? "1" : "0");
            data.put("coachId", coachId);
            data.put("stuCouId", stuCouId);
            data.put("interactionId", mInteractionId);
            jsMessage.put("type", "onRecdConfigData");
            jsMessage.put("data", data);
            String action = "*";
            sendToH5(jsMessage, action);
        } catch (JSONException e) {
            e.printStackTrace();
            logger.d("Exception in postConfigData : " + e.getMessage());
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
