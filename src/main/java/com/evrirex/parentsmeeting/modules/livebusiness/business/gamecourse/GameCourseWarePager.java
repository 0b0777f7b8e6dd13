/*
 * Hosts an H5 game courseware in a WebView added to the live view at question level.
 * loadCourseWare shows a loading overlay, then initWebView builds a GroupCourseCache that can
 * serve resources locally, exposes a StaticWeb bridge as "xesApp", loads the URL tagged with
 * cw_platform=android and arms a 2-second timeout. The root view is then attached with margins
 * taken from LiveGetInfo. If onLoadComplete has not run when the timeout fires, isLoadTimeout
 * makes the request interceptor bypass the cache and the page reloads. sendToCourseware posts
 * messages through the bridge. releaseCourseWare cancels the timeout, removes the view and
 * destroys the WebView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gamecourse;

import android.app.Activity;
import android.content.Context;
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
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.liveloading.LiveLoadingManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseCoursewareNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.GroupCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.NewCourseCache;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;

import org.json.JSONObject;

public class GameCourseWarePager extends BaseCoursewareNativePager {
    protected Button btCourseReload;
    private NewCourseCache newCourseCache;
    protected StaticWeb mXesApp;

    /**
     * Plan and page ids are passed to each new GroupCourseCache, and mOnMessage to the bridge.
     */
    private final String mPlanId;
    private final String mPageIds;
    private final StaticWeb.OnMessage mOnMessage;

    protected LinearLayout rlWebViewLoadFail;
    protected RelativeLayout rlWebViewLoad;
    protected ImageView ivWebViewClose;
    private long loadStartTime;
    private long loadEndTime;
    /**
     * True when the cache reports result 0 or 1 for the URL.
     */
    private boolean isPreload;
    /**
     * Reset at every initWebView. Read by the timeout runnable and the console hook.
     */
    private boolean isLoadComplete = false;
    /**
     * Only the timeout runnable sets this, and nothing here clears it, so every later request from
     * this pager skips the cache.
     */
    private boolean isLoadTimeout = false;

    public GameCourseWarePager(Context context, String mPlanId, String mPageIds, StaticWeb.OnMessage mOnMessage) {
        super(context);
        this.mPlanId = mPlanId;
        this.mPageIds = mPageIds;
        this.mOnMessage = mOnMessage;
        mLogtf = new LogToFile(context, "GameCourseWareLog");
    }

    @Override
    public View initView() {
        // Inflated without a parent. The WebView id comes from the livevideo module's R class.
        View view = View.inflate(mContext, R.layout.page_livevideo_h5_future_courseware_native, null);
        wvSubjectWeb = (WebView) view.findViewById(com.evrirex.parentsmeeting.modules.livevideo.R.id.wv_livevideo_subject_web);
        ivWebViewClose = (ImageView) view.findViewById(R.id.iv_live_business_future_course_close);
        rlWebViewLoad = (RelativeLayout) view.findViewById(R.id.live_business_rl_webView_loading_container);
        rlWebViewLoadFail = (LinearLayout) view.findViewById(R.id.ll_live_business_future_course_load_fail);
        btCourseReload = (Button) view.findViewById(R.id.bt_live_business_future_course_fail_reload);
        return view;
    }

    /**
     * 加载课件
     */
    @MainThread
    public boolean loadCourseWare(LiveGetInfo getInfo, final LiveViewAction liveViewAction,
        String courseWareId, String msg) {
        // Hides the WebView and shows the overlay before loading starts, so a partly loaded page
        // is not visible.
        startLoading();
        // 返回是否有缓存
        boolean isPreLoad = initWebView(courseWareId, msg);
        // Detaches the root view from any earlier parent so it can be added again on a repeat
        // load.
        View rootView = getRootView();
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = BusinessLiveUtil.getRightMargin(getInfo, true);
        layoutParams.bottomMargin = BusinessLiveUtil.getBottomMargin(getInfo);
        layoutParams.leftMargin = BusinessLiveUtil.getLeftMargin(getInfo);
        layoutParams.topMargin = BusinessLiveUtil.getTopMargin();
        // The returned flag tells the caller whether the courseware came from local cache.
        liveViewAction.addView(LiveVideoLevel.LEVEL_QUES, rootView, layoutParams);
        return isPreLoad;
    }

    /**
     * 销毁课件
     */
    @MainThread
    public void releaseCourseWare(LiveViewAction liveViewAction) {
        // Cancels a pending timeout so it cannot reload the WebView after it is destroyed.
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        liveViewAction.removeView(this.getRootView());
        // The view is removed first, then the WebView is destroyed.
        wvSubjectWeb.destroy();
    }

    private void startLoading() {
        wvSubjectWeb.setVisibility(View.INVISIBLE);
        // The overlay is keyed by this class and laid over mView. mContext must be an Activity or
        // the cast throws.
        LiveLoadingEntity loadingEntity = new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView);
        LiveLoadingManager.newInstance().showLoading((Activity) mContext, GameCourseWarePager.class, loadingEntity);
    }

    private void stopLoading() {
        LiveLoadingManager.newInstance().hideLoading(GameCourseWarePager.class);
        // Also hides the failure panel, so a successful load clears an earlier error.
        rlWebViewLoadFail.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        ivWebViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing finishes the whole hosting Activity, not just the courseware.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mLogtf.d("自习室游戏互动_点击关闭键");
            }
        });
        btCourseReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads the page, shows the same overlay as startLoading and hides the
                // failure panel.
                wvSubjectWeb.reload();
                LiveLoadingEntity loadingEntity = new LiveLoadingEntity(LiveVideoLevel.LEVEL_QUES, (ViewGroup) mView);
                LiveLoadingManager.newInstance().showLoading((Activity) mContext, GameCourseWarePager.class, loadingEntity);
                rlWebViewLoadFail.setVisibility(View.GONE);
                mLogtf.d("自习室游戏互动_WebView加载失败重试");
            }
        });
    }

    @Override
    protected void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Requires initWebView to have run, since newCourseCache is created there.
        newCourseCache.onProgressChanged(newProgress);
    }

    private boolean initWebView(String courseWareId, String msg) {
        // A fresh cache is created for every load.
        newCourseCache = new GroupCourseCache(mContext, mPlanId, mPageIds, true);
        addJavascriptInterface();
        // Colour 0 plus alpha 0 make the WebView transparent so the video shows behind the
        // courseware.
        wvSubjectWeb.setBackgroundColor(0);
        wvSubjectWeb.getBackground().setAlpha(0);
        wvSubjectWeb.setWebChromeClient(new MyWebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // After load completes, any console line containing "sendToCourseware" is posted
                // to crash reporting. Appending "" turns a null message into "null" instead of
                // throwing.
                if (isLoadComplete && (consoleMessage.message() + "").contains("sendToCourseware")) {
                    LiveCrashReport.postCatchedException(new Exception());
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            protected File getLocalFile(ConsoleMessage message) {
                // Resolves a local file for a console message through the cache.
                return newCourseCache.onConsoleMessage(wvSubjectWeb, message);
            }

        });
        CourseWebViewClient webViewClient = new CourseWebViewClient();
        // The cache reports HTTP codes to this client through OnHttpCode.
        newCourseCache.setOnHttpCode(webViewClient);
        // 与课件交互
        if (mXesApp == null) {
            mXesApp = new StaticWeb(mContext, wvSubjectWeb, courseWareId, creattime, mOnMessage);
        }
        wvSubjectWeb.addJavascriptInterface(mXesApp, "xesApp");
        // Adds the platform flag with "&" when the URL already has a query, otherwise with "?".
        // For example, "a.html" gives "a.html?cw_platform=android" and "a.html?x=1" gives
        // "a.html?x=1&cw_platform=android".
        if (msg.contains("?")) {
            wvSubjectWeb.loadUrl(msg + "&cw_platform=android");
            mLogtf.d("自习室游戏互动_WebView开始加载URL：" + msg + "&cw_platform=android");
        } else {
            wvSubjectWeb.loadUrl(msg + "?cw_platform=android");
            mLogtf.d("自习室游戏互动_WebView开始加载URL：" + msg + "?cw_platform=android");
        }
        // Cleared before the timeout is armed. The earlier pending callback is removed, so only
        // one 2000 ms timeout is ever queued.
        isLoadComplete = false;
        LiveMainHandler.removeCallbacks(showTimeOutDialogRunnable);
        LiveMainHandler.postDelayed(showTimeOutDialogRunnable, 2000);
        // Result 0 or 1 means cached, and any other value means network. For example, 2 gives
        // isPreload false.
        int webPageCache = newCourseCache.loadCourseWareUrl(msg);
        if (webPageCache == 0) {
            isPreload = true;
        } else {
            isPreload = webPageCache == 1;
        }
        logger.d(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        // The cache-or-network toast appears only in builds where AppConfig.isPulish is false.
        if (!AppConfig.isPulish) {
            XesToastUtils.showToast(isPreload ? "课件资源：走本地缓存" : "课件资源：走网络");
        }
        // Load start time. loadEndTime is stamped in onLoadComplete.
        loadStartTime = System.currentTimeMillis();
        return isPreload;
    }

    /**
     * Serves requests from the course cache until a timeout, and receives HTTP codes from that
     * cache.
     */
    class CourseWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl() + "";
            // After a timeout, each request goes straight to the default handling.
            if (isLoadTimeout) {
                // 超时直接走网络
                return super.shouldInterceptRequest(view, url);
            } else {
                // Tries the cache first and falls back to default handling when it returns null.
                WebResourceResponse webResourceResponse = newCourseCache.shouldInterceptRequest(view, url);
                if (webResourceResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                } else {
                    webResourceResponse = super.shouldInterceptRequest(view, url);
                }
                return webResourceResponse;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int statusCode, String msg) {
            // 能获取到的，都忽略
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Routes cache-reported codes into onReceivedHttpError with an empty message.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        protected void otherMsg(StableLogHashMap logHashMap, String msg) {

        }

    }

    /**
     * The flag is set right away, on the calling thread, so a timeout that fires later does
     * nothing. The UI changes are posted, and they also hide the close button.
     */
    protected void onLoadComplete(String url, JSONObject message) {
        isLoadComplete = true;
        post(new Runnable() {
            @Override
            public void run() {
                wvSubjectWeb.setVisibility(View.VISIBLE);
                ivWebViewClose.setVisibility(View.GONE);
                stopLoading();
            }
        });
        loadEndTime = System.currentTimeMillis();
        mLogtf.d("自习室游戏互动_WebView加载完毕");
    }
    private Runnable showTimeOutDialogRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs 2000 ms after loading starts. It stops and reloads the page, and because
            // isLoadTimeout is now set, the reload fetches from the network.
            if (!isLoadComplete) {
                isLoadTimeout = true;
                wvSubjectWeb.stopLoading();
                wvSubjectWeb.reload();
                rlWebViewLoadFail.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 课件发送消息广播
     */
    protected void sendToCourseware(final String type) {
        // Posted so the bridge call runs on the view's thread. Before the first initWebView the
        // bridge is null and only a log line is written.
        post(new Runnable() {
            @Override
            public void run() {
                mLogtf.d("sendToCourseware(): type = " + type);
                if (mXesApp != null) {
                    mXesApp.transmitToCourseware(type);
                } else {
                    mLogtf.d("sendToCourseware(): mXesApp is null!!!");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when initView never ran. releaseCourseWare may already have destroyed this WebView.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }
}
