/*
 * Owns one lazily built WebView that shows the courseware H5 page, and rebuilds it when its render
 * process dies. getWebView creates and configures the view. Configuration installs a JS bridge
 * under the name xesApp, a resource helper that can answer requests from local cache, and a client
 * that forwards cache hits, misses and errors to the Callback. A receiver registered before the
 * bridge exists is held in mReceiver and attached during setup. load, setLiveInfo and getJSSender
 * depend on getWebView having run first, because the view, bridge and resource helper only exist
 * afterwards. After three render crashes, a further crash is reported as an error instead of
 * rebuilding.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.courseware.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.util.XrsBroswer;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.IDataProvider;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;

public class CourseWareWebView {
    private static final String LOG_TAG = "CourseWareWebView";
    private Context context;
    private static final String TAG = "WebViewPager";
    /**
     * 渲染进程崩溃后已重建webView的次数
     */
    int reBuildCount = 0;
    /**
     * Stays null until getWebView. The render-crash handler replaces it with a fresh instance.
     */
    private WebView mWebView;
    private SignalH5Resource mSignalH5Resource;
    private Callback callback;
    private SignalH5JSBridge mSignalH5JSBridge;
    /**
     * Holds a receiver only when one is registered before the bridge exists, so setUpWebView can
     * attach it.
     */
    private SignalH5JSBridge.Protocol.Receiver mReceiver;
    private IDataProvider mProvider;

    public CourseWareWebView(Context context, IDataProvider provider) {
        this.context = context;
        mProvider = provider;
    }

    public WebView getWebView() {
        // Builds and configures the view only on first use. Later calls return the same instance
        // until it is nulled by a rebuild.
        if (mWebView == null) {
            mWebView = new WebView(context);
            // Remote debugging of page content is turned on only in non-published builds.
            if (!AppConfig.isPulish) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            setUpWebView(context);
            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
        return mWebView;
    }

    public boolean isAttach() {
        if (mWebView == null) {
            return false;
        }
        // Attached means the view currently has a parent. Console messages are ignored while it
        // has none.
        return mWebView.getParent() != null ? true : false;
    }

    public void load(final String url) {
        // Posted through the view, which must already exist. The bridge's courseware test call
        // runs before the page starts loading.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mSignalH5JSBridge.testCourseWare();
                mWebView.loadUrl(url);
            }
        });
    }

    private void setUpWebView(Context context) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);
        try {
            // The text zoom comes from a remote config string. A parse failure or a non-positive
            // value leaves the default zoom in place.
            int fountSize = Integer.parseInt(PzcenterBll.getInstance().getConfigure("canvasTripleScreenWbTextZoom"));
            if (fountSize > 0) {
                webSettings.setTextZoom(fountSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pages loaded from file URLs may not read other file or cross-origin content.
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 混合内容使用兼容模式
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Mixed-content compatibility mode lets an https page load some http resources.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The app's own tag is appended to the default user agent, not put in its place.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + AppBaseInfo.getWebUa(true));
        // A new bridge and resource helper are built for each WebView, including rebuilt ones.
        mSignalH5JSBridge = new SignalH5JSBridge(mProvider.getDLLogger(), mWebView);
        mWebView.addJavascriptInterface(mSignalH5JSBridge.getJSInterface(), "xesApp");
        mSignalH5Resource = new SignalH5Resource(context);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null response means the helper served the request locally. The hit is
                // reported and returned without a network load.
                WebResourceResponse response = mSignalH5Resource.shouldInterceptRequest(view, request);
                if (response != null) {
                    XesLog.dt(TAG, "shouldInterceptRequest: 走本地缓存" + request.getUrl().toString());
                    if (callback != null) {
                        callback.onResourceInterceptResult(request.getUrl().toString(), true);
                    }
                    return response;
                } else {
                    // Misses are reported as failed intercepts, except for URLs under one fixed
                    // host prefix, which load from the network silently.
                    if (!request.getUrl().toString().startsWith("https://dj.xesimg.com")) {
                        if (callback != null) {
                            callback.onResourceInterceptResult(request.getUrl().toString(), false);
                        }
                        XesLog.dt("shouldInterceptRequest: 走线上加载" + request.getUrl().toString());
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webView, request, error);
                if (callback != null) {
                    callback.onReceivedError(request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(webView, request, errorResponse);
                if (callback != null) {
                    // HTTP errors reach the callback with a null error, which tells them apart
                    // from network-level errors.
                    callback.onReceivedError(request, null);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // The view is rebuilt only while fewer than three rebuilds have happened.
                // setReBuildCount lets the owner reset or preset this counter.
                if (reBuildCount < 3) {
                    ViewParent parent = null;
                    int index = -1;
                    if (view != null) {
                        // The parent and child index are recorded before destroying the view, so
                        // the replacement can go into the same slot.
                        parent = view.getParent();
                        if ((parent instanceof ViewGroup)) {
                            index = ((ViewGroup) parent).indexOfChild(view);
                        }
                    }
                    // onDestroy detaches and destroys the view but leaves mWebView set. It is
                    // nulled below so getWebView builds a new one.
                    CourseWareWebView.this.onDestroy();
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    mWebView = null;
                    // The new view gets a new bridge and resource helper. Its receiver is
                    // reattached only if mReceiver holds one.
                    WebView webView = CourseWareWebView.this.getWebView();
                    if (parent instanceof ViewGroup && index > -1) {
                        ((ViewGroup) parent).addView(webView, index, layoutParams);
                    }
                    reBuildCount++;
                    if (callback != null) {
                        callback.onWebViewReBuild(view);
                    }
                } else {//若rebuild达到3次，则直接给出失败。
                    if (callback != null) {
                        // Null request and error signal that the page could not be recovered.
                        callback.onReceivedError(null, null);
                    }
                }
                // Returning true marks the render crash as handled, so the app process keeps
                // running in both branches.
                return true;
            }
        });
        if (mReceiver != null) {
            mSignalH5JSBridge.setReceiver(mReceiver);
        }
    }

    public void setReBuildCount(int buildCount) {
        reBuildCount = buildCount;
    }

    public SignalH5JSBridge.Protocol.Sender getJSSender() {
        // Null until getWebView has set up the bridge.
        if (mSignalH5JSBridge != null) {
            return mSignalH5JSBridge.getSender();
        }
        return null;
    }

    public void registerJSReceiver(SignalH5JSBridge.Protocol.Receiver receiver) {
        // Once the bridge exists the receiver goes to it directly and is not stored in mReceiver.
        if (mSignalH5JSBridge != null) {
            mSignalH5JSBridge.setReceiver(receiver);
        } else {
            mReceiver = receiver;
        }
    }

    public void onDestroy() {
        if (mWebView != null) {
            // The view is removed from its parent before stopping and destroying it.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }

    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    public void onResume() {
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    public void setLiveInfo(String id, String businessId, long termId) {
        // Ignored before getWebView, since the resource helper is created during setup.
        if (mSignalH5Resource != null) {
            mSignalH5Resource.init(id, businessId, termId);
        }
    }

    protected File onConsoleMessage(ConsoleMessage consoleMessage) {
        // Lets the resource helper turn a console message into a file, which is attached to the
        // console report.
        if (mSignalH5Resource != null) {
            return mSignalH5Resource.onConsoleMessage(consoleMessage);
        }
        return null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        /**
         * 重新创建了webview的回调
         *
         * @param oldWebView
         */
        void onWebViewReBuild(WebView oldWebView);

        /**
         * 是否拦截访问的结果
         *
         * @param url    当前访问链接
         * @param result 是否成功
         */
        void onResourceInterceptResult(String url, boolean result);

        /**
         * 资源加载失败的回调
         *
         * @param request
         * @param error
         */
        void onReceivedError(WebResourceRequest request, WebResourceError error);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            //不设置封面图为灰色的
            int drawableId = R.drawable.ic_video_play;   // 占位图
            try {
                // A bundled placeholder replaces the default poster. If decoding throws, the base
                // poster is used.
                return BitmapFactory.decodeResource(context.getResources(), drawableId);
            } catch (Exception e) {
                return super.getDefaultVideoPoster();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts are only logged. The base class then handles the alert.
            LiveWebViewLog.onJsAlert(mProvider.getDLLogger(), TAG, url, message);
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirms are shown in the app's own dialog. The page waits until one of the buttons
            // confirms or cancels the result.
            VerifyCancelAlertDialog verifyCancelAlertDialog = new VerifyCancelAlertDialog(context
                    , ContextManager.getApplication(), false, 1);

            verifyCancelAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    result.confirm();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyCancelAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    result.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyCancelAlertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo(message, 200).showDialog();
            LiveWebViewLog.onJsConfirm(mProvider.getDLLogger(), TAG, url, message);
            // True tells the WebView that the result is handled by the dialog.
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Messages from a view that is not in a layout are dropped and reported as unhandled.
            if (!isAttach()) {
                return false;
            }
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();
            // Both errors and warnings are flagged as errors in the console report.
            boolean error = messageLevel == ConsoleMessage.MessageLevel.ERROR || messageLevel == ConsoleMessage.MessageLevel.WARNING;
            // Only messages carrying the log marker go to the provider's file log, with the marker
            // removed.
            if (!TextUtils.isEmpty(consoleMessage.message()) && consoleMessage.message().contains("xesweblog:")) {
                mProvider.logToFile(LOG_TAG, "onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() + ",message=" + consoleMessage.message().replace("xesweblog:", ""));
            }
            File file = CourseWareWebView.this.onConsoleMessage(consoleMessage);
            // Every message from an attached view is reported with the page URL, the error flag
            // and any file from the resource helper.
            UmsAgentUtil.webConsoleMessageFile(context, TAG, mWebView.getUrl(), consoleMessage, error, file, null);
            XrsBroswer.writeLog("onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber() + ",message=" + consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }
}
