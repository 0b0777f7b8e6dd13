/*
 * Base pager hosting an X5 WebView whose load errors, HTTP errors, progress and console messages
 * are routed back to overridable pager methods. A subclass assigns wvSubjectWeb, calls
 * addJavascriptInterface to enable scripts and DOM storage, and installs MyWebViewClient and
 * MyWebChromeClient. Load errors go to onReceivedError, which logs and then calls showFailView.
 * Progress updates go to onProgressChanged.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 直播间里用课件网页（X5 WebView）做的界面：子类在 initView 里给出 wvSubjectWeb，
 * addJavascriptInterface 打开页面脚本，页面加载失败交给 onReceivedError
 */
public class BaseCoursewareNativePager extends LiveBasePager {
    /**
     * Null until a subclass assigns it; addJavascriptInterface checks for that and does nothing
     * while it is null.
     */
    protected WebView wvSubjectWeb;
    /** 界面创建的时间，页面用来认出这一次互动 */
    protected long creattime = System.currentTimeMillis();
    /** 互动的状态：3 为已经出分、结果已显示，之后的中间结果不再提示 */
    protected int mState;

    public BaseCoursewareNativePager(Context context) {
        super(context);
    }

    public BaseCoursewareNativePager(Context context, boolean isNewView) {
        super(context, isNewView);
    }

    /**
     * 课件页面要跑脚本、读本地存储
     */
    protected void addJavascriptInterface() {
        if (wvSubjectWeb == null) {
            return;
        }
        WebSettings settings = wvSubjectWeb.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * 页面加载失败
     */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Logs the code, description and URL first, then calls showFailView, so an override of
        // showFailView sees every load error.
        mLogtf.d("onReceivedError:errorCode=" + errorCode + ",description=" + description + ",url=" + failingUrl);
        showFailView();
    }

    /**
     * 课件页面没有加载出来
     */
    public void showFailView() {
        // Only logs here. BaseWebviewX5Pager overrides this to swap in its error panel and keeps
        // this log by calling super.
        mLogtf.d("showFailView");
    }

    /**
     * 页面加载进度
     */
    protected void onProgressChanged(WebView view, int newProgress) {
    }

    public class MyWebViewClient extends ErrorWebViewClient {
        public MyWebViewClient() {
            // The tag is the runtime class's simple name, so errors are labelled with the concrete
            // subclass rather than with this base class.
            super(BaseCoursewareNativePager.this.getClass().getSimpleName());
        }

        /**
         * 页面请求的 HTTP 错误交给 otherMsg 记下
         */
        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
            // The parent's handling runs first, and the status code is turned into a string for
            // the log map.
            super.onReceivedHttpError(view, url, statusCode, description);
            StableLogHashMap logHashMap = new StableLogHashMap("onReceivedHttpError");
            logHashMap.put("url", url).put("code", "" + statusCode);
            otherMsg(logHashMap, description);
        }

        protected void otherMsg(StableLogHashMap logHashMap, String msg) {
            mLogtf.d(logHashMap.getData() + ",msg=" + msg);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Forwards to the pager method instead of handling the error here, so subclasses
            // change error behaviour by overriding the pager.
            BaseCoursewareNativePager.this.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            BaseCoursewareNativePager.this.onProgressChanged(view, newProgress);
        }

        /**
         * 页面脚本的报错记下出错脚本的本地缓存文件
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // getLocalFile returns null here, so the message is logged only when a subclass
            // override returns a file. Either way, the parent handler's result is returned.
            File file = getLocalFile(consoleMessage);
            if (file != null) {
                mLogtf.d("onConsoleMessage:" + consoleMessage.message() + ",file=" + file + ",length=" + file.length());
            }
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * 报错脚本的本地文件，没有的为 null
         */
        protected File getLocalFile(ConsoleMessage consoleMessage) {
            return null;
        }
    }
}
