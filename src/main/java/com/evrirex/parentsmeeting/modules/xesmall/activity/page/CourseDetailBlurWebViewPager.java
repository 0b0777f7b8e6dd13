/*
 * Shows rich course text in a blurred popup page through a web view built in code. initViewImpl
 * creates the web view, places it below the header and configures it. initData chooses how to load
 * the stored url: an http address that is not an image is loaded directly, an http image is
 * wrapped in an img tag, and any other text is loaded as HTML. Dismissing or destroying the page
 * calls freePager, which tears the web view down and nulls it, so later initData calls do nothing.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebSettings;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.xesmall.R;

/**
 * 详情页-富文本
 */
public class CourseDetailBlurWebViewPager extends CourseBlurPager {
    XesWebView wvWebView;
    ProgressBar progressBar;
    RelativeLayout rlBlurLayout;
    TextView tvTitle;
    String url;

    public CourseDetailBlurWebViewPager(Activity activity, String url) {
        super(activity);
        this.url = url;
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_course_detail_blur_webview;
    }

    @Override
    protected void initViewImpl(View layout) {
        // tvClose is a field declared outside this class; it is assigned here from this layout.
        tvClose = layout.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        rlBlurLayout = layout.findViewById(R.id.rl_blur_webview_layout_main);
        tvTitle = layout.findViewById(R.id.tv_course_blur_webview_title);
        progressBar = layout.findViewById(R.id.probar_xesmall_blur_pager_browser_loading);
        progressBar.setVisibility(View.GONE);
        // Created with the context from ContextManager and added to the layout by hand, not
        // inflated.
        wvWebView = new XesWebView(ContextManager.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Placed below the header view so the title stays above the web content.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_blur_webview_layout);
        rlBlurLayout.addView(wvWebView, layoutParams);
        // Starts from the helper's no-zoom settings, then enables JavaScript and wide viewport.
        // Built-in zoom is on but the zoom controls are hidden, and the initial scale is 100%.
        WebSettings settings = XesWebSettings.getNoZoomSettings(wvWebView);
        wvWebView.setWebViewClient(new BlurWebViewClient());
        wvWebView.setWebChromeClient(new BlurWebChromeClient());
        wvWebView.setVerticalScrollBarEnabled(false);
        wvWebView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21, hence the version check.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        wvWebView.setInitialScale(100);
    }


    public void setCourseTitle(String title) {
        // A null or empty title shows as blank text.
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        tvTitle.setText(title);
    }

    @Override
    public void initData() {
        // Loads nothing while the web view is null, that is before initViewImpl has created it or
        // after freePager has cleared it.
        if (wvWebView != null && url != null) {
            // A url starting with "http" and ending in "png" goes to the else branch as a wrapped
            // image. One starting with "http" with no image suffix loads as a page. Plain markup
            // such as "<p>text</p>" loads as HTML.
            if (url.startsWith("http") && !isImgUrl(url)) {
                wvWebView.loadUrl(url);
            } else {
                wvWebView.loadDataWithBaseURL("", getWebViewData(url), "text/html", "UTF-8", "");
            }
        }
    }

    private String getWebViewData(String url) {
        // width:100% scales the image to the web view's width.
        if (isImgUrl(url)) {
            return "<img  style=\"width:100%\" alt=\"\" src=\"" + url + "\" />";
        }
        return url;
    }

    /**
     * The suffix check is case-sensitive and has no dot, so a url ending in "JPG" is not treated
     * as an image.
     */
    private boolean isImgUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http")) &&
                (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("webp") || url.endsWith("jpeg"));
    }

    /**
     * Removes the web view from its parent, then stops and pauses it. destroy sits in finally so
     * it still runs if an earlier step throws, and nulling the field makes a second call a no-op.
     */
    public void freePager() {
        try {
            if (wvWebView != null) {
                if (wvWebView.getParent() != null) {
                    ((ViewGroup) wvWebView.getParent()).removeView(wvWebView);
                }
                wvWebView.stopLoading();
                wvWebView.onPause();
                wvWebView.setVisibility(View.GONE);
                wvWebView.removeAllViews();
                wvWebView.destroyDrawingCache();
            }
        } catch (Exception e) {
            XesLog.e("freePager", e);
        } finally {
            if (wvWebView != null) {
                wvWebView.destroy();
                wvWebView = null;
            }
        }
    }

    public class BlurWebViewClient extends XesWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the web view load every navigation itself.
            return false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }
    }

    public class BlurWebChromeClient extends XesWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onDismiss() {
        freePager();
    }

    @Override
    public void onDestroy() {
        freePager();
    }


}
