/*
 * Shows one web page whose address comes from the "url" extra of the launching intent, with a back
 * control that finishes the activity. onCreate attaches a web client that logs page completion and
 * load and SSL errors before or after deferring to the base client, plus a chrome client that only
 * delegates. It then applies fixed settings and loads the page. The settings are applied before
 * loadUrl so that the first load already uses them.
 */
package com.evrirex.common.privacy;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.XesBusinessUtils;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.parentsmeeting.base.R;

/**
 * 描述: 显示传入 url 的隐私协议网页
 */

public class PrivacyWebActivity extends XesBaseActivity {
    private String mUrl;
    private View vBack;
    private XesWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_web);
        XesBusinessUtils.setSteep(PrivacyWebActivity.this, true);
        // The extra is used exactly as received; no check is made for a missing or empty value
        // before loadUrl.
        mUrl = getIntent().getStringExtra("url");
        vBack = findViewById(R.id.iv_activity_privacy_web_back);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mWebView = findViewById(R.id.wv_activity_privacy_web);
        mWebView.getSettings();
        // MyWebClient adds only logging under the "privacyweb" tag; the base client still handles
        // every callback.
        mWebView.setWebViewClient(new MyWebClient());
        mWebView.setWebChromeClient(new XesWebChromeClient(){
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
            }
        });

        // This must run before loadUrl below so the first request carries the custom user agent
        // and settings.
        setWebSetings();
        mWebView.loadUrl(mUrl);
    }

    private class MyWebClient extends XesWebViewClient{
        @Override
        public void onPageFinished(final WebView view, String url) {
            // Logged before delegating, so the entry appears even if the base handler throws.
            LoggerFactory.getLogger("privacyweb").i("onPageFinish");
            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            // The two strings are joined with no separator in the log line.
            super.onReceivedError(webView, i, s, s1);
            LoggerFactory.getLogger("privacyweb").i("onError:" + s + s1);

        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            LoggerFactory.getLogger("privacyweb").i("onError:" + webResourceError.toString());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Only the primary error code is logged. Whether the load goes on or is cancelled is
            // left to the base client.
            LoggerFactory.getLogger("privacyweb").i("onSslError:" + sslError.getPrimaryError());
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

    private void setWebSetings() {
        WebSettings webSettings = mWebView.getSettings();
        // An initial scale of 0 leaves the starting zoom to the WebView's default.
        mWebView.setInitialScale(0);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // Text zoom is fixed at 100 percent, and pinch zoom and zoom controls are off.
        webSettings.setTextZoom(100);
        // With wide viewport and overview mode together, the page is laid out at its viewport
        // width and then zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        // JavaScript is off, while DOM storage and database storage are on for any page that uses
        // them.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        // Appends " Version/", the app's version code and the app's web UA suffix. For example,
        // version code 120 gives "...Version/120" followed by the suffix.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " Version/"
                + AppUtils.getAppVersionCode(mContext)
                + AppBaseInfo.getWebUa(true));
        // The constant exists only from API 21, so older devices keep their default mixed-content
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //允许https页面加载http资源
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The method exists only from API 17; on newer devices, media on the page may start
        // without a user gesture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //允许媒体自动播放
            //noinspection all
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
    }
}
