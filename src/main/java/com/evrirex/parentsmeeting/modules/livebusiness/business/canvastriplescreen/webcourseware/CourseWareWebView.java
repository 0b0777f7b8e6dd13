/*
 * Owns a lazily created caching WebView that shows a courseware page. getWebView builds and
 * configures the view once. The setup wires in a JS bridge exposed to the page as "xesApp", a
 * resource handler that can answer requests from local files, and a chrome client that logs
 * console output and shows dialogs. Loading, errors and render-process rebuilds are reported
 * through Callback. getWebView must run before load, because load posts straight onto mWebView. A
 * receiver registered before the bridge exists is held in mReceiver and attached during setup.
 * When the render process dies, up to three rebuilds recreate the view in its old parent slot.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.common.util.XrsBroswer;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.SysLogLable;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;

import ren.yale.android.cachewebviewlib.CacheWebView;

public class CourseWareWebView {
    private static final String TAG = "WebViewPager";
    private WebView mWebView;
    private Context context;
    private SignalH5JSBridge mSignalH5JSBridge;
    private SignalH5Resource mSignalH5Resource;
    private SignalH5JSBridge.Protocol.Receiver mReceiver;
    private LogToFile mLogtf;
    private Callback callback;
    /**
     * Counts rebuilds after render-process crashes; once it reaches 3, further crashes are
     * reported as errors instead. setReBuildCount can preset or reset it.
     */
    int reBuildCount = 0;

    public CourseWareWebView(Context context) {
        this.context = context;
        mLogtf = new LogToFile(context, "CourseWareWebView");
    }

    public WebView getWebView() {
        // Creates the view only on first use, or after the rebuild path has nulled the field.
        if (mWebView == null) {
            mWebView = new CacheWebView(context);
            if (!AppConfig.isPulish) {
                // This is a static switch, so it is not limited to this one view instance.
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
        // "Attached" here just means the view currently has a parent.
        return mWebView.getParent() != null;
    }

    public void load(final String url) {
        // Posting defers the load to the view's message queue. mWebView must already exist, or
        // this throws.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    private void setUpWebView(Context context) {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
// 不显示缩放控件
        settings.setBuiltInZoomControls(false);
        try {
            // A missing or non-numeric config value throws inside parseInt and is caught, which
            // keeps the default zoom. A value of zero or below is ignored, while e.g. "120" sets
            // 120%.
            String canvasTripleScreenWbTextZoom = PzcenterBll.getInstance().getConfigure("canvasTripleScreenWbTextZoom");
            int canvasTripleScreenWbTextZoomInt = Integer.parseInt(canvasTripleScreenWbTextZoom);
            if (canvasTripleScreenWbTextZoomInt > 0) {
                settings.setTextZoom(canvasTripleScreenWbTextZoomInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= 17) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 混合内容使用兼容模式
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A new bridge is created for every new view, so after a rebuild getJSSender returns the
        // sender of the new bridge.
        mSignalH5JSBridge = new SignalH5JSBridge(context, mWebView);
        mWebView.addJavascriptInterface(mSignalH5JSBridge.getJSInterface(), "xesApp");

        mSignalH5Resource = new SignalH5Resource(context);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The local handler is asked first; a non-null response short-circuits the
                // network.
                WebResourceResponse response = mSignalH5Resource.shouldInterceptRequest(view, request);
                if (response != null) {
                    XesLog.dt(TAG, "shouldInterceptRequest: 走本地缓存" + request.getUrl().toString());
                    if (callback != null) {
                        callback.onResourceInterceptResult(request.getUrl().toString(), true);
                    }
                    return response;
                } else if (!request.getUrl().toString().startsWith("https://static.example")) {
                    if (callback != null) {
                        callback.onResourceInterceptResult(request.getUrl().toString(), false);
                    }
                    mLogtf.d("shouldInterceptRequest: 走线上加载" + request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (callback != null) {
                    callback.onReceivedError(request, error);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (callback != null) {
                    // HTTP errors reuse the same callback with a null error object.
                    callback.onReceivedError(request, null);
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                if (reBuildCount < 3) {
                    // The parent and child index are captured before onDestroy detaches the view,
                    // so the new view can be put back in the same slot.
                    int index = -1;
                    ViewParent parent = null;
                    if (view != null) {
                        parent = view.getParent();
                        if (parent instanceof ViewGroup) {
                            ViewGroup viewParent = (ViewGroup) parent;
                            index = viewParent.indexOfChild(view);
                        }
                    }
                    onDestroy();
                    // Layout params are still read from the destroyed old view, because mWebView
                    // is nulled only on the next line.
                    ViewGroup.LayoutParams layoutParams = mWebView.getLayoutParams();
                    // Clearing the field forces getWebView to build a fresh view with a new bridge
                    // and resource handler.
                    mWebView = null;
                    WebView webView = getWebView();
                    // The new view is reinserted only if the old one sat in a ViewGroup.
                    if (parent instanceof ViewGroup && index > -1) {
                        ViewGroup viewParent = (ViewGroup) parent;
                        viewParent.addView(webView, index, layoutParams);
                    }
                    reBuildCount++;
                    if (callback != null) {
                        // The callback receives the crashed view, not the replacement.
                        callback.onWebViewReBuild(view);
                    }
                } else {
                    if (callback != null) {
                        // A null request and null error signal that the rebuild limit was reached.
                        callback.onReceivedError(null, null);
                    }
                }
                // Returning true tells the WebView the crash was handled, which keeps the app
                // process from being killed.
                return true;
            }
        });
        if (mReceiver != null) {
            // Attaches a receiver that was registered before any bridge existed.
            mSignalH5JSBridge.setReceiver(mReceiver);
        }
    }

    public void setReBuildCount(int reBuildCount) {
        this.reBuildCount = reBuildCount;
    }

    class MyWebChromeClient extends XesWebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            Bitmap defaultVideoPoster;
            try {
                // If the resource cannot be decoded, the poster falls back to the default chosen
                // by the parent class.
                defaultVideoPoster = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_video_play);
            } catch (Exception e) {
                defaultVideoPoster = super.getDefaultVideoPoster();
            }
            return defaultVideoPoster;
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            StableLogHashMap logHashMap = new StableLogHashMap("onJsAlert");
            String tag = "WebViewPager";
            logHashMap.put("tag", tag);
            logHashMap.put("url", url);
            logHashMap.put("message", message);
            // The alert is only logged; the dialog behaviour itself is left to the parent class.
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LiveVideoConfig.LIVE_WEBVIEW_JS_ALERT,
                    logHashMap.getData());
            return super.onJsAlert(webView, url, message, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
            // A native dialog settles the JS result through its buttons. Returning true makes the
            // page wait for that choice instead of using the default dialog.
            VerifyCancelAlertDialog otherLoginDialog = new VerifyCancelAlertDialog(context,
                    ContextManager.getApplication(), false, 1);
            otherLoginDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.confirm();
                }
            });
            otherLoginDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            });

            otherLoginDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo(message, 200).showDialog();
            StableLogHashMap logHashMap = new StableLogHashMap("onJsConfirm");
            String tag = "WebViewPager";
            logHashMap.put("tag", tag);
            logHashMap.put("url", url);
            logHashMap.put("message", message);
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LiveVideoConfig.LIVE_WEBVIEW_JS_ALERT,
                    logHashMap.getData());
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (!isAttach()) {
                // Console output is ignored while the view is detached.
                return false;
            }
            ConsoleMessage.MessageLevel messageLevel = consoleMessage.messageLevel();//获取控制台信息的等级
            // Warnings are counted as errors for the report below.
            boolean isError = messageLevel == ConsoleMessage.MessageLevel.ERROR || messageLevel == ConsoleMessage.MessageLevel.WARNING;

            // Messages carrying the "xesweblog:" marker are also written to a dedicated log, with
            // the marker stripped.
            if (!TextUtils.isEmpty(consoleMessage.message()) && consoleMessage.message().contains("xesweblog:")) {
                mLogtf.d(SysLogLable.xesWebLog, "onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber()
                        + ",message=" + consoleMessage.message().replace("xesweblog:", ""));
            }
            // The resource handler may produce a file for the report; without a handler this is
            // null.
            File onConsoleMessageFile = CourseWareWebView.this.onConsoleMessage(consoleMessage);
            UmsAgentUtil.webConsoleMessageFile(context, TAG, mWebView.getUrl(), consoleMessage, isError, onConsoleMessageFile, null);
            if (AppConfig.DEBUG) {
                mLogtf.debugSave("onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber()
                        + ",message=" + consoleMessage.message());
            }
            XrsBroswer.writeLog("onConsoleMessage:level=" + consoleMessage.messageLevel() + ",sourceId=" + consoleMessage.sourceId() + ",lineNumber=" + consoleMessage.lineNumber()
                    + ",message=" + consoleMessage.message());

            return super.onConsoleMessage(consoleMessage);
        }
    }

    public SignalH5JSBridge.Protocol.Sender getJSSender() {
        // Returns null until getWebView has created the bridge.
        if (mSignalH5JSBridge != null) {
            return mSignalH5JSBridge.getSender();
        }
        return null;
    }

    public void registerJSReceiver(SignalH5JSBridge.Protocol.Receiver receiver) {
        // Once the bridge exists, the receiver goes straight to it and is not stored in mReceiver.
        if (mSignalH5JSBridge != null) {
            mSignalH5JSBridge.setReceiver(receiver);
        } else {
            mReceiver = receiver;
        }
    }

    public void onDestroy() {
        // Detaches the view from its parent before stopping and destroying it. The field itself
        // keeps the destroyed instance.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                // The cast assumes every parent is a ViewGroup.
                ViewGroup viewParent = (ViewGroup) parent;
                viewParent.removeView(mWebView);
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


    public void setLiveInfo(String liveId, String stuCouId, long state) {
        // This does nothing before getWebView, because the resource handler is created during
        // setup.
        if (mSignalH5Resource != null) {
            mSignalH5Resource.init(liveId, stuCouId, state);
        }
    }

    /**
     * Subclasses can override this to supply the file attached to console reports; by default it
     * delegates to the resource handler.
     */
    protected File onConsoleMessage(ConsoleMessage consoleMessage) {
        if (mSignalH5Resource != null) {
            return mSignalH5Resource.onConsoleMessage(consoleMessage);
        }
        return null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The host implements this to hear about rebuilds, load failures and whether each request was
     * served from local cache.
     */
    public interface Callback {
        void onWebViewReBuild(WebView webView);

        void onReceivedError(WebResourceRequest request, WebResourceError error);

        void onResourceInterceptResult(String url, boolean isCache);
    }

}
