package com.evrirex.parentsmeeting.modules.livevideo.question.page;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 直播间里用课件网页（X5 WebView）做的界面：子类在 initView 里给出 wvSubjectWeb，
 * addJavascriptInterface 打开页面脚本，页面加载失败交给 onReceivedError
 */
public class BaseCoursewareNativePager extends LiveBasePager {
    protected WebView wvSubjectWeb;
    /** 界面创建的时间，页面用来认出这一次互动 */
    protected long creattime = System.currentTimeMillis();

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
        mLogtf.d("onReceivedError:errorCode=" + errorCode + ",description=" + description + ",url=" + failingUrl);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BaseCoursewareNativePager.this.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
    }
}
