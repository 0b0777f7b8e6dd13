/*
 * Wires a subclass layout to the web view of BaseCoursewareNativePager and manages a loading panel
 * and an error panel around it. reloadUrl shows the loading panel and loads getUrl. A finished
 * page reaches the onPageFinished hook through MyWebViewClient. A load error reaches showFailView
 * through the parent's error path, which swaps the loading panel for the error panel. Tapping the
 * error panel hides it and calls reloadUrl again.
 */
package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.livevideo.R;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.tencent.smtt.sdk.WebView;

/**
 * 直播间里放一个网页（X5 WebView）的界面：子类的布局里有网页 wv_livevideo_subject_web、加载中
 * rl_livevideo_subject_loading 和加载失败 rl_livevideo_subject_error（点它重新加载）；子类给出网页地址
 * （getUrl），在 initData 前调 initWebView，页面加载完时收到 onPageFinished
 */
public abstract class BaseWebviewX5Pager extends BaseCoursewareNativePager {
    protected View loadView;
    protected View errorView;
    private TextView tvLoadTip;
    private TextView tvErrorTip;

    public BaseWebviewX5Pager(Context context) {
        super(context);
    }

    public abstract String getUrl();

    /**
     * 找到网页和加载中、加载失败的界面，打开页面脚本，装上网页的 client
     */
    protected void initWebView() {
        // The web view is used without a null check below, so the layout must contain it. The
        // panels and tip texts are optional, and every later use checks them for null.
        wvSubjectWeb = findViewById(R.id.wv_livevideo_subject_web);
        loadView = findViewById(R.id.rl_livevideo_subject_loading);
        errorView = findViewById(R.id.rl_livevideo_subject_error);
        tvLoadTip = findViewById(R.id.tv_livevideo_subject_load_tip);
        tvErrorTip = findViewById(R.id.tv_livevideo_subject_error_tip);
        // Must come after the lookup, because addJavascriptInterface returns early while
        // wvSubjectWeb is null.
        addJavascriptInterface();
        wvSubjectWeb.setWebViewClient(new MyWebViewClient());
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient());
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    reloadUrl();
                }
            });
        }
    }

    /**
     * Looks up inside mView, so it works only once the pager's view exists; the generic return
     * type saves callers a cast.
     */
    public <V extends View> V findViewById(int id) {
        return mView.findViewById(id);
    }

    public void reloadUrl() {
        showLoadingView();
        loadUrl(getUrl());
    }

    public void loadUrl(String url) {
        wvSubjectWeb.loadUrl(url);
    }

    protected void showLoadingView() {
        // Hides the error panel first, so the two panels are never shown together after a retry.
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
    @Override
    public void showFailView() {
        super.showFailView();
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public class MyWebViewClient extends BaseCoursewareNativePager.MyWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs the parent client's handling before the subclass hook.
            super.onPageFinished(view, url);
            BaseWebviewX5Pager.this.onPageFinished(view, url);
        }
    }

    public class MyWebChromeClient extends BaseCoursewareNativePager.MyWebChromeClient {
    }
}
