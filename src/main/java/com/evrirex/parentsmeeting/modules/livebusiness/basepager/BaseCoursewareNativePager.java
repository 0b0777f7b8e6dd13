package com.evrirex.parentsmeeting.modules.livebusiness.basepager;

import android.content.Context;
import android.os.Handler;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 直播间插件里用课件网页（X5 WebView）做的界面：子类在 initViews 里给出 wvSubjectWeb，
 * addJavascriptInterface 打开页面脚本，页面进度和加载失败交给 onProgressChanged、onReceivedError
 */
public abstract class BaseCoursewareNativePager extends BaseLivePluginView {
    protected WebView wvSubjectWeb;
    /** 界面创建的时间，页面用来认出这一次互动 */
    protected long creattime = System.currentTimeMillis();
    protected DLLogger dlLogger;
    protected DLLoggerToDebug mLogtf;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Handler mainHandler = LiveMainHandler.createMainHandler();

    public BaseCoursewareNativePager(Context context, DLLogger dlLogger) {
        super(context);
        this.dlLogger = dlLogger;
        mLogtf = new DLLoggerToDebug(dlLogger, getClass().getSimpleName());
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
     * 页面里的长按不弹系统菜单
     */
    protected void initWebViewClick() {
        if (wvSubjectWeb != null) {
            wvSubjectWeb.setOnLongClickListener(v -> true);
            wvSubjectWeb.setLongClickable(false);
        }
    }

    /**
     * 页面加载进度
     */
    protected void onProgressChanged(WebView view, int newProgress) {
    }

    /**
     * 页面加载失败
     */
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mLogtf.d("onReceivedError:errorCode=" + errorCode + ",description=" + description + ",url=" + failingUrl);
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            BaseCoursewareNativePager.this.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            BaseCoursewareNativePager.this.onProgressChanged(view, newProgress);
        }
    }
}
