/*
 * A Tencent X5 WebView that switches a loading, success or error overlay as a page loads.
 * configLoadPage must run first: it creates the DataLoadEntity that every overlay method needs,
 * and until then those methods do nothing. setWebViewClient and setWebChromeClient wrap the
 * caller's clients in inner classes that update the overlay first and then forward each callback.
 * Error display depends on mIsTabsLoaded, which reflects whether the X5 core is ready. The view's
 * Context is cast to Activity for every overlay change.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.IdRes;
import androidx.annotation.StringRes;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.corebrowser.view.XesWebViewClient;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;

/**
 * 网页加载时进行状态切换的 WebView
 */

public class CoursewareWebView extends XesWebView {
    private static final String TAG = "CoursewareWebView";
    /**
     * Overlay state tied to the container view id; it stays null until configLoadPage runs.
     */
    private DataLoadEntity mDataLoadEntity;
    /**
     * True only when the X5 core is initialised with a positive version; while false, load errors
     * are neither shown nor forwarded.
     */
    private boolean mIsTabsLoaded;

    public CoursewareWebView(Context context) {
        this(context, null);
    }

    public CoursewareWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so the settings are applied once however the view is created,
     * including from XML inflation.
     */
    public CoursewareWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSetting();
    }

    /**
     * JavaScript and DOM storage are turned on for page scripts, media may autoplay without a tap,
     * and compatibility mode lets an HTTPS page load some HTTP resources.
     */
    private void initSetting() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);                        // 支持js
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);     // 支持内容重新布局
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setMediaPlaybackRequiresUserGesture(false);             // 媒体是否需要用户操作播放
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);  // 设置混合内容模式
    }

    /**
     * 配置加载视图
     *
     * @param id 加载视图容器的 R.id
     */
    public void configLoadPage(@IdRes int id) {
        // Calling this again replaces the entity and recomputes the flag. Any earlier refresh
        // action or error tip is dropped with the old entity.
        mDataLoadEntity = new DataLoadEntity(id, 1).setOverrideBackgroundColor();
        // Errors are reported only with a ready X5 core; the host keeps its own TBS listener.
        mIsTabsLoaded = QbSdk.isTbsCoreInited() && QbSdk.getTbsVersion(getContext()) > 0;
    }

    /**
     * 开始加载
     */
    public void startLoading() {
        if (mDataLoadEntity != null) {
            // The cast throws ClassCastException if the view was created with a non-Activity
            // context.
            DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.beginLoading());
        }
    }

    /**
     * 停止加载
     *
     * @param millis 延时时间，传 0 立即退出加载界面
     */
    public void stopLoading(long millis) {
        if (mDataLoadEntity != null) {
            // The hide runs on the UI thread after millis and reads mDataLoadEntity only when it
            // fires. Pending hides are never removed, so a hide scheduled before a later
            // startLoading can still close that new loading view.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.webDataSuccess());
                }
            }, millis);
        }
    }

    /**
     * 展示加载失败图标
     */
    public void showError(@StringRes int errMsg) {
        if (mDataLoadEntity != null) {
            // The retry action is reset on every call: it shows the loading view again and then
            // reloads the current page.
            mDataLoadEntity.setRunableRefresh(new Runnable() {
                @Override
                public void run() {
                    startLoading();
                    reload();
                }
            });
            // The tip is set before webDataError so that the error view shows it.
            mDataLoadEntity.setWebErrorTip(errMsg);
            DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.webDataError());
        }
    }

    /**
     * 设置人为触发错误的提示信息
     */
    public void setErrorMessage(@StringRes int errMsg) {
        // Only stores the tip. Any later showError call, including those from the default clients,
        // overwrites it with its own message.
        if (mDataLoadEntity != null) {
            mDataLoadEntity.setWebErrorTip(errMsg);
        }
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // A null client is allowed, because the wrapper checks mClient before forwarding.
        super.setWebChromeClient(new DefaultWebChromeClient(client));
    }

    /**
     * 设置自己的 WebViewClient 的时候，需要先进行一次默认的 WebViewClient 配置
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new DefaultWebViewClient(client));
    }

    /**
     * 检查 X5 内核是否初始化完成
     */
    private void checkX5CoreInit() {
        // Logs the core state and starts X5 initialisation. If the core is not ready, a
        // TbsListener mirrors download progress into the overlay, and both download and install
        // results move it out of loading. Otherwise a version of 0 or less shows a restart error.
        int x5CoreVersion = QbSdk.getTbsVersion(getContext());
        XesLog.dt(TAG, "x5 core version: " + x5CoreVersion);
        XesLog.dt(TAG, "x5 core inited: " + QbSdk.isTbsCoreInited());
        QbSdk.initX5Environment(getContext(), null);
        if (!QbSdk.isTbsCoreInited()) {
            mIsTabsLoaded = false;
            QbSdk.setTbsListener(new TbsListener() {
                @Override
                public void onDownloadFinish(int i) {
                    XesLog.dt(TAG, "onDownloadFinish: " + i);
                    DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.webDataSuccess());
                }

                @Override
                public void onInstallFinish(int i) {
                    if (i == 200) {
                        DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.webDataError("请重新启动app"));
                    }
                    XesLog.dt(TAG, "onInstallFinish: " + i);
                }

                @Override
                public void onDownloadProgress(int i) {
                    XesLog.dt(TAG, "downloadProgress: " + i);
                    // A progress of 45 becomes the tip "45%", and beginLoading redraws the loading
                    // view with it.
                    mDataLoadEntity.setProgressTip(i + "%");
                    DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.beginLoading());
                }
            });
        } else {
            if (x5CoreVersion <= 0) {
                DataLoadManager.newInstance().loadDataStyle((Activity) getContext(), mDataLoadEntity.webDataError("请重新启动app"));
                mIsTabsLoaded = false;
            } else {
                mIsTabsLoaded = true;
            }
        }
    }

    /**
     * Runs the overlay logic before forwarding to the caller's client, so the caller sees each
     * event after the overlay has been updated.
     */
    private class DefaultWebViewClient extends XesWebViewClient {
        private WebViewClient mClient;

        public DefaultWebViewClient(WebViewClient client) {
            mClient = client;
        }


        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // The loading view closes 800 ms after the page finishes, even if the chrome client
            // has already scheduled its own 1500 ms hide.
            stopLoading(800);
            if (mClient != null) {
                mClient.onPageFinished(webView, s);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            // Returning here also skips the caller's onReceivedError.
            if (!mIsTabsLoaded) {
                return;
            }
            showError(R.string.orator_record_web_error);
            if (mClient != null) {
                mClient.onReceivedError(webView, i, s, s1);
            }
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Same gate as the legacy callback above, applied to the request-based error callback.
            if (!mIsTabsLoaded) {
                return;
            }
            showError(R.string.orator_record_web_error);
            if (mClient != null) {
                mClient.onReceivedError(webView, webResourceRequest, webResourceError);
            }
        }
    }

    /**
     * Uses progress updates to show the loading view and to detect an unusable URL.
     */
    private class DefaultWebChromeClient extends XesWebChromeClient {
        private WebChromeClient mClient;

        public DefaultWebChromeClient(WebChromeClient client) {
            mClient = client;
        }

        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Below 80 the loading view is re-shown on every update. At 80 or above, a URL
            // containing "blank", for example about:blank, shows the URL error; any other URL
            // schedules a hide after 1500 ms.
            if (progress >= 80) {
                // 地址中包含 blank（如 about:blank）时提示地址错误
                if (webView.getUrl().contains("blank")) {
                    showError(R.string.orator_record_web_error_url);
                } else {
                    stopLoading(1500);
                }
            } else {
                startLoading();
            }
            // The caller still receives every progress value, including those that triggered an
            // error view.
            if (mClient != null) {
                mClient.onProgressChanged(webView, progress);
            }
        }
    }
}
