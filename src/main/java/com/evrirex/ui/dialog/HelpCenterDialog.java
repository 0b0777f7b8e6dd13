/*
 * Shows a full-height dialog with a title bar, a close button and an embedded web view that loads
 * a help-center page, using the given URL or a built-in default when that URL is empty. The
 * constructor stores the URL and then configures the web view, so mWebView must already be bound
 * by initDialogLayout by that point. Once the page title arrives, it replaces the header text.
 * Closing destroys the web view before cancelling the dialog, and page and error events are only
 * logged.
 */
package com.evrirex.ui.dialog;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.ui.component.R;

public class HelpCenterDialog extends BaseAlertDialog {

    private TextView tvTitle;
    private ImageView ivClose;
    private XesWebView mWebView;
    private String mUrl;


    /**
     * Calls the base as a non-system dialog with style 0, then configures and loads the page.
     * setWebView reads both mWebView and mUrl, so it runs after the URL is assigned.
     */
    public HelpCenterDialog(Context context, Application application,String url) {
        super(context, application, false, 0);
        mUrl = url;
        setWebView();
    }

    @Override
    protected View initDialogLayout(int type) {
        View layout = mInflater.inflate(R.layout.dialog_help_center, null);
        tvTitle = (TextView) layout.findViewById(R.id.tv_title);
        ivClose = (ImageView) layout.findViewById(R.id.iv_close);
        mWebView = (XesWebView) layout.findViewById(R.id.wv_help_center);
        // The web view is destroyed before the dialog is cancelled.
        ivClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                XesLog.i("销毁WebView");
                mWebView.destroy();
                cancelDialog();
            }
        });
        return layout;
    }

    private void setWebView() {
        mWebView.getSettings();
        mWebView.setWebViewClient(new MyWebClient());

        mWebView.setWebChromeClient(new XesWebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }


            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Only a non-empty page title replaces the header, so the layout's own text stays
                // until one arrives.
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        });

        setWebSetings();
        // A null or empty URL falls back to the built-in help-center address.
        if	(TextUtils.isEmpty(mUrl)){
            mWebView.loadUrl("https://app.help.example/help-center#/");
        }else {
            mWebView.loadUrl(mUrl);
        }
    }

    /**
     * Sets the base full-height flag before delegating, so it is already set when the base
     * createDialog runs.
     */
    @Override
    protected void createDialog(View contentView, boolean canceledOnTouchOutside) {
        mIsFillHeight = true;
        super.createDialog(contentView, canceledOnTouchOutside);
    }

    /**
     * An initial scale of 0 leaves the starting scale to the engine default. Zoom and its controls
     * are turned off, and a text zoom of 100 keeps text at 100% whatever the system font size. The
     * wide viewport together with overview mode fits the page to the screen width.
     */
    private void setWebSetings() {
        WebSettings settings = mWebView.getSettings();
        mWebView.setInitialScale(0);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setUseWideViewPort(true);

        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//设置布局算法
        settings.setLoadWithOverviewMode(true);//加载得带的页面适应屏幕
        // Appends " Version/" plus the numeric app version code and the app's web UA suffix to the
        // engine's default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " Version/" + AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // compatibility mode: passive mixed content such as images may load, scripts may not
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // On API 17 and later, media may start playing without a user tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
    }

    /**
     * Logs page completion and errors under the HelpCenterDialog tag; every override also calls
     * super, so the actual loading behaviour stays with the base client.
     */
    private class MyWebClient extends XesWebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            LoggerFactory.getLogger("HelpCenterDialog").i("onPageFinish");
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            LoggerFactory.getLogger("HelpCenterDialog").i("onError:" + s + s1);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError webResourceError) {
            super.onReceivedError(webView, request, webResourceError);
            LoggerFactory.getLogger("HelpCenterDialog").i("onError:" + webResourceError.toString());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Logs only the primary error code and leaves accepting or cancelling the connection
            // to the base client.
            LoggerFactory.getLogger("HelpCenterDialog").i("onSslError:" + sslError.getPrimaryError());
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }
    }

}
