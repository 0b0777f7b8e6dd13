/*
 * Shows a web page in a non-cancelable transparent dialog. A loading view runs from construction
 * until a page finishes. The constructor stores the URL and calls initView, which syncs login
 * state, sets up the WebView with a custom client and a logging chrome client, starts the load and
 * wires the close button. Any navigation whose URL contains fullscreen=1 is handed to the browser
 * module and closes the dialog. Dismissing does not release the WebView; callers use destroy for
 * that.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.corebrowser.view.XesWebSettings;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.browser.business.XesWebViewCookieUtils;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.dataload.XesCommonLoadingView;

public class ExpapiSelectTimeH5Dialog extends Dialog {

    private String mUrl;
    private View vClose;
    private XesWebView mWebView;
    private XesCommonLoadingView ivLoading;
    private RelativeLayout rlContent;

    public ExpapiSelectTimeH5Dialog(@NonNull Context context, String url) {
        super(context, R.style.TransparentDialog);
        setContentView(R.layout.dialog_expapi_select_time_h5);
        // Back presses and outside touches do not dismiss, so inside this class only the close
        // view and the fullscreen redirect close the dialog.
        setCancelable(false);
        mUrl = url;

        initView();
    }

    private void initView() {
        vClose = findViewById(R.id.tv_expapi_select_time_close);
        rlContent = findViewById(R.id.rl_expapi_select_time_content);
        // Runs before loadUrl so that whatever it sets up for the domain is in place when the
        // first request goes out.
        XesWebViewCookieUtils.syncWebLogin(mUrl, ".evrirex.com");
        mWebView = findViewById(R.id.wv_expapi_select_time);
        XesWebSettings.getDefaultSettings(mWebView);
        mWebView.setWebViewClient(new MyWebClient());
        // Only logs load progress and page console messages under the dialog's tag, and defers to
        // the base behaviour in both cases.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i("progress:" + i);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i(consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }
        });
        mWebView.loadUrl(mUrl);
        // ivLoading is looked up after loadUrl has started, and the start call is wrapped so that
        // a failure only prints a stack trace and the dialog still opens.
        ivLoading = findViewById(R.id.lott_expapi_select_load_view);
        try {
            ivLoading.startLoadingView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setListener();
    }

    private void setListener() {
        vClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                ExpapiSelectTimeH5Dialog.this.dismiss();
            }
        });
    }

    private class MyWebClient extends XesWebViewClient {

        @Override
        public void onPageFinished(WebView webView, String s) {
            LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i("onPageFinish");
            super.onPageFinished(webView, s);
            // Guards against the callback arriving while ivLoading is still unassigned; the view
            // is hidden first and then stopped, and a failure while stopping is only printed.
            if (ivLoading != null) {
                ivLoading.setVisibility(View.GONE);
                try {
                    ivLoading.stopLoadingView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i("shoudOverride");
            // This is a plain substring test: for example, page?id=5&fullscreen=1 is passed to the
            // /module/Browser route under the key url, and this dialog closes.
            if (url.contains("fullscreen=1")) {
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                EvriRexRouter.startModule(ExpapiSelectTimeH5Dialog.this.getContext(), "/module/Browser", bundle);
                ExpapiSelectTimeH5Dialog.this.dismiss();
                // Returning true keeps the WebView from loading that URL itself; every other URL
                // is left to the base client.
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // The request-based callback funnels into the string overload so both paths apply the
            // same fullscreen rule.
            return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, int i, String s, String s1) {
            // Both error callbacks only add a log line after the base handling; they neither hide
            // the loading view nor close the dialog.
            super.onReceivedError(webView, i, s, s1);
            LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i("onError:" + s + s1);
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i("onError:" + webResourceError.toString());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            LoggerFactory.getLogger("ExpapiSelectTimeH5Dialog").i("onSslError:" + sslError.getPrimaryError());
            // Logs the primary error code, then leaves the decision to proceed or cancel to the
            // base client.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

    }

    /**
     * Nothing in this class calls this, not even dismiss, so the owner must call it when done;
     * after that the WebView must not be used.
     */
    public void destroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

}
