/*
 * Shows exam content in a web view and provides the base behaviour for subclasses. It sets up the
 * web view, serves page resources from a local H5 cache when a matching file exists, and forwards
 * web view callbacks to overridable hooks that do nothing here. MyWebViewClient and
 * MyWebChromeClient link the two: each callback first does shared work, such as logging, the cache
 * lookup, error reporting or a native confirm dialog, and then calls the pager's matching hook.
 * The clients and hooks share failingUrl, which is cleared when a page starts and set when a load
 * error arrives.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.courseware;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.logerhelper.UmsAgentUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebChromeClient;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestInfo;
import com.evrirex.parentsmeeting.share.business.practice.entity.TestRecord;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class BaseExamCoursewarePager extends BaseExamQuestionPager {
    /**
     * The web view this pager drives. addJavascriptInterface and onConsoleMessage dereference it,
     * so a subclass must assign it first.
     */
    protected XesWebView wvSubjectWeb;
    /**
     * Holds the URL of the last load error for the current page, or null if no error has come in
     * since the last onPageStarted.
     */
    protected String failingUrl = null;

    public BaseExamCoursewarePager(Context context, List<TestInfo> testInfoList) {
        super(context, testInfoList);
    }

    public BaseExamCoursewarePager(Context context, List<TestInfo> testInfoList, boolean isChinese, TestRecord record) {
        super(context, testInfoList, isChinese, record);
    }

    /**
     * Sets up the web view: JavaScript and DOM storage on, overview-mode layout, no built-in zoom
     * controls, and two further settings that depend on the API level.
     */
    @SuppressLint("JavascriptInterface")
    @JavascriptInterface
    protected void addJavascriptInterface() {
        WebSettings webSettings = wvSubjectWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(false);

        // setMediaPlaybackRequiresUserGesture exists only from API 17. Turning it off lets audio
        // and video start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // Mixed-content modes exist only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0: always allow mixed content
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * 从缓存中获取资源文件
     */
    private WebResourceResponse getWebResource(String url) {
        // Returns null, meaning the request is loaded normally, unless the URL contains
        // h5CacheName, the file after it exists under h5CachePath, and a MIME type is found.
        WebResourceResponse response = null;
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(h5CacheName)) {
            String[] path = url.split(h5CacheName);
            if (path.length > 1) {
                File cacheFile = new File(h5CachePath + path[1]);
                if (cacheFile.exists()) {
                    //截取url后缀，判断浏览器mime
                    try {
                        String mimeType = null;
                        // The extension comes from the lower-cased URL. js and json get fallback
                        // types when the platform table has none. Any other unknown extension
                        // leaves mimeType null, so the file is not served.
                        String end = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
                        if (TextUtils.isEmpty(mimeType)) {
                            switch (end) {
                                case "js":
                                    mimeType = "application/x-javascript";
                                    break;
                                case "json":
                                    mimeType = "application/json";
                                    break;
                            }
                        }
                        if (mimeType != null) {
                            // If opening the stream fails, the exception is caught below and the
                            // method returns null.
                            FileInputStream localCopy = new FileInputStream(cacheFile);
                            response = new WebResourceResponse(mimeType, "utf-8", localCopy);
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                }
            }
        }
        return response;
    }

    /**
     * These three do nothing here; initView returns null, so any view must come from a subclass.
     */
    @Override
    public void initData() {

    }

    @Override
    public void showAnswer() {

    }

    @Override
    public View initView() {
        return null;
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /**
     * 更新进度
     */
    protected void onProgressChanged(WebView webView, int newProgress) {

    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    protected void onReceivedError(WebView view, int errorCode,
                                   String description, String failingUrl) {

    }


    /**
     * Returning false lets the web view load the URL itself; a subclass can return true to take
     * over the navigation.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected void onPageFinished(WebView view, String url) {

    }

    /**
     * Passes the pager's TAG to its parent, keeps failingUrl current, serves cached resources and
     * forwards page events to the pager's hooks.
     */
    public class MyWebViewClient extends ExamErrorWebViewClient {
        public MyWebViewClient() {
            super(BaseExamCoursewarePager.this.TAG);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            BaseExamCoursewarePager.this.onPageFinished(view, url);
            logger.i("onPageFinished");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            logger.i("onPageStarted");
            // Cleared before the hook runs, so a new load does not carry over the previous page's
            // error.
            failingUrl = null;
            super.onPageStarted(view, url, favicon);
            BaseExamCoursewarePager.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            logger.i("onReceivedError");
            UmsAgentManager.umsAgentDebug(mContext, LogerTag.DEBUG_WEBVIEW_ERROR, TAG + ",failingUrl=" + failingUrl + "&&,"
                    + errorCode + "&&," + description);
            // Stored before the hook is called, so the hook and any later onPageFinished can read
            // it.
            BaseExamCoursewarePager.this.failingUrl = failingUrl;
            BaseExamCoursewarePager.this.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return BaseExamCoursewarePager.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // A cache hit returns the local file; a miss falls through to the parent client.
            WebResourceResponse response = getWebResource(url);
            if (response != null) {
                logger.i("cacheHit:" + url);
                return response;
            }
            logger.i("noCache:" + url);
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Forwards progress and title changes to the pager's hooks, shows the page's confirm() as a
     * native dialog and reports console messages.
     */
    public class MyWebChromeClient extends XesWebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            BaseExamCoursewarePager.this.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView webView, String s,
                                 String s1, JsResult jsResult) {
            return super.onJsAlert(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsConfirm(WebView webView, String s,
                                   String s1, final JsResult jsResult) {
            // Returning true below tells the web view this confirm is handled here. The result
            // stays open until a button calls confirm or cancel on jsResult.
            VerifyCancelAlertDialog verifyAlert = new VerifyCancelAlertDialog(mContext,
                    ContextManager.getApplication(), false, 1);
            verifyAlert.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jsResult.confirm();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            verifyAlert.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    jsResult.cancel();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // The dialog shows the page's message s1 with cancel and confirm buttons.
            verifyAlert.setCancelShowText("取消").setVerifyShowText("确定").initInfo(s1, 200).showDialog();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Warnings count as errors too, so both levels are reported with isError true, along
            // with the web view's current URL.
            boolean isError = consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR || consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING;
            UmsAgentUtil.webConsoleMessage(mContext, TAG, wvSubjectWeb.getUrl(), consoleMessage, isError);
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            BaseExamCoursewarePager.this.onReceivedTitle(view, title);
        }
    }
}
