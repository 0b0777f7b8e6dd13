/*
 * Shows web content for a course inside a blur popup page. initViewImpl creates the WebView in
 * code and configures scripting, zoom and initial scale. initData then loads either a remote page
 * or an HTML string built from the stored url. On dismiss, the WebView is torn down and a click
 * event is sent; onDestroy tears it down as well. initData does nothing until initViewImpl has
 * created wvWebView, and again after freePager has set it to null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebSettings;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.xesmall.R;

import java.util.Map;

/**
 * 课程页面 的webview界面
 */

public class CourseDetailWebViewPager extends CourseBlurPager {

    /**
     * Created in initViewImpl and set to null in freePager; initData and freePager both check it
     * for null.
     */
    XesWebView wvWebView;
    ProgressBar progressBar;
    RelativeLayout rlBlurLayout;
    TextView tvTitle;
    String url;
    String clickBuryId;
    Map<String, Object> buryParams;

    public CourseDetailWebViewPager(Context context, String url, String clickBuryId, Map<String, Object> buryParams) {
        super(context);
        this.url = url;
        this.clickBuryId = clickBuryId;
        this.buryParams = buryParams;
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_course_detail_blur_webview;
    }

    @Override
    protected void initViewImpl(View view) {
        // tvClose is a field inherited from CourseBlurPager.
        tvClose = (TextView) view.findViewById(R.id.tv_xesmall_blur_pager_bottom_close);
        rlBlurLayout = (RelativeLayout) view.findViewById(R.id.rl_blur_webview_layout_main);
        tvTitle = (TextView) view.findViewById(R.id.tv_course_blur_webview_title);
        progressBar = (ProgressBar) view.findViewById(R.id.probar_xesmall_blur_pager_browser_loading);
        progressBar.setVisibility(View.GONE);
        // Created in code with the ContextManager context and placed below the
        // rl_blur_webview_layout view, filling the rest of the layout.
        wvWebView = new XesWebView(ContextManager.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.rl_blur_webview_layout);
        rlBlurLayout.addView(wvWebView, layoutParams);
        WebSettings settings = XesWebSettings.getNoZoomSettings(wvWebView);
        wvWebView.setWebViewClient(new BlurWebViewClient());
        wvWebView.setWebChromeClient(new BlurWebChromeClient());
        wvWebView.setVerticalScrollBarEnabled(false);
        wvWebView.setHorizontalScrollBarEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // Mixed-content mode exists only on API 21 and above, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Built-in zoom is enabled, and the next line hides the on-screen zoom buttons.
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Initial scale in percent: 100 by default and 85 where pad support applies. Any
        // exception, such as mContext not being an Activity, leaves the scale at 100.
        int defaultSize = 100;
        try {
            Activity activity = (Activity) mContext;
            boolean supprotPad = WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity);
            if (supprotPad) {
                defaultSize = 85;
            }
        } catch (Exception e) {

        }
        wvWebView.setInitialScale(defaultSize);
    }

    public void setCourseTitle(String title) {
        // Null or empty becomes an empty string. tvTitle exists only after initViewImpl has run.
        title = TextUtils.isEmpty(title) ? "" : title;
        tvTitle.setText(title);
    }

    @Override
    public void initData() {
        if (null != wvWebView && null != url) {
            // A url starting with http and not ending in an image suffix is loaded as a page. A
            // url ending in png is wrapped in an img tag, and a non-http string such as an HTML
            // fragment is loaded as HTML.
            if (url.startsWith("http") && !isImgUrl(url)) {
                wvWebView.loadUrl(url);
            } else {
                // This loads the data with an empty base URL and history URL.
                wvWebView.loadDataWithBaseURL("", getWebViewData(url), "text/html", "UTF-8", "");
            }
        }
    }

    /**
     * 图片地址处理成图片加载的方式
     */
    private String getWebViewData(String url) {
        // When the url is an image, it becomes an img tag at full width with automatic height;
        // otherwise the string is returned unchanged.
        if (isImgUrl(url)) {
            // 按宽度铺满 高度自适应
            return "<img  style=\"width:100%\" " + "alt=\"\" src=\"" + url + "\" />";
        } else {
            return url;
        }
    }

    private boolean isImgUrl(String url) {
        // The prefix check also covers https. The suffix test is case-sensitive and ignores query
        // strings, so a url ending in JPG, or in png followed by ?x=1, is not treated as an image.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            return (url.endsWith("jpg") || url.endsWith("png") || url.endsWith("webp") || url.endsWith("jpeg"));
        } else {
            return false;
        }
    }

    /**
     * 销毁
     */
    public void freePager() {
        // The view is detached from its parent first, then stopped and cleared. The finally block
        // destroys it and sets it to null even if a step throws, so a second call, from onDismiss
        // and then onDestroy, does nothing.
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

    /**
     * WebViewClient子类
     */
    public class BlurWebViewClient extends XesWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load every navigation itself.
            return false;
        }

        /**
         * Left empty, so load errors change nothing in the UI.
         */
        @Override
        public void onReceivedError(WebView view,
                                    int errorCode, String description, String failingUrl) {
        }
    }

    /**
     * WebChromeClient子类
     */
    public class BlurWebChromeClient extends XesWebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onDismiss() {
        // freePager runs before the event; the click event does not depend on the WebView.
        freePager();
        buryClickGroupPager();
    }

    /****
     * 点击埋点
     *
     */
    protected void buryClickGroupPager() {
        if (!TextUtils.isEmpty(clickBuryId)) {
            if (!XesEmptyUtils.isEmpty(buryParams)) {
                // Unlike CourseDetailServicePager, buryParams is serialized directly without being
                // copied first.
                XrsBury.clickBury4id(clickBuryId, GSONUtil.GsonString(buryParams));
            }
        }
    }

    @Override
    public void onDestroy() {
        freePager();
    }
}
