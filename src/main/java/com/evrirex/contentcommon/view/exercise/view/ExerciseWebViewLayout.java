/*
 * A RelativeLayout that hosts an X5 web view together with a loading animation and a reload panel.
 * init inflates the layout, configures the web settings and installs the chrome and view clients.
 * loadUrl syncs login cookies for auto-login hosts, loads the page and arms a 5-second timer; the
 * timer reloads the page unless progress passes 20 first. The inner clients share the mIsError
 * flag: onPageStarted clears it, the error callbacks set it, and onPageFinished uses it to choose
 * between the error panel and the page. destroy tears the web view down and sets the field to
 * null, after which only the null-checked methods remain usable.
 */
package com.evrirex.contentcommon.view.exercise.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.evrirex.hybrid.api.web.TalHybridX5Client;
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
import com.evrirex.contentcommon.R;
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

import java.util.HashMap;
import java.util.Map;

/**
 * html页面及其loading页
 */
public class ExerciseWebViewLayout extends RelativeLayout {
    /**
     * Counts instances across the class: incremented in init, and decremented in destroy only when
     * the whole teardown succeeds. It is read only for logging.
     */
    private static int CREATE_COUNBT = 0;
    String TAG = "WebViewLayout";
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * TextView -- 重新加载
     */
    private TextView bt_detail_h5_test_reload;
    /**
     * RelativeLayout -- 重新加载
     */
    private RelativeLayout rlDetailH5TestReLoad;
    /**
     * Xes Web 容器
     */
    private XesWebView webView;
    /**
     * 页面加载状态 - 加载中
     */
    private RelativeLayout rlLoadBg;
    /**
     * 页面加载状态 - 显示loading动画
     */
    private ImageView ivLoading;
    /**
     * layout - loading布局
     */
    private RelativeLayout rl_detail_h5_test_load;
    /**
     * The main-thread handler that schedules and cancels timeOut.
     */
    private Handler mHandler = AppMainHandler.getMainHandler();
    /**
     * Becomes false after the first non-javascript load. Every later load also sends a forced
     * location reload.
     */
    boolean first = true;
    /**
     * True while the timeout is pending. It is cleared either when the timeout fires or when
     * progress first rises above 20.
     */
    boolean postTime = false;
    /**
     * 是否报错了
     */
    private boolean mIsError = false;
    /**
     * Fires 5 seconds after a non-javascript load if progress never passed 20. It logs the url and
     * item id and then reloads the current page.
     */
    Runnable timeOut = new Runnable() {

        @Override
        public void run() {
            postTime = false;
            logger.d("loadUrl:" + "timeOut");

            Map<String, String> map = new HashMap<>();
            map.put("logtype", "timeOut");
            map.put("url", "" + url);
            try {
                map.put("itemId", "" + itemId);
            } catch (Exception e) {
            }
            UmsAgentManager.umsAgentDebug(getContext(), "web_layout_log", map);
            if (webView != null) {
                webView.reload();
            }
        }
    };
    /**
     * httpurl holds the last non-javascript URL and is the target of the reload button. url holds
     * the last argument to loadUrl, javascript: calls included, and is used by logs, error reports
     * and login.
     */
    private String httpurl;
    private String url;
    private String itemId;

    public ExerciseWebViewLayout(Context context) {
        super(context);
        init();
    }

    public ExerciseWebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        CREATE_COUNBT++;
        logger.setLogMethod(false);
        // Inflates into this layout. The ids looked up below must exist in that layout, because
        // the settings calls dereference webView straight away.
        inflate(getContext(), R.layout.dialog_moment_detail_web_layout, this);
        bt_detail_h5_test_reload = findViewById(R.id.bt_monment_detail_h5_test_reload);
        rlDetailH5TestReLoad = findViewById(R.id.rl_monment_detail_h5_test_reload);
        webView = findViewById(R.id.wv_monment_detail_h5_test);
        rlLoadBg = findViewById(R.id.rl_monment_detail_h5_test_load_bg);
        ivLoading = findViewById(R.id.iv_monment_detail_h5_test_load);
        rl_detail_h5_test_load = findViewById(R.id.rl_monment_detail_h5_test_load);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//可运行js
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);//缩放至屏幕大小
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // 文字大小固定为100
        settings.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0以上允许加载http和https混合的页面
            settings.setMixedContentMode(2);
        }

        // 添加HTTP ua
        settings.setUserAgentString(settings.getUserAgentString() + AppBaseInfo.getWebUa(true));
        webView.setWebChromeClient(new TestWebChromeClient());
        // The hybrid bridge gets one TestWebViewClient instance and the web view gets a second
        // one. Both are inner classes, so they share this layout's overlays and flags.
        TalHybridX5Client.attachWebView(webView, new TestWebViewClient());
        webView.setWebViewClient(new TestWebViewClient());
        // On no network (state 0) the button only shows a toast. Otherwise it hides the panel and
        // loads httpurl directly. This bypasses loadUrl, so no cookie sync runs and no timeout is
        // armed.
        bt_detail_h5_test_reload.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // 如果没网给提示
                if (NetWorkHelper.getNetWorkState(getContext()) == 0) {
                    XesToastUtils.showToastCenterWithDuration("没有网络", R.drawable.browser_shape_mid_toast_bg, Toast.LENGTH_SHORT);
                } else {
                    rlDetailH5TestReLoad.setVisibility(View.GONE);
                    webView.loadUrl(httpurl);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Stretches the reload panel to the parent's full height. It relies on the panel already
     * having layout params from inflation.
     */
    public void setLoadFull() {
        ViewGroup.LayoutParams params = rlDetailH5TestReLoad.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        rlDetailH5TestReLoad.setLayoutParams(params);
    }

    /**
     * url must be non-null because startsWith is called on it. A javascript: URL is only evaluated
     * and logged. Any other URL goes through auto-login, is loaded and remembered, gets a forced
     * reload if it is not the first, and arms the timeout. Example: a second call with an https
     * URL loads it, then sends window.location.reload(true), then posts timeOut for 5000 ms.
     */
    public void loadUrl(String url) {
        this.url = url;
        Map<String, String> map = new HashMap<>();
        map.put("logtype", "loadUrl");
        map.put("url", "" + url);
        String mUrlHost = "";
        if (!url.startsWith("javascript")) {
            // Returns the host that needs automatic login; an empty result means the URL needs
            // none.
            mUrlHost = BrowserBll.isAutoLogin(url);
            logger.d("loadUrl:url=" + url + ",mUrlHost=" + mUrlHost);
            boolean isAutoLogin = !XesStringUtils.isEmpty(mUrlHost);
            map.put("isAutoLogin", isAutoLogin + "");
            if (isAutoLogin) {
                XesWebViewCookieUtils.syncWebLogin(url, mUrlHost);
            }
            XrsCrashReport.d(TAG, "loadUrl:url=" + url);
        }
        // For auto-login hosts, the cookie sync above has already run before this load is issued.
        webView.loadUrl(url);
        if (!url.startsWith("javascript")) {
            httpurl = url;
            if (!first) {
                map.put("first", "false");
                webView.loadUrl("javascript:window.location.reload( true )");
            }
            first = false;
            postTime = true;
            // Cancelled by onProgressChanged once progress exceeds 20; otherwise timeOut reloads
            // the page.
            mHandler.postDelayed(timeOut, 5000);
        }
        try {
            map.put("itemId", "" + itemId);
        } catch (Exception e) {
        }
        UmsAgentManager.umsAgentDebug(getContext(), "web_layout_log", map);
    }

    public String getHttpurl() {
        return httpurl;
    }

    /**
     * Syncs login cookies again for the last loaded url, which can be a javascript: call, and then
     * reloads the current page.
     */
    public void login() {
        if (webView != null) {
            String mUrlHost = BrowserBll.isAutoLogin(url);
            XesWebViewCookieUtils.syncWebLogin(url, mUrlHost);
            webView.reload();
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Teardown order: detach from the parent, stop loading, clear listeners and clients, stop
     * cookie sync, destroy, then detach the hybrid client. If any step throws, the rest are
     * skipped and webView stays set. The pending timeout is removed in every case.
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
                TalHybridX5Client.detachWebView(webView);
                webView = null;
                CREATE_COUNBT--;
                logger.d("destroy:CREATE_COUNBT=" + CREATE_COUNBT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(timeOut);
        }
    }

    public XesWebView getWebView() {
        return webView;
    }

    /**
     * Has no null check, so it can only be called while the web view exists, before destroy.
     */
    public void addJavascriptInterface(WebFunctionProvider provider, String name) {
        webView.addJavascriptInterface(provider, name);
    }

    /**
     * Returns true for any app-scheme URL, even if the jump throws (the error is only logged), so
     * the web view does not load it. Empty and ordinary URLs return false.
     */
    public boolean filterScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (AppSchemeInfo.isAppScheme(url)) {
                try {
                    Uri uri = Uri.parse(url);
                    JumpBll.getInstance(BaseApplication.getContext()).startMoudle(uri, 2);
                } catch (Exception e) {
                    logger.e(e);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Concatenation turns null values into the text "null". The context comes from view, so view
     * must be non-null.
     */
    public void reportHttpError(WebView view, String loadUrl, int errocode, String errMsg, boolean isMain) {
        HashMap hashMap = new HashMap();
        hashMap.put("tag", TAG);
        hashMap.put("status", "false");
        hashMap.put("loadurl", "" + loadUrl);
        hashMap.put("isformain", "" + isMain);
        hashMap.put("weburl", "" + url);
        hashMap.put("errcode", "" + errocode);
        hashMap.put("errmsg", "" + errMsg);
        UmsAgentManager.umsAgentDebug(view.getContext(), "creative_webview_error", hashMap);
    }

    /**
     * 自定义WebChromeClient
     */
    private class TestWebChromeClient extends XesWebChromeClient {

        /**
         * Warnings and errors are logged with the flag true and all other levels with false. The
         * return value always comes from the superclass.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
            boolean isWarnOrError = level == ConsoleMessage.MessageLevel.ERROR || level == ConsoleMessage.MessageLevel.WARNING;
            if (isWarnOrError) {
                UmsAgentUtil.webConsoleMessage(getContext(), TAG, url, consoleMessage, true);
            } else {
                UmsAgentUtil.webConsoleMessage(getContext(), TAG, url, consoleMessage, false);
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * The first progress value above 20 while the timer is pending cancels it. Example: 10
         * leaves the timer running, 35 cancels it and clears postTime.
         */
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
            logger.d("onProgressChanged:newProgress=" + i + ",postTime=" + postTime);
            if (i > 20 && postTime) {
                postTime = false;
                mHandler.removeCallbacks(timeOut);
            }
        }
    }

    /**
     * 自定义 WebViewClient
     */
    private class TestWebViewClient extends XesWebViewClient {

        /**
         * 拦截重定向
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // App-scheme URLs are consumed here; every other URL is left to the superclass.
            if (filterScheme(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Shows the loading overlay and starts the animation. It resets mIsError so that an error
         * from an earlier load does not affect this one. The try block also covers a drawable that
         * is not an AnimationDrawable.
         */
        @Override
        public void onPageStarted(WebView webView, final String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
            logger.d("onPageStarted:mIsError=" + mIsError);
            //启动loading动画
            try {
                Drawable drawable = getResources().getDrawable(R.drawable.animlst_app_loading);
                ivLoading.setImageDrawable(drawable);
                ivLoading.setVisibility(View.VISIBLE);
                rlLoadBg.setVisibility(View.VISIBLE);
                ((AnimationDrawable) drawable).start();
            } catch (Exception e) {
                logger.e("onPageStarted:e=" + e);
                XrsCrashReport.postCatchedException(e);
            }
            rl_detail_h5_test_load.setVisibility(View.VISIBLE);
            mIsError = false;
        }

        @Override
        public void onPageFinished(WebView webView, final String url) {
            super.onPageFinished(webView, url);
            // mIsError is set only by the error callbacks between start and finish. Only the
            // success branch makes the web view visible again after onReceivedError2 hid it.
            if (mIsError) {
                rl_detail_h5_test_load.setVisibility(View.VISIBLE);
                rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                rlLoadBg.setVisibility(View.GONE);
            } else {
                rlLoadBg.setVisibility(View.GONE);
                rl_detail_h5_test_load.setVisibility(View.GONE);
                rlDetailH5TestReLoad.setVisibility(View.GONE);
                ExerciseWebViewLayout.this.webView.setVisibility(View.VISIBLE);
            }
            // Stops the animation only if one was set by onPageStarted.
            Drawable background = ivLoading.getDrawable();
            if (background instanceof AnimationDrawable) {
                ((AnimationDrawable) background).stop();
                logger.d("onPageFinished_stop:url=" + url);
            }
            logger.d("onPageFinished:mIsError=" + mIsError
                    + ",iv=" + ivLoading.getVisibility()
                    + "," + rl_detail_h5_test_load.getVisibility()
                    + ",v=" + rlDetailH5TestReLoad.getVisibility()
                    + "," + rlLoadBg.getVisibility());
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            logger.d("onReceivedError1:main=" + request.isForMainFrame());
            // Only main-frame failures switch to the error panel. Failures of subresources are
            // reported but leave the page shown.
            if (request.isForMainFrame()) {
                rl_detail_h5_test_load.setVisibility(View.VISIBLE);
                rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
                ivLoading.setVisibility(View.GONE);
                rlLoadBg.setVisibility(View.GONE);
                mIsError = true;
            }
            reportHttpError(ExerciseWebViewLayout.this.webView, "" + request.getUrl(), error.getErrorCode(), "" + error.getDescription(), request.isForMainFrame());
        }

        /**
         * The legacy error callback is always treated as a main-frame error. It also hides the web
         * view, which the success path in onPageFinished makes visible again.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            logger.d("onReceivedError2");
            super.onReceivedError(webView, i, s, s1);

            rl_detail_h5_test_load.setVisibility(View.VISIBLE);
            rlDetailH5TestReLoad.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
            rlLoadBg.setVisibility(View.GONE);
            ExerciseWebViewLayout.this.webView.setVisibility(View.INVISIBLE);
            mIsError = true;
            reportHttpError(ExerciseWebViewLayout.this.webView, "" + s1, i, "" + s, true);
        }

        /**
         * Only logs the request and keeps the default handling.
         */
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

    /**
     * itemId is used only as a value in the log maps.
     */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Calls the page's pauseAudio directly on the web view, so url, httpurl and the timeout are
     * unaffected. After destroy it does nothing.
     */
    public void onAudioPause() {
        if (webView != null) {
            webView.loadUrl("javascript:pauseAudio()");
        }
    }
}
