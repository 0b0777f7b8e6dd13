/*
 * Base page for the experiment web view. After the layout is inflated, initWebView binds the web
 * view and the optional loading, error and tip views, enables JavaScript and DOM storage, and
 * installs a client that forwards page-finished and load errors to overridable hooks. reloadUrl
 * shows the loading view and loads the subclass's getUrl(). A load error hides loading and shows
 * the error view, and tapping that view reloads the page.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 插件直播间的实验网页界面：布局（getLayoutId）里有网页 wv_livevideo_subject_web、加载中
 * rl_livevideo_subject_loading 和加载失败 rl_livevideo_subject_error（点它重新加载）；子类给出网页地址
 * （getUrl），构造时调 initWebView 再 initNbData，页面加载完时收到 onPageFinished
 */
public abstract class BaseWebviewX5Pager extends BaseNbView {
    /**
     * Tagged with the runtime subclass's simple name, so log lines show which experiment page
     * wrote them.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Handler mainHandler = LiveMainHandler.createMainHandler();
    protected WebView wvSubjectWeb;
    protected View loadView;
    protected View errorView;
    private TextView tvLoadTip;
    private TextView tvErrorTip;

    public BaseWebviewX5Pager(Context context) {
        super(context);
    }

    /**
     * 找到网页和加载中、加载失败的界面，打开页面脚本，装上网页的 client
     */
    protected void initWebView() {
        wvSubjectWeb = findViewById(R.id.wv_livevideo_subject_web);
        loadView = findViewById(R.id.rl_livevideo_subject_loading);
        errorView = findViewById(R.id.rl_livevideo_subject_error);
        tvLoadTip = findViewById(R.id.tv_livevideo_subject_load_tip);
        tvErrorTip = findViewById(R.id.tv_livevideo_subject_error_tip);
        // Only the web view is used without a null check, so the layout must contain it; the
        // loading, error and tip views may be absent, and every later use of them checks for null.
        WebSettings settings = wvSubjectWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        wvSubjectWeb.setWebViewClient(new MyWebViewClient());
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient());
        if (errorView != null) {
            errorView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hidden here and again by showLoadingView inside reloadUrl, so the error view
                    // never stays over the reloading page.
                    errorView.setVisibility(View.GONE);
                    reloadUrl();
                }
            });
        }
    }

    /**
     * 实验的数据：子类在这里装自己的 client、取实验信息
     */
    public void initNbData() {
    }

    /**
     * This class hides the loading view only in onReceivedError; the onPageFinished hook is empty,
     * so a successful load leaves loading visible unless a subclass hides it.
     */
    public void reloadUrl() {
        showLoadingView();
        loadUrl(getUrl());
    }

    public void loadUrl(String url) {
        wvSubjectWeb.loadUrl(url);
    }

    /**
     * The error view is hidden before loading is shown, so the two never appear together.
     */
    protected void showLoadingView() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        if (loadView != null) {
            loadView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoadingView() {
        if (loadView != null) {
            loadView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the layout has no load tip view.
     */
    public void setLoadTip(String tip) {
        if (tvLoadTip != null) {
            tvLoadTip.setText(tip);
        }
    }

    public void setErrorTip(String tip) {
        if (tvErrorTip != null) {
            tvErrorTip.setText(tip);
        }
    }

    /**
     * 页面加载完
     */
    protected void onPageFinished(WebView view, String url) {
    }

    /**
     * 页面没有加载出来：收起加载中，显示加载失败
     */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        logger.d("onReceivedError:errorCode=" + errorCode + ",description=" + description + ",url=" + failingUrl);
        // Loading is hidden first so the error view is not covered by the spinner.
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public class MyWebViewClient extends ErrorWebViewClient {
        public MyWebViewClient() {
            // The error client is tagged with the concrete subclass's name rather than this base
            // class.
            super(BaseWebviewX5Pager.this.getClass().getSimpleName());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The parent client's handling runs before the page hook, so a subclass sees the page
            // after that handling.
            super.onPageFinished(view, url);
            BaseWebviewX5Pager.this.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BaseWebviewX5Pager.this.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
    }
}
