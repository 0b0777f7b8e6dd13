/*
 * Shows a web game courseware in a WebView that the live room provider places in its "ppt" region.
 * The caller runs initViews, which binds the WebView, before loadCourseWare. loadCourseWare shows
 * a loading overlay, builds a fresh resource cache, installs the web clients and the xesApp
 * JavaScript bridge, loads the page and arms a 2000 ms timeout. When the page reports completion,
 * the isLoadComplete flag stops the timeout from acting and the WebView is revealed. If the
 * timeout fires first, it sets isLoadTimeout, which makes the request interceptor skip the cache,
 * and reloads the page. releaseCourseWare cancels the timeout, takes the view out of the room and
 * destroys the WebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gamecourseware;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.liveloading.LiveLoadingEntity;
import com.evrirex.base.live.framework.liveloading.LiveLoadingManager;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;

import java.io.File;

import org.json.JSONObject;

public class GameCourseWarePager extends BaseCoursewareNativePager {

    protected Button btCourseReload;
    protected LinearLayout rlWebViewLoadFail;
    protected RelativeLayout rlWebViewLoad;
    protected StaticWeb mXesApp;

    /**
     * 关闭 webView
     */
    protected ImageView ivWebViewClose;
    /**
     * Replaced on every initWebView call, so it serves only the most recent load.
     */
    private NewCourseCache newCourseCache;

    /**
     * Read by the timeout runnable and the console hook; set only by onLoadComplete and reset at
     * the start of each load.
     */
    private boolean isLoadComplete = false;
    private boolean isPreload;
    /**
     * Once true it stays true for the life of this pager, so every later request goes to the
     * network.
     */
    private boolean isLoadTimeout = false;
    private long loadStartTime;
    private long loadEndTime;

    private final ILiveRoomProvider mLiveRoomProvider;
    private final String mPlanId;
    private final String mPageIds;
    private final StaticWeb.OnMessage mOnMessage;

    public GameCourseWarePager(Context context, DLLogger dlLogger,
                               ILiveRoomProvider roomProvider,
                               String planId, String pageIds, StaticWeb.OnMessage onMessage) {
        super(context, dlLogger);
        mLiveRoomProvider = roomProvider;
        mPlanId = planId;
        mPageIds = pageIds;
        mOnMessage = onMessage;
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_livevideo_h5_future_courseware_native_new;
    }

    @Override
    public void initViews() {
        wvSubjectWeb = (WebView) findViewById(R.id.wv_livevideo_subject_web);
        ivWebViewClose = (ImageView) findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoad = (RelativeLayout) findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = (LinearLayout) findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = (Button) findViewById(R.id.bt_live_business_future_course_fail_reload);
    }

    @MainThread
    public boolean loadCourseWare(BaseLivePluginDriver driver, String id, String url) {
        startLoading();
        // The WebView is set up and starts loading before the view is attached to the room.
        boolean preload = initWebView(id, url);
        View view = getRootView();
        ViewParent parent = view.getParent();
        // A view that still has a parent cannot be added to another one in Android, so it is
        // detached from any earlier container first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        mLiveRoomProvider.addView(driver, this, "course_ware_view", new LiveViewRegion("ppt"));
        // Tells the caller whether the courseware is served from the local cache.
        return preload;
    }

    @MainThread
    public void releaseCourseWare() {
        // Cancelling first stops a pending timeout from calling stopLoading and reload on a
        // WebView destroyed just below.
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        mLiveRoomProvider.removeView(this);
        wvSubjectWeb.destroy();
    }

    private void startLoading() {
        // INVISIBLE keeps the WebView laid out and loading while the overlay covers it;
        // onLoadComplete makes it visible again.
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        LiveLoadingManager.newInstance().showLoading((Activity) mContext,
                GameCourseWarePager.class,
                new LiveLoadingEntity(viewLevelTag, (ViewGroup) getInflateView()));
    }

    private void stopLoading() {
        LiveLoadingManager.newInstance().hideLoading(GameCourseWarePager.class);
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    @Override
    protected void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        newCourseCache.onProgressChanged(newProgress);
    }

    private boolean initWebView(String id, String url) {
        newCourseCache = new GroupCourseCache(mContext, mLiveRoomProvider, mPlanId, mPageIds, true);
        addJavascriptInterface();
        initWebViewClick();
        wvSubjectWeb.setBackgroundColor(Color.TRANSPARENT);
        wvSubjectWeb.getBackground().setAlpha(0);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            /**
             * 加载完毕后控制台日志仍包含 sendToCourseware 关键字时，以崩溃日志上报异常。
             */
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Prefixing with "" turns a null message into "null", so contains never throws.
                if (isLoadComplete && ("" + consoleMessage.message()).contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage consoleMessage) {
                // Resolving a local file for a console message is handed to the current cache.
                return newCourseCache.onConsoleMessage(wvSubjectWeb, consoleMessage);
            }
        });
        CourseWebViewClient webViewClient = new CourseWebViewClient();
        // The cache reports HTTP codes to this client, which forwards them to onReceivedHttpError.
        newCourseCache.setOnHttpCode(webViewClient);
        // The bridge is created only once and reused on later loads, so it keeps the id and logger
        // from the first load.
        if (mXesApp == null) {
            mXesApp = new StaticWeb(dlLogger, wvSubjectWeb, id, creattime, mOnMessage);
        }
        wvSubjectWeb.addJavascriptInterface(mXesApp, "xesApp");
        // The platform flag is appended with the right separator: "game.html?x=1" becomes
        // "game.html?x=1&cw_platform=android", and "game.html" becomes
        // "game.html?cw_platform=android".
        if (url.contains("?")) {
            wvSubjectWeb.loadUrl(url + "&cw_platform=android");
            mLogtf.d("自习室游戏互动_WebView开始加载URL：" + url + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(url + "?cw_platform=android");
            mLogtf.d("自习室游戏互动_WebView开始加载URL：" + url + "?cw_platform=android");
        }
        isLoadComplete = false;
        // Removing before posting leaves only one pending timeout when the courseware is loaded
        // again.
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, 2000L);
        int isPreload = newCourseCache.loadCourseWareUrl(url);
        // Cache results 0 and 1 both count as preloaded, and any other value, such as 2, counts as
        // network.
        if (isPreload == 0) {
            this.isPreload = true;
        } else {
            this.isPreload = isPreload == 1;
        }
        mLogtf.d(this.isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        // Non-release builds also show the resource source in a toast.
        if (!AppConfig.isPulish) {
            String msg = this.isPreload ? "课件资源：走本地缓存" : "课件资源：走网络";
            XesToastUtils.showToast(msg);
        }
        loadStartTime = System.currentTimeMillis();
        return this.isPreload;
    }

    protected void onLoadComplete(String json, JSONObject jsonObject) {
        // The flag is set at once instead of inside the posted block, so a timeout or console
        // message that runs before that block already sees the load as finished.
        isLoadComplete = true;
        post(() -> {
            wvSubjectWeb.setVisibility(View.VISIBLE);
            ivWebViewClose.setVisibility(View.GONE);
            stopLoading();
        });
        loadEndTime = System.currentTimeMillis();
        mLogtf.d("自习室游戏互动_WebView加载完毕");
    }

    protected void sendToCourseware(String s) {
        // Posting runs the bridge call on the view's thread whatever thread calls this; if no page
        // has been loaded yet, the bridge is still null and the message is only logged.
        post(() -> {
            mLogtf.d("sendToCourseware(): type = " + s);
            if (mXesApp != null) {
                mXesApp.transmitToCourseware(s);
            } else {
                mLogtf.d("sendToCourseware(): mXesApp is null!!!");
            }
        });
    }

    public void onDestroy() {
        // Guarded because this may run before initViews has bound the WebView.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String url = "" + webResourceRequest.getUrl();
            // Before the timeout, the cache may answer the request; a null result, or any request
            // after the timeout, falls through to the default handling.
            if (!isLoadTimeout) {
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(webView, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return webResourceResponse;
                }
            }
            return super.shouldInterceptRequest(webView, url);
        }

        @Override
        protected void otherMsg(StableLogHashMap stableLogHashMap, String msg) {

        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int responseCode, String reason) {

        }

        @Override
        public void onHttpCode(String url, int responseCode) {
            onReceivedHttpError(wvSubjectWeb, url, responseCode, "");
        }

    }

    /**
     * Runs once, 2000 ms after each load starts, and is not rearmed, so a reload started here has
     * no further timeout. If the page has not reported completion, it switches requests off the
     * cache, restarts loading and keeps the failure layout hidden.
     */
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };
}
