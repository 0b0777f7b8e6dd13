/*
 * Hosts a web view inside a RelativeLayout with a loading overlay and a retry overlay, and loads
 * pages into it through loadUrl. For ordinary URLs, loadUrl syncs login cookies when the host
 * allows auto-login and remembers the URL in httpurl. It also arms a 5-second timeout that reloads
 * the page unless loading progress passes 20 first. The inner view client switches the overlays on
 * page start, finish and error, and shares mIsError among those callbacks so that a page finishing
 * after a main-frame error keeps the retry overlay visible. Load calls, timeouts, console messages
 * and load errors are sent to an analytics debug channel, and destroy tears down the web view and
 * cancels any pending timeout.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.weidget;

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

import androidx.fragment.app.FragmentActivity;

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
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppSchemeInfo;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.business.BrowserBll;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.module.browser.provider.WebFunctionProvider;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.videodetail.vmode.CtDetailLog;
import com.evrirex.ui.dataload.XesCommonLoadingView;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * @describe H5直播课显示布局
 * </pre>
 */
public class WebViewLayout extends RelativeLayout {
    /**
     * Used both as the logger name and as the tag in console and error reports.
     */
    private          String                   TAG     = "WebViewLayout";
    private          Logger                   logger  = LoggerFactory.getLogger(TAG);
    private          XesWebView               webView;
    /**
     * 失败重连布局
     */
    private          RelativeLayout           rlDetailH5TestReLoad;
    /**
     * 加载视图
     */
    private          RelativeLayout           rl_detail_h5_test_load;
    /**
     * 重新加载
     */
    private          TextView                 bt_detail_h5_test_reload;
    /**
     * 加载
     */
    private          XesCommonLoadingView     ivLoading;
    /**
     * The timeout runnable is posted to and removed from this main-thread handler, so the timeout,
     * progress and destroy paths all work on the same queue.
     */
    private          Handler                  mHandler    = AppMainHandler.getMainHandler();
    /**
     * Stays true until the first non-script loadUrl; after that, every non-script load is also
     * followed by a forced reload script.
     */
    private          boolean                  first       = true;
    /**
     * Last argument given to loadUrl, including javascript: calls; it is only used in logs and
     * reports.
     */
    private          String                   url;
    /**
     * Last non-script URL, replayed by the retry button and login; it is null until loadUrl
     * receives a non-script URL.
     */
    private          String                   httpurl;
    /**
     * True while the load timeout is armed; the timeout run and the first progress update above 20
     * both clear it.
     */
    private          boolean                  postTime    = false;
    /**
     * Set by failed loads and cleared when a page starts, so onPageFinished can tell a failed load
     * from a good one.
     */
    private          boolean                  mIsError    = false;
    /**
     * Fires 5000 ms after a non-script loadUrl unless onProgressChanged removed it first; it logs
     * the stall and reloads the page once.
     */
    private          Runnable                 timeOut     = new Runnable() {
        @Override
        public void run() {
            postTime = false;
            logger.d("loadUrl:timeOut");
            Map<String, String> idsmap = new HashMap<>();
            idsmap.put("logtype", "timeOut");
            idsmap.put("url", "" + url);
            // The cast fails when the context is not a FragmentActivity; the exception is dropped
            // and itemId is simply left out of the report.
            try {
                idsmap.put("itemId", "" + CtDetailLog.getInstance((FragmentActivity) getContext()).getItemId());
            } catch (Exception e) {
            }
            UmsAgentManager.umsAgentDebug(getContext(), "web_layout_log", idsmap);
            // Null once destroy has run, so a stray timeout does nothing.
            if (webView != null) {
                webView.reload();
            }
        }
    };

    public WebViewLayout(Context context) {
        super(context);
        init();
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        logger.setLogMethod(false);
        // The inflated layout must contain every id looked up below; a missing web view id would
        // make the settings calls fail.
        inflate(getContext(), R.layout.ct_video_web_layout, this);
        //初始化H5测试课控件
        bt_detail_h5_test_reload = findViewById(R.id.bt_detail_h5_test_reload);
        rlDetailH5TestReLoad = findViewById(R.id.rl_detail_h5_test_reload);
        webView = findViewById(R.id.wv_detail_h5_test);
        ivLoading = findViewById(R.id.lott_h5_test_load_view);
        rl_detail_h5_test_load = findViewById(R.id.rl_detail_h5_test_load);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true); // 自适应
        webSettings.setLoadWithOverviewMode(true); // 自适应
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setTextZoom(100);
        // Pages loaded from file URLs may not read other files or other origins, even though file
        // access itself stays enabled above.
        if (android.os.Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(2);
        }
        // The engine's current agent is read first, so the app suffix is appended to it rather
        // than replacing it.
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + AppBaseInfo.getWebUa(true));
        webView.setWebChromeClient(new TestWebChromeClient());
        webView.setWebViewClient(new TestWebViewClient());
        //重试逻辑
        bt_detail_h5_test_reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A state of 0 is handled as offline: the toast is shown and the retry overlay
                // stays up.
                int netWorkType = NetWorkHelper.getNetWorkState(getContext());
                if (netWorkType == 0) {
                    XesToastUtils.showToastCenterWithDuration("没有网络", R.drawable.player_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                } else {
                    //当重试成功后，隐藏失败布局
                    rlDetailH5TestReLoad.setVisibility(View.GONE);
                    // Retries httpurl rather than url, so a javascript: call is never replayed as
                    // a page load.
                    webView.loadUrl(httpurl);
                }
            }
        });
    }

    /**
     * 加载URL
     *
     * @param url
     */
    public void loadUrl(String url) {
        // url must be non-null, since startsWith is called on it below.
        this.url = url;
        Map<String, String> idsmap = new HashMap<>();
        idsmap.put("logtype", "loadUrl");
        idsmap.put("url", "" + url);
        // Script URLs skip the cookie sync, the httpurl update and the timeout; they only run in
        // the current page.
        if (!url.startsWith("javascript")) {
            // A non-empty host string means the URL qualifies for auto-login, and cookies are
            // written for that host.
            String mUrlHost = BrowserBll.isAutoLogin(url);
            logger.d("loadUrl:url=" + url + ",mUrlHost=" + mUrlHost);
            boolean isAutoLogin = !XesStringUtils.isEmpty(mUrlHost);
            idsmap.put("isAutoLogin", "" + isAutoLogin);
            if (isAutoLogin) {
                XesWebViewCookieUtils.syncWebLogin(url, mUrlHost);
            }
            XrsCrashReport.d(TAG, "loadUrl:url=" + url);
        }
        // Cookies are synced before this call so the page request already carries the login state.
        webView.loadUrl(url);
        if (!url.startsWith("javascript")) {
            httpurl = url;
            // Example: loadUrl(A) loads A and sets first to false; a later loadUrl(B) loads B and
            // then runs the reload script, which forces a fresh fetch of the current page.
            if (!first) {
                idsmap.put("first", "false");
                webView.loadUrl("javascript:window.location.reload( true )");
            }
            first = false;
            postTime = true;
            // Progress above 20 cancels this timer; otherwise timeOut reloads the page after 5
            // seconds.
            mHandler.postDelayed(timeOut, 5000);
        }
        try {
            idsmap.put("itemId", "" + CtDetailLog.getInstance((FragmentActivity) getContext()).getItemId());
        } catch (Exception e) {
        }
        UmsAgentManager.umsAgentDebug(getContext(), "web_layout_log", idsmap);
    }

    /**
     * Returns null until a non-script URL has been loaded.
     */
    public String getHttpurl() {
        return httpurl;
    }

    /**
     * 登录，刷新界面
     */
    public void login() {
        // Does nothing after destroy, because the web view reference is cleared there.
        if (webView != null) {
            // Syncs login cookies for the last non-script URL passed to loadUrl, then reloads the
            // current page.
            String mUrlHost = BrowserBll.isAutoLogin(httpurl);
            XesWebViewCookieUtils.syncWebLogin(httpurl, mUrlHost);
            webView.reload();
        }
    }

    /**
     * 刷新
     */
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * 销毁资源
     */
    public void destroy() {
        if (webView != null) {
            try {
                // The view is detached from its parent before it is stopped and destroyed, so the
                // layout no longer holds a view that is being torn down.
                ViewParent viewParent = webView.getParent();
                if (viewParent != null) {
                    ((ViewGroup) viewParent).removeView(webView);
                }
                webView.stopLoading();
                webView.removeAllViews();
                webView.setOnLongClickListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                // Clearing the field turns login, reload and the timeout into no-ops afterwards.
                webView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHandler != null) {
            // This clears the pending timeout on the main handler, so it cannot reload a
            // destroyed view.
            mHandler.removeCallbacks(timeOut);
        }
    }

    public XesWebView getWebView() {
        return webView;
    }

    /**
     * Exposes the provider object to page scripts under the name interfaceName.
     */
    public void addJavascriptInterface(WebFunctionProvider webFunctionProvider, String interfaceName) {
        webView.addJavascriptInterface(webFunctionProvider, interfaceName);
    }

    /**
     * 拦截应用内scheme并跳转
     *
     * @param url
     * @return
     */
    public boolean filterScheme(String url) {
        // Only URLs that match the app's own scheme are handled here; they are parsed and handed
        // to the in-app jump logic.
        if (!TextUtils.isEmpty(url) && AppSchemeInfo.isAppScheme(url)) {
            try {
                Uri uri = Uri.parse(url);
                JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri, 2);
            } catch (Exception e) {
                logger.e(e);
            }
            // Returns true even when the jump throws, so an app-scheme URL is never loaded as a
            // web page.
            return true;
        }
        return false;
    }

    private class TestWebViewClient extends XesWebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // App-scheme links are consumed here; all other links follow the base client's
            // handling.
            if (filterScheme(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            // Starting the loading animation is guarded; a failure there still lets the overlay
            // below be shown.
            try {
                ivLoading.setVisibility(View.VISIBLE);
                ivLoading.startLoadingView();
            } catch (Exception e) {
            }
            rl_detail_h5_test_load.setVisibility(View.VISIBLE);
            // Each new page start clears the error flag left by the previous attempt.
            mIsError = false;
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

            //加载成功后，显示界面，去掉重试弹窗功能
            if (mIsError) {
                rl_detail_h5_test_load.setVisibility(View.VISIBLE);
                rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                ivLoading.setVisibility(View.GONE);
            } else {

                ivLoading.setVisibility(View.GONE);
                rl_detail_h5_test_load.setVisibility(View.GONE);
                rlDetailH5TestReLoad.setVisibility(View.GONE);
                // Shows the web view again, undoing the INVISIBLE state set by the older error
                // overload.
                webView.setVisibility(View.VISIBLE);
            }
            // Runs in both branches, so the animation stops whatever the outcome.
            ivLoading.stopLoadingView();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            // Only a failed main-frame request switches to the retry layout; failed sub-resources
            // such as images are only reported.
            if (request.isForMainFrame()) {
                //当失败后，自动隐藏界面，弹出重试弹窗
                rl_detail_h5_test_load.setVisibility(View.VISIBLE);
                rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
                ivLoading.stopLoadingView();
                ivLoading.setVisibility(View.GONE);
                ivLoading.setVisibility(View.GONE);
                mIsError = true;
            }
            // Every error is reported, whether it came from the main frame or a sub-resource.
            reportHttpError(webView, "" + request.getUrl(), error.getErrorCode(), "" + error.getDescription(),
                    request.isForMainFrame());
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description,
                                    String failingUrl) {
            logger.d("onReceivedError2");
            super.onReceivedError(webView, errorCode, description, failingUrl);
            //当失败后，自动隐藏界面，弹出重试弹窗
            rl_detail_h5_test_load.setVisibility(View.VISIBLE);
            rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
            ivLoading.stopLoadingView();
            ivLoading.setVisibility(View.GONE);
            // Only this overload hides the web view; a later page that finishes without error
            // shows it again.
            WebViewLayout.this.webView.setVisibility(View.INVISIBLE);
            mIsError = true;
            // This overload carries no request information, so the failure is always reported as a
            // main-frame error.
            reportHttpError(WebViewLayout.this.webView, "" + failingUrl, errorCode, "" + description, true);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest
                webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            // Logs every resource load as it happens; the request itself is passed through
            // unchanged.
            logger.d("shouldInterceptRequest:url=" + url);
            super.onLoadResource(webView, url);
        }
    }

    private class TestWebChromeClient extends XesWebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            // Warnings are reported with the error flag as well as errors; all other levels are
            // reported without it.
            boolean error = messageLevel == ConsoleMessage.MessageLevel.ERROR || messageLevel == ConsoleMessage.MessageLevel.WARNING;
            UmsAgentUtil.webConsoleMessage(getContext(), TAG, url, consoleMessage, error);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            logger.d("onProgressChanged:newProgress=" + newProgress + ",postTime=" + postTime);
            // Example: progress 10 keeps the timer armed, while progress 25 cancels it; postTime
            // turns false, so later updates don't remove it again.
            if (newProgress > 20 && postTime) {
                postTime = false;
                mHandler.removeCallbacks(timeOut);
            }
        }
    }

    /**
     * 上报异常错误
     */
    public void reportHttpError(final WebView webView, String loadurl, int errorCode, String description, boolean
            isformain) {
        // loadurl is the request that failed, while weburl is the page last requested through
        // loadUrl; the two differ when a sub-resource fails.
        final HashMap<String, String> umsParamMap = new HashMap<String, String>();
        umsParamMap.put("tag", TAG);
        umsParamMap.put("status", "false");
        umsParamMap.put("loadurl", "" + loadurl);
        umsParamMap.put("isformain", "" + isformain);
        umsParamMap.put("weburl", "" + url);
        umsParamMap.put("errcode", "" + errorCode);
        umsParamMap.put("errmsg", "" + description);
        // The report uses the passed view's context, so the view argument must be non-null.
        UmsAgentManager.umsAgentDebug(webView.getContext(), "creative_webview_error", umsParamMap);
    }
}
