/*
 * Tears down web views and offers small JavaScript and URL helpers. releaseWebview is the entry
 * point. It runs cleanBeforeReleaseWebview to take the view out of its parent and strip its
 * clients, then destoryWebview to destroy it. It then passes the view to
 * TalHybridX5Client.detachWebView and requests a garbage collection. The JavaScript helpers chain
 * asynchronously: getJsFuncResult first asks isJsFuncExist whether a global function exists, and
 * only then evaluates it, reporting through one JsFuncResultListener. getRealUrl stands apart and
 * strips a query string from a URL.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.garrora.evrirex.hybrid.api.web.TalHybridX5Client;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.browser.activity.BaseBrowserActivity;

import javax.annotation.Nullable;

/**
 * webview释放
 *
 */

public class WebviewUtil {

    public static String TAG = "BaseBrowser";

    /**
     * 释放WebView
     *
     * @param mContext
     * @param wvBrowser
     */
    public static void releaseWebview(@Nullable Context mContext, @Nullable XesWebView wvBrowser) {
        // A null view makes the whole call a no-op. Otherwise the steps run in order, and the
        // first exception skips the rest and is printed and logged instead of thrown.
        if (wvBrowser != null) {
            try {
                cleanBeforeReleaseWebview(wvBrowser);
                destoryWebview(mContext, wvBrowser);
                TalHybridX5Client.detachWebView(wvBrowser);
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
                Loger.e("Webview", e);
            }
        }
    }

    public static void cleanBeforeReleaseWebview(final XesWebView webview) {

        // A view without the extension object skips the long-press cancel.
        if (webview.getX5WebViewExtension() != null) {
            webview.getX5WebViewExtension().cancelLongPress();
        }
        // The parent is captured now because the removal below may run later, after every other
        // step in this method.
        final ViewParent parent = webview.getParent();
        if (parent != null) {
            // Only failures raised while this block runs, such as a parent that is not a ViewGroup
            // on the main thread, are sent to the crash report.
            try {
                // On the main thread the view is removed from its parent immediately; otherwise the
                // removal is posted to the main handler while the remaining steps run immediately.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    ((ViewGroup) parent).removeView(webview);
                } else {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) parent).removeView(webview);
                        }
                    });
                }
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }
        // These steps run on the calling thread even when the removal above was posted. Cookie
        // sync is stopped on the shared singleton, not per view.
        CookieSyncManager.getInstance().stopSync();
        webview.stopLoading();
        webview.onPause();
        webview.removeAllViews();
        webview.setVisibility(View.GONE);
        webview.setOnLongClickListener(null);
        // The chrome client is replaced with a fresh BaseBrowserActivity.DefaultVideo rather than
        // set to null, while the web view client is set to null.
        webview.setWebChromeClient(new BaseBrowserActivity.DefaultVideo());
        webview.setWebViewClient(null);
        webview.destroyDrawingCache();
    }

    /**
     * 销毁Webview
     */
    public static void destoryWebview(@Nullable Context mContext, @Nullable final XesWebView wvBrowser) {
        // The delay used outside the main process is the system zoom-controls timeout plus one
        // second; for example, a 3000 ms timeout gives a destroy after 4000 ms.
        long unInitDes = ViewConfiguration.getZoomControlsTimeout();
        // In the main process the view is destroyed at once on the calling thread. In any other
        // process the destroy is posted to the main handler after the delay, so this method
        // returns before destroy() runs.
        if (BaseApplication.isMainProcess(mContext)) {
            if (wvBrowser != null) {
                try {
                    wvBrowser.destroy();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            XesMainHandlerUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (wvBrowser != null) {
                            wvBrowser.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, unInitDes + 1_000);
        }
    }

    public static void isJsFuncExist(WebView webview, String fun, final JsFuncResultListener listener) {
        // The function name is placed unescaped into both typeof checks, so fun must be a valid
        // JavaScript expression. The script's last expression, judge(), is the value handed to the
        // callback.
        webview.evaluateJavascript(String.format("function judge(){\n" +
                "  if(typeof %s != \"undefined\" && typeof %s == \"function\"){\n" +
                "     return true;\n" +
                "  }else{\n" +
                "     return false;\n" +
                "  }\n" +
                "}\n" +
                "judge()", fun, fun), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                // Only the exact string "true" counts as existing; any other result, including
                // null, reports false.
                listener.jsFuncExist("true".equals(s));
            }
        });
    }

    public static void getJsFuncResult(WebView webView, final String fun, final JsFuncResultListener listener) {
        // The function is called only after the existence check succeeds, so the listener gets
        // exactly one jsFuncResult call either way.
        isJsFuncExist(webView, fun, new JsFuncResultListener() {
            @Override
            public void jsFuncExist(boolean exist) {
                if (exist) {
                    // Appending "()" calls the function with no arguments; for example, "getScore"
                    // becomes "javascript:getScore()".
                    String URL = "javascript:" + fun + "()";
                    webView.evaluateJavascript(URL, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            listener.jsFuncResult(value);
                        }
                    });
                } else {
                    // A missing function is reported as the literal string "false".
                    listener.jsFuncResult("false");
                }
            }
        });
    }

    /**
     * Returns the part before the first '?', or, if there is none, before the first "%3F"; a
     * literal '?' takes priority. For example, "a.html?x=1" and "a.html%3Fx=1" both give "a.html",
     * and "a.html" comes back unchanged. Null or empty input gives "". So does "a.html?", because
     * split drops the trailing empty piece and leaves one element.
     */
    public static String getRealUrl(String url) {
        String realUrl = "";
        if (!TextUtils.isEmpty(url)) {
            String[] urls = null;
            if (url.contains("?")) {
                urls = url.split("\\?");
            } else if (url.contains("%3F")) {
                urls = url.split("%3F");
            }
            if (urls != null && urls.length > 1) {
                realUrl = urls[0];
            } else if (urls == null) {
                realUrl = url;
            }
        }
        return realUrl;
    }
}
