/*
 * Base for live-room plugin views built on an X5 WebView page. A subclass supplies wvSubjectWeb,
 * then calls addJavascriptInterface and initWebViewClick, which do nothing while it is null. The
 * two inner clients forward load progress and failures back to this pager's overridable methods.
 * Load failures are logged through dlLogger, and subclasses can add fields to those logs and map
 * failing console sources to local cache files.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager;

import android.content.Context;
import android.os.Handler;

import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.ErrorWebViewClient;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

/**
 * 直播间插件里用课件网页（X5 WebView）做的界面：子类在 initViews 里给出 wvSubjectWeb，
 * addJavascriptInterface 打开页面脚本，页面进度和加载失败交给 onProgressChanged、onReceivedError
 */
public abstract class BaseCoursewareNativePager extends BaseLivePluginView {
    /**
     * Left null by this class; each helper checks it before use.
     */
    protected WebView wvSubjectWeb;
    /** 界面创建的时间，页面用来认出这一次互动 */
    protected long creattime = System.currentTimeMillis();
    /**
     * May be null; load-failure logs are then skipped.
     */
    protected DLLogger dlLogger;
    protected DLLoggerToDebug mLogtf;
    /**
     * Named after the runtime subclass, so each pager logs under its own name.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    /**
     * Main-thread handler for subclasses that post UI work.
     */
    protected Handler mainHandler = LiveMainHandler.createMainHandler();

    public BaseCoursewareNativePager(Context context, DLLogger dlLogger) {
        super(context);
        this.dlLogger = dlLogger;
        // Wraps dlLogger for debug lines, tagged with the subclass name.
        mLogtf = new DLLoggerToDebug(dlLogger, getClass().getSimpleName());
    }

    /**
     * 课件页面要跑脚本、读本地存储
     */
    protected void addJavascriptInterface() {
        // Calling this before the subclass assigns the WebView does nothing and is not retried.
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
            // Returning true consumes the long press, so no default menu appears.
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
        // Default only writes a debug line; subclasses override to react.
        mLogtf.d("onReceivedError:errorCode=" + errorCode + ",description=" + description + ",url=" + failingUrl);
    }

    /**
     * Subclasses extend it to add fields to failure logs through otherMsg.
     */
    public class MyWebViewClient extends ErrorWebViewClient {
        public MyWebViewClient() {
            super("BaseCoursewareNativePager");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The pager's hook runs first, then the failure is logged.
            BaseCoursewareNativePager.this.onReceivedError(view, errorCode, description, failingUrl);
            logLoadFail(failingUrl, "" + errorCode, description);
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String description) {
            // Unlike onReceivedError, HTTP errors also run the parent client's handling before
            // logging.
            super.onReceivedHttpError(view, url, statusCode, description);
            logLoadFail(url, "" + statusCode, description);
        }

        /**
         * 页面加载失败的日志：地址、错误码和说明，子类在 otherMsg 里补上自己的字段
         */
        private void logLoadFail(String url, String errorCode, String description) {
            StableLogHashMap logHashMap = new StableLogHashMap("loadFail");
            // The "" + concatenation turns a null url or description into the text "null", so the
            // map never holds null values.
            logHashMap.put("url", "" + url);
            logHashMap.put("errcode", errorCode);
            logHashMap.put("errmsg", "" + description);
            // Runs before the map is logged, so fields added by a subclass are included.
            otherMsg(logHashMap, url);
            if (dlLogger != null) {
                dlLogger.log2Debug("courseware_load_fail", logHashMap.getData());
            }
        }

        /**
         * No extra fields by default.
         */
        protected void otherMsg(StableLogHashMap logHashMap, String url) {
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress goes only to the pager's hook.
            BaseCoursewareNativePager.this.onProgressChanged(view, newProgress);
        }

        /**
         * 页面报错的资源，有本地缓存时记下缓存文件
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Null by default, so nothing is logged unless a subclass maps the source to a file.
            File file = getLocalFile(consoleMessage);
            if (file != null) {
                mLogtf.d("onConsoleMessage:source=" + consoleMessage.sourceId() + ",file=" + file + ",exists=" + file.exists());
            }
            // The message is then handled by the parent client as usual.
            return super.onConsoleMessage(consoleMessage);
        }

        protected File getLocalFile(ConsoleMessage consoleMessage) {
            return null;
        }
    }
}
