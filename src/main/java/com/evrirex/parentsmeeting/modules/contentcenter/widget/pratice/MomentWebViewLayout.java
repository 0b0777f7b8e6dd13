/*
 * Wraps an embedded web view in a layout that switches between a loading overlay, a reload panel
 * and the page itself. init inflates the views, sets up the web view and installs the client pair.
 * loadUrl syncs login cookies and loads the page, then starts a 5-second timer that reloads the
 * page unless progress passes 20 first. The page callbacks show the overlay when a load starts and
 * the reload panel on main-frame errors. The page is only revealed when the host calls
 * loadH5Success, which also notifies the listener. destroy detaches and releases the web view and
 * cancels the timer; after that, most methods do nothing because of their null checks.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.widget.pratice;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.contentcommon.comment.listener.OnDataLoadedListener;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.network.XesNetworkUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

import java.util.HashMap;
import java.util.Map;

public class MomentWebViewLayout extends RelativeLayout {

    private XesCommonLoadingView ivLoading;
    private RelativeLayout rlLoadBg;
    private XesWebView webView;
    private RelativeLayout rlMomentDetailLoad;
    private TextView tvMomentDetailReload;
    private RelativeLayout rlDetailH5TestReLoad;
    /**
     * Called from loadH5Success, posted to the web view's queue, and only while the web view still
     * exists.
     */
    private OnDataLoadedListener onDataLoadedListener;

    public MomentWebViewLayout(Context context) {
        super(context);
        init();
    }

    public MomentWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by the logger, the crash-report breadcrumbs, console forwarding and the error
     * reports.
     */
    String TAG = "WebViewLayout";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private Handler mHandler = XesMainHandlerUtils.getMainHandler();
    private String httpurl;
    private String url;
    /**
     * Static, so it is shared by every instance: each init adds one and each destroy that
     * completes subtracts one. It is only logged.
     */
    private static int CREATE_COUNBT = 0;

    /**
     * Runs from both constructors. The field initializers (logger, mHandler, first, postTime) have
     * already run by then, because Java runs them right after super(...).
     */
    private void init() {
        CREATE_COUNBT++;
        logger.setLogMethod(false);
        // Attaches the inflated layout to this view, which the findViewById calls below depend on.
        inflate(getContext(), R.layout.view_friend_circle_web_layout, this);

        // 初始化界面
        tvMomentDetailReload = findViewById(R.id.bt_friend_detail_h5_reload);
        rlDetailH5TestReLoad = findViewById(R.id.rl_friend_detail_h5_reload);
        webView = findViewById(R.id.web_friend_detail_h5_practise);
        rlLoadBg = findViewById(R.id.rl_friend_detail_h5_load_bg);
        ivLoading = findViewById(R.id.iv_friend_detail_h5_load_img);
        rlMomentDetailLoad = findViewById(R.id.rl_friend_detail_h5_load_layout);

        // 设置WebView属性
        WebSettings settings = webView.getSettings();
        // 支持js
        settings.setJavaScriptEnabled(true);
        //开启DOM存储API
        settings.setDomStorageEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);

        settings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setSupportZoom(false);         //不支持缩放
        settings.setBuiltInZoomControls(false); //设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        settings.setDefaultTextEncodingName("UTF-8");//设置编码格式
        settings.setTextZoom(100);  //字体大小不随系统字体改变而改变

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 不允许通过 file url 加载的 Js 代码读取其他本地文件
            settings.setAllowFileAccessFromFileURLs(false);
            // 不允许通过 file url 加载的 Js 代码访问任意来源
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets pages in this web view set and send third-party cookies, which matters for the
            // login cookies synced in loadUrl.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容兼容模式
            settings.setMixedContentMode(2);
        }

        // 自定义UA标识
        String userAgentString = settings.getUserAgentString();
        // Keeps the default user agent and appends the app's suffix, so pages can still detect the
        // engine and the app.
        settings.setUserAgentString(userAgentString + AppBaseInfo.getWebUa(true));

        // Both clients are inner classes that act on this layout's overlay views and flags.
        webView.setWebChromeClient(new TestWebChromeClient());
        webView.setWebViewClient(new TestWebViewClient());

        // 重新加载事件
        tvMomentDetailReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 表示无网络
                if (XesNetworkUtils.getNetWorkState(getContext()) == 0) {
                    XesToastUtils.showToastCenterWithDuration("没有网络", R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                } else {
                    rlDetailH5TestReLoad.setVisibility(View.GONE);
                    webView.loadUrl(httpurl);
                }

            }
        });
    }

    /**
     * Only the reload panel's height is changed to fill the parent; its width and other params are
     * kept.
     */
    public void setLoadFull() {
        ViewGroup.LayoutParams layoutParams = rlDetailH5TestReLoad.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlDetailH5TestReLoad.setLayoutParams(layoutParams);
    }

    /**
     * Becomes false after the first non-script load. Every later non-script load also queues a
     * forced page reload.
     */
    boolean first = true;

    /**
     * The url must not be null, since startsWith is called on it. A javascript: url only runs
     * script: it skips auto-login, leaves httpurl alone and starts no timeout. It still replaces
     * url, which the reports read.
     */
    public void loadUrl(String url) {
        // Recorded even for script urls; the timeout report, console forwarding and error reports
        // read it.
        this.url = url;
        Map<String, String> map = new HashMap<>();
        map.put("logtype", "loadUrl");
        map.put("url", url + "");
        if (!url.startsWith("javascript")) {
            //自动登录
            String mUrlHost = BrowserBll.isAutoLogin(url);
            logger.d("loadUrl:url=" + url + ",mUrlHost=" + mUrlHost);
            boolean isAutoLogin = !XesStringUtils.isEmpty(mUrlHost);
            map.put("isAutoLogin", isAutoLogin + "");
            if (isAutoLogin) {
                // Cookies are synced before webView.loadUrl below, so the first request already
                // carries the login state.
                XesWebViewCookieUtils.syncWebLogin(url, mUrlHost);
            }
            XrsCrashReport.d(TAG, "loadUrl:url=" + url);
        }
        webView.loadUrl(url);
        if (!url.startsWith("javascript")) {
            this.httpurl = url;
            if (!first) {
                map.put("first", "false");
                webView.loadUrl("javascript:window.location.reload( true )");
            }
            first = false;
            postTime = true;
            // Each call posts the same Runnable again. removeCallbacks in onProgressChanged or
            // destroy removes every pending copy, and postTime makes onProgressChanged cancel only
            // once per arming.
            mHandler.postDelayed(timeOut, 5000);
        }
        UmsAgentManager.umsAgentDebug(getContext(), "web_layout_log", map);
    }

    public String getHttpurl() {
        return httpurl;
    }

    /**
     * Re-syncs login cookies for the last non-script url passed to loadUrl, then reloads the
     * current page.
     */
    public void login() {
        // Uses httpurl rather than the page's current url, so it syncs cookies for the last url
        // passed in from outside, not for in-page navigation.
        if (webView != null) {
            String mUrlHost = BrowserBll.isAutoLogin(httpurl);
            XesWebViewCookieUtils.syncWebLogin(httpurl, mUrlHost);
            webView.reload();
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Detaches the web view, stops it and clears its clients so no late callbacks touch this
     * layout's views, then destroys it. An exception skips the rest of the try, including nulling
     * the field and the counter decrement.
     */
    public void destroy() {
        if (webView != null) {
            try {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                webView.setOnLongClickListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
                CREATE_COUNBT--;
                logger.d("destroy:CREATE_COUNBT=" + CREATE_COUNBT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Outside the try, so the pending timeout is cancelled even if teardown throws or the web
        // view is already gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(timeOut);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Exposes the provider to page scripts under functionName. The web view is used without a
     * check, so call this before destroy.
     */
    public void addJavascriptInterface(WebFunctionProvider webFunction, String functionName) {
        webView.addJavascriptInterface(webFunction, functionName);
    }

    /**
     * Drives the overlay state: load start shows the spinner, errors show the reload panel, and
     * app-scheme links are routed natively.
     */
    private class TestWebViewClient extends XesWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //如果是本地的appScheme会进行一次拦截
            if (filterScheme(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap facIcon) {
            super.onPageStarted(webView, url, facIcon);
            logger.d("onPageStarted:mIsError=" + mIsError);
            try {
                ivLoading.setVisibility(View.VISIBLE);
                rlLoadBg.setVisibility(View.VISIBLE);
                MomentWebViewLayout.this.webView.setVisibility(View.INVISIBLE);
                ivLoading.startLoadingView();
            } catch (Exception e) {
                logger.e("onPageStarted:e=" + e);
                XrsCrashReport.postCatchedException(e);
            }
            rlMomentDetailLoad.setVisibility(View.VISIBLE);
            mIsError = false;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            if (mIsError) {
                rlMomentDetailLoad.setVisibility(View.VISIBLE);
                rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                rlLoadBg.setVisibility(View.GONE);
                MomentWebViewLayout.this.webView.setVisibility(View.INVISIBLE);
            }
            ivLoading.stopLoadingView();
            logger.d("onPageFinished:mIsError=" + mIsError + "," +
                    "iv=" + ivLoading.getVisibility() + "," +
                    rlMomentDetailLoad.getVisibility() + "," +
                    "v=" + rlDetailH5TestReLoad.getVisibility() + "," +
                    rlLoadBg.getVisibility());
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            logger.d("onReceivedError1:main=" + request.isForMainFrame());
            if(request.isForMainFrame()) {
                rlMomentDetailLoad.setVisibility(View.VISIBLE);
                rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                rlLoadBg.setVisibility(View.GONE);
                MomentWebViewLayout.this.webView.setVisibility(View.INVISIBLE);
                mIsError = true;
            }
            ivLoading.stopLoadingView();
            reportHttpError(webView,  "" + request.getUrl(), error.getErrorCode(), "" + error.getDescription(), request.isForMainFrame());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            logger.d("onReceivedError2");
            super.onReceivedError(view, errorCode, description, failingUrl);
            rlMomentDetailLoad.setVisibility(View.VISIBLE);
            rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
            rlLoadBg.setVisibility(View.GONE);
            MomentWebViewLayout.this.webView.setVisibility(View.INVISIBLE);
            mIsError = true;
            ivLoading.stopLoadingView();
            reportHttpError(webView,  "" + failingUrl, errorCode, "" + description, true);

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            logger.d("shouldInterceptRequest:url=" + webResourceRequest.getUrl());
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onLoadResource(WebView webView, String s) {
            logger.d("shouldInterceptRequest:url=" + s);
            super.onLoadResource(webView, s);
        }
    }

    boolean postTime = false;
    /**
     * Fires 5000 ms after a non-script loadUrl if progress never passed 20. It reports the url and
     * reloads the page; the reload does not start a new timer, since only loadUrl posts it.
     */
    Runnable timeOut = new Runnable() {
        @Override
        public void run() {
            postTime = false;
            logger.d("loadUrl:timeOut");
            Map<String, String> map = new HashMap<>();
            map.put("logtype", "timeOut");
            map.put("url", url + "");
            UmsAgentManager.umsAgentDebug(getContext(), "web_layout_log", map);
            if (webView != null) {
                webView.reload();
            }
        }
    };

    private class TestWebChromeClient extends XesWebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            // Warnings are counted as errors too when the message is forwarded.
            boolean error = (messageLevel == ConsoleMessage.MessageLevel.ERROR
                    || messageLevel == ConsoleMessage.MessageLevel.WARNING);
            UmsAgentUtil.webConsoleMessage(getContext(), TAG, url, consoleMessage, error);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            logger.d("onProgressChanged:newProgress=" + newProgress + ",postTime=" + postTime);
            // Example: progress 21 cancels the pending timeout, while progress 20 or below leaves
            // it running.
            if (newProgress > 20) {
                if (postTime) {
                    postTime = false;
                    mHandler.removeCallbacks(timeOut);
                }
            }
        }
    }

    /**
     * Set by the error callbacks, cleared in onPageStarted and read in onPageFinished to choose
     * the final view state.
     */
    private boolean mIsError = false;

    /**
     * Returns true for any non-empty app-scheme url, even if opening it natively throws, so the
     * web view never tries to load such a url.
     */
    public boolean filterScheme(String url) {
        boolean isAppScheme = false;
        if (!TextUtils.isEmpty(url) && AppSchemeInfo.isAppScheme(url)) {
            isAppScheme = true;
            try {
                Uri uri = Uri.parse(url);
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri, 2);
            } catch (Exception e) {
                logger.e(e);
            }
        }
        return isAppScheme;
    }

    /**
     * 统计http错误
     */
    public void reportHttpError(WebView webView, String url, int errorCode, String exception, boolean isForMainFrame) {
        HashMap<String, String> netArgs = new HashMap<>();
        netArgs.put("tag", TAG);
        netArgs.put("status", "false");
        netArgs.put("loadurl", "" + url);
        netArgs.put("isformain", "" + isForMainFrame);
        netArgs.put("weburl", "" + this.url);
        netArgs.put("errcode", "" + errorCode);
        netArgs.put("errmsg", "" + exception);
        UmsAgentManager.umsAgentDebug(webView.getContext(), "creative_webview_error", netArgs);
    }

    /**
     * Every step checks for null, so a call after destroy changes nothing and fires no listener.
     * The listener call is posted to run on a later pass of the main loop, after the visibility
     * change.
     */
    public void loadH5Success() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataLoaded();
                }
            });
        }
        if (rlLoadBg != null) {
            rlLoadBg.setVisibility(View.GONE);
        }
        if (rlMomentDetailLoad != null) {
            rlMomentDetailLoad.setVisibility(View.GONE);

        }
        if (rlDetailH5TestReLoad != null) {
            rlDetailH5TestReLoad.setVisibility(View.GONE);

        }
    }

    public void onWebViewResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void onWebViewPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Calls the web view directly rather than this.loadUrl, so url, httpurl, the timer and the
     * reports are left as they are.
     */
    public void onAudioPause() {
        if (webView != null) {
            webView.loadUrl("javascript:pauseAudio()");
        }
    }

    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    /**
     * A missing listener is skipped, so setting one is optional.
     */
    private void notifyDataLoaded() {
        if (onDataLoadedListener != null) {
            onDataLoadedListener.onLoaded();
        }
    }
}
