/*
 * Shows a course description block made of an optional title and a web view that either loads a
 * remote page or renders an HTML fragment. onCreateView inflates the layout and gives the web view
 * holder a minimum height. Each onBindData call then reloads content only when the detail URL
 * changes. The web view is created lazily on the first non-empty URL, reused by later binds, and
 * destroyed in onDestory, which also clears currentUrl so the next bind starts again.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDescriptionGeneralEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;

public class CourseDescriptionGeneralController extends TemplateController<CourseDescriptionGeneralEntity> {

    /**
     * Builds the controller from the context alone; the entity, fragment and lifecycle owner
     * arguments are not used.
     */
    public static Factory FACTORY = new Factory<CourseDescriptionGeneralController>() {
        @Override
        public CourseDescriptionGeneralController get(Context context, CourseDetailMallEntity entity, Fragment fragment, LifecycleOwner activity) {
            return new CourseDescriptionGeneralController(context);
        }
    };

    private Context mContext;

    private TextView tvTitle;
    private FrameLayout flHolder;
    private XesWebView wvCourseDescription;

    /**
     * Last URL or HTML passed to setCourseGeneral, so a rebind with the same value skips
     * reloading.
     */
    private String currentUrl;

    public CourseDescriptionGeneralController(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View onCreateView(Context context, ViewGroup parent) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.controller_course_detail_desc_general, parent, false);
        tvTitle = rootView.findViewById(R.id.tv_course_detail_desc_general_title);
        flHolder = rootView.findViewById(R.id.fl_course_detail_desc_general_holder);

        setControllerRootView(rootView);
        // Sets the minimum height here, once per inflated view, so a short description still fills
        // the space left below the page chrome.
        flHolder.setMinimumHeight(getMinHight());

        return rootView;
    }

    private int getMinHight() {
        int marginTop = XesDensityUtils.dp2px(8);
        int statusBarHeight = XesBarUtils.getStatusBarHeight(mContext);
        int headHeight = XesDensityUtils.dp2px(44);
        int tabHeight = XesDensityUtils.dp2px(44);
        int buyLayoutHeight = XesDensityUtils.dp2px(56);
        // Screen height minus the status bar and the 8dp, 44dp, 44dp and 56dp bands. For example,
        // at a density where dp2px triples values, with a 2000px screen and a 72px status bar:
        // 2000-24-72-132-132-168 = 1472px.
        int mMinChatHeight = XesScreenUtils.getScreenHeight() - marginTop - statusBarHeight - headHeight - tabHeight - buyLayoutHeight;

        return mMinChatHeight;
    }

    @Override
    public void onBindData(View view, CourseDescriptionGeneralEntity item, int position) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            tvTitle.setText(item.getTitle());
        }

        String detailUrl = item.getDetailUrl();
        // A null URL always passes this check, and setCourseGeneral hides the holder for it. An
        // unchanged non-null URL skips the reload.
        if (detailUrl == null || !detailUrl.equals(currentUrl)) {
            setCourseGeneral(detailUrl);
            currentUrl = detailUrl;
        }
        buryShow(item);
    }

    /**
     * 将webview添加到父容器中
     */
    private void addWebViewToParent(ViewGroup parent, WebView webView) {
        // Clears every child of the web view's previous parent, not only the web view, because
        // Android's addView throws if the child still has a parent.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeAllViews();
        }
        if (parent != null && webView != null) {
            parent.removeAllViews();
            parent.addView(webView);
        }
    }

    /**
     * 设置课程描述
     */
    private void setCourseGeneral(String url) {
        if (TextUtils.isEmpty(url)) {
            flHolder.setVisibility(View.GONE);
        } else {
            flHolder.setVisibility(View.VISIBLE);
            // Creation happens only once. If getWebView returned null, the field stays null and
            // the next new URL tries again. Meanwhile the holder is left visible but empty.
            if (wvCourseDescription == null) {
                wvCourseDescription = getWebView();
            }
            addWebViewToParent(flHolder, wvCourseDescription);

            if (wvCourseDescription != null) {
                // Values starting with "http" are loaded as pages. Anything else is treated as
                // HTML markup.
                if (url.startsWith("http")) {
                    wvCourseDescription.loadUrl(url);
                } else {
                    if (url != null && url.contains("img") && !url.contains("style")) {
                        try {
                            // Inserts a style attribute right after the first "img" only. For
                            // example, "<img src=a.png>" becomes "<img style=\" width:100%;
                            // object-fit: cover\"  src=a.png>". The whole step is skipped if
                            // "style" appears anywhere in the markup.
                            String oString = url.substring(0, url.indexOf("img") + 3);
                            oString = oString + " style=\" width:100%; object-fit: cover\" ";
                            String leng = url.substring(url.indexOf("img") + 3, url.length());
                            url = oString + leng;
                        } catch (Exception e) {
                            // 不处理，防止出现异常的 img 标签
                        }
                    }
                    wvCourseDescription.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
                }
            }
        }
    }

    /**
     * 获取WebView
     */
    private XesWebView getWebView() {
        // Returns null instead of throwing when construction or setup fails, and reports the
        // failure to the crash reporter.
        XesWebView webView = null;
        try {
            webView = new XesWebView(mContext);
            initWebView(webView);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(new Throwable("Handle CourseDetailFragment WebView init crash."));
        }
        return webView;
    }

    /**
     * 初始化WebView
     */
    private void initWebView(XesWebView webView) {
        if (webView != null) {
            // Both clients are static nested classes, so they hold no reference to this
            // controller.
            webView.setWebViewClient(new CourseDetailWebViewClient());
            webView.setWebChromeClient(new CourseDetailChromeClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setSupportZoom(false);
            webSettings.setDomStorageEnabled(true);
            webSettings.setJavaScriptEnabled(true);
            String userAgent = webSettings.getUserAgentString();
            // Appends " Version/" with the app version code and the app's web UA suffix to the
            // default user agent, so pages can identify the app build.
            webSettings.setUserAgentString(userAgent + " Version/" + AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));
            // Removes objects registered under these names so page scripts cannot call them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
    }

    /**
     * 资源回收
     */
    private void releaseWebView(XesWebView webView) {
        if (webView != null) {
            try {
                // Stops loading and detaches the view before pausing and clearing it. The finally
                // block guarantees destroy runs even if an earlier step throws.
                webView.stopLoading();
                if (webView.getParent() != null) {
                    ((ViewGroup) webView.getParent()).removeAllViews();
                }
                webView.stopLoading();
                webView.onPause();
                webView.setVisibility(View.GONE);
                webView.removeAllViews();
                webView.destroyDrawingCache();
            } catch (Exception e) {
                XesLog.e("releaseWebView", e);
            } finally {
                webView.destroy();
            }

        }
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Nulling the field and currentUrl after release prevents reuse of a destroyed web view
        // and forces a fresh load on the next bind.
        releaseWebView(wvCourseDescription);
        wvCourseDescription = null;
        currentUrl = null;
    }

    @Override
    public int getControllerId() {
        return 808;
    }

    public static class CourseDetailChromeClient extends XesWebChromeClient {
        @Nullable
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Falls back to the app's play icon when the base client supplies no poster. It uses
            // the application context because this static class has no controller context.
            if (super.getDefaultVideoPoster() == null) {
                return BitmapFactory.decodeResource(BaseApplication.getContext().getResources(), R.drawable.ic_video_play);
            }
            return super.getDefaultVideoPoster();
        }
    }

    public static class CourseDetailWebViewClient extends XesWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true marks every navigation as handled, so link taps inside the
            // description never navigate the web view away.
            return true;
        }

        /**
         * Left empty without calling super, so load errors get no handling from the base client.
         */
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, WebViewClient.RenderProcessGoneDetail detail) {
            return super.onRenderProcessGone(view, detail);
        }
    }
}
