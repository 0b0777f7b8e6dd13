/*
 * Shows a live-class experiment courseware page in an X5 web view and serves its files from a
 * local cache. The constructor keeps the entity's URL and the presenter, then initData installs
 * the web clients and the NbCourseCache. getNbTestInfo loads at once when the entity already holds
 * a token; otherwise it first asks the presenter. NbWebViewClient routes requests: the first
 * main-file request of each load goes to the cache's index handler, bridge-script requests go to
 * its script handler, and other resources come from the cache until the third refresh. The refresh
 * button, reloadUrl and showResult share the jsInserted flag and the refresh counter with that
 * client.
 */
package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livepublic.R;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livepublic.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livepublic.entity.NbCourseWareEntity;
import com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business.NbH5PagerAction;
import com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business.NbPresenter;
import com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.web.NbCourseCache.NbCourseCache;
import com.evrirex.parentsmeeting.modules.livepublic.page.BaseWebviewX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livepublic.question.web.WebInstertJs;
import com.evrirex.parentsmeeting.modules.livepublic.stablelog.NbCourseLog;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livepublic.widget.TimeCountTextView;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

import java.io.File;
import java.util.List;

import ren.yale.android.publiccachewebviewlib.CacheWebView;
import ren.yale.android.publiccachewebviewlib.WebViewCache;

/**
 * 直播新课件的免费x5webview
 */
public class NbH5FreeX5Pager extends BaseWebviewX5Pager implements NbH5PagerAction, BaseNbH5CoursewarePager {
    /**
     * 新课件主文件URL的关键字
     */
    private final static String NB_COURSE_WARE_URL_KEY_WORD = "sourceid=";
    private String mLiveId = "";
    /**
     * Main courseware URL. It is first taken from the entity and is read from the entity again on
     * every load; reloadUrl fetches the test info first while it is empty.
     */
    private String nbExamUrl;

    /**
     * True once the main-file request of the current load has gone to the cache's index handler,
     * so later matching requests skip it. reloadUrl clears it and showResult sets it.
     */
    private boolean jsInserted = false;
    private View webViewContainer;
    private RelativeLayout stepResultContanier;
    /**
     * Built in initData before the first load starts, because every intercepted request in
     * NbWebViewClient goes through it.
     */
    private NbCourseCache newCourseCache;

    private NbCourseWareEntity mCourseWareEntity;
    private long loadingStartTime;
    /**
     * 模式：答题模式 1
     */
    private static final int MODE_EXAM = 1;
    /**
     * 当前模式：
     */
    private int currentMode = MODE_EXAM;

    private TextView tvTitle;
    private Button btnSubmit;

    private NbPresenter mPresenter;
    private RelativeLayout rlCtrContainer;
    /**
     * Refresh count at which local resources stop being used. On the third confirmed refresh the
     * cache web view switches to the NORMAL strategy and is cleared, and generic requests are no
     * longer offered to NbCourseCache.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 3;
    private ImageView ivRefresh;
    /**
     * Counts confirmed refreshes made while a URL is known; it is never reset.
     */
    private int refreshTimes;
    private TimeCountTextView tvTime;
    private boolean isFresh;
    private String logError = "H5Free Error";
    private String errorLogTAG = "NBFreePager";
    private Logger newLogger = LoggerFactory.getLogger(errorLogTAG);
    private LiveAndBackDebug liveAndBackDebug;
    private int correctNum;
    private Object nbTestInfo;

    /**
     * The entity must be non-null, because its URL and live id are read straight away. initData
     * runs last because it needs the web view and the entity, and it starts the first load.
     */
    public NbH5FreeX5Pager(Context context, NbCourseWareEntity entity, LivePagerBack livePagerBack, NbPresenter
            presenter) {
        super(context);
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mCourseWareEntity = entity;
        nbExamUrl = entity.getUrl();
        mLiveId = entity.getLiveId();
        mPresenter = presenter;
        initWebView();
        setErrorTip("实验加载失败，请重试");
        setLoadTip("实验正在加载，请稍候");
        setLivePagerBack(livePagerBack);
        initData();
    }

    @Override
    public String getUrl() {
        return nbExamUrl;
    }

    @Override
    public String getTestId() {
        // Gives an empty string rather than null when no entity is held.
        return mCourseWareEntity != null ? mCourseWareEntity.getExperimentId() : "";
    }


    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_livepublic_nb_courseware_x5, null);
        rlCtrContainer = view.findViewById(R.id.rl_livepublic_nb_course_control);
        // The control bar is inflated into its own container so reloadUrl and showResult can hide
        // it as one view.
        LayoutInflater.from(mContext).inflate(R.layout.page_livepublic_nb_courseware_control, rlCtrContainer);
        tvTime = view.findViewById(R.id.tv_livepublic_nb_course_time);
        // The timer and the submit button start hidden, and nothing in this pager shows them
        // again.
        tvTime.setVisibility(View.GONE);
        tvTitle = view.findViewById(R.id.tv_livepublic_nb_course_title);
        btnSubmit = view.findViewById(R.id.bt_livepublic_new_course_submit);
        btnSubmit.setVisibility(View.GONE);
        ivRefresh = view.findViewById(R.id.iv_livepublic_subject_refresh);

        ivRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                isFresh = true;
                VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(mContext, ContextManager
                        .getApplication(), false, 1);
                alertDialog.setVerifyBtnListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // A refresh counts only when a URL is known. For example, the confirms
                        // raise refreshTimes 0→1→2→3, and the cache is cleared only on the one
                        // that reaches exactly 3, so a fourth refresh does not clear it again.
                        if (!TextUtils.isEmpty(nbExamUrl)) {
                            refreshTimes += 1;
                            if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES && wvSubjectWeb instanceof
                                    CacheWebView) {
                                CacheWebView cacheWebView = (CacheWebView) wvSubjectWeb;
                                cacheWebView.setCacheStrategy(WebViewCache
                                        .CacheStrategy.NORMAL);
                                cacheWebView.clearCache();
                            }
                        }
                        // reloadUrl runs even with an empty URL, because it then fetches the test
                        // info instead of loading.
                        reloadUrl();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                alertDialog.setCancelShowText("取消").setVerifyShowText("确定").initInfo("确定重新加载实验吗？",
                        2).showDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        stepResultContanier = view.findViewById(R.id.rl_livepublic_nb_step_result);
        webViewContainer = view.findViewById(R.id.rl_livepublic_subject_web);
        return view;
    }


    /**
     * Asks for confirmation; confirming sets the exam mode and hides the controls through
     * showResult.
     */
    private void endTestMode() {
        VerifyCancelAlertDialog alertDialog = new VerifyCancelAlertDialog(mContext,
                ContextManager.getApplication(), false, 1);
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                currentMode = MODE_EXAM;
                showResult();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelShowText("取消").setVerifyShowText("确定")
                .initInfo("只有一次练习机会,确定结束吗？", 100).showDialog();
    }

    /**
     * 隐藏控制栏,显示结果
     */
    private void showResult() {
        rlCtrContainer.setVisibility(View.GONE);
        // Marking the main file as handled keeps later main-file requests away from the cache's
        // index handler until reloadUrl clears the flag.
        jsInserted = true;
    }

    @Override
    public void reloadUrl() {
        // The loading view goes first so its start time is stamped. jsInserted is reset so the
        // next main-file request is again served through the cache.
        showLoadingView();
        rlCtrContainer.setVisibility(View.GONE);
        jsInserted = false;
        if (currentMode == 1) {
            if (TextUtils.isEmpty(nbExamUrl)) {
                getNbTestInfo();
            } else {
                loadUrl(nbExamUrl);
            }
        }
    }

    @Override
    public void initData() {
        // The base setup runs first. The clients and the cache must be in place before
        // getNbTestInfo, because a load can start synchronously when a token already exists.
        super.initData();
        registJsProvider();
        NbWebViewClient webViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(webViewClient);
        wvSubjectWeb.setWebChromeClient(new NbWebChromClient());
        newCourseCache = new NbCourseCache(mContext, mCourseWareEntity);

        getNbTestInfo();
        showLoadingView();
    }

    private void registJsProvider() {
        WebSettings webSettings = wvSubjectWeb.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // JavaScript must be on for the courseware page and its bridge script to run.
        webSettings.setJavaScriptEnabled(true);

    }

    private void showLoadError() {
        hideLoadingView();
        // errorView comes from the base pager and may be null, so it is checked before it is
        // shown.
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
        // Stamped every time the loading view appears, including on each reload.
        loadingStartTime = System.currentTimeMillis();
    }

    @Override
    public void loadUrl() {
        // Loads straight from the entity and skips the token check that getNbTestInfo does.
        loadNbCourseWare(mCourseWareEntity);
    }


    /**
     * 获取实验信息后加载课件
     */
    private void getNbTestInfo() {
        // A non-null token means the test info is already known. Otherwise the load waits for the
        // presenter, and only its success callback is overridden here, so nothing is loaded from
        // this class if that request does not succeed.
        if (mCourseWareEntity.getNbToken() != null) {
            loadNbCourseWare(mCourseWareEntity);
        } else {
            mPresenter.getNBTestInfo(mCourseWareEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    loadNbCourseWare(mCourseWareEntity);
                }
            });
        }
    }

    /**
     * Title and URL are read from mCourseWareEntity, not from the parameter. nbExamUrl therefore
     * always follows the entity after a fetch.
     */
    private void loadNbCourseWare(NbCourseWareEntity entity) {
        tvTitle.setText(mCourseWareEntity.getExperimentName());
        nbExamUrl = mCourseWareEntity.getUrl();
        wvSubjectWeb.loadUrl(nbExamUrl);
        // Two log events record each load start: one with the preload flag and the playback state,
        // one with the URL.
        NbCourseLog.sno3(liveAndBackDebug, mCourseWareEntity.getExperimentId(), nbExamUrl, mCourseWareEntity
                .isPlayBack(), isPreLaod());
        NbCourseLog.loadNbCourseWare(liveAndBackDebug, mCourseWareEntity.getExperimentId(), "1", "load_start_url=" +
                nbExamUrl);
    }

    /**
     * True only when the nbCourseCache2 directory exists, the stored nbResDir name is non-empty,
     * and that subdirectory lists at least one file. Any exception along the way leaves the result
     * false.
     */
    private boolean isPreLaod() {
        boolean isPreLoad = false;
        try {
            String nbDir = ShareDataManager.getInstance().getString("nbResDir", "", 2);

            File cacheDir = LiveCacheFile.geCacheFile(mContext, "nbCourseCache2");
            if (cacheDir.exists() && !TextUtils.isEmpty(nbDir)) {
                File resDir = new File(cacheDir, nbDir);
                if (resDir.exists()) {
                    List<File> list = XesFileUtils.listFilesInDir(resDir);
                    if (list != null && list.size() > 0) {
                        isPreLoad = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPreLoad;
    }

    @Override
    public boolean onBack() {
        // Only hides the loading view. It returns false without handling anything else.
        hideLoadingView();
        return false;
    }


    @Override
    public void submitData() {

    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The loading view is also hidden here, in addition to the client's own onPageFinished.
        hideLoadingView();
    }

    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingView();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            String url = webResourceRequest.getUrl() + "";
            // Matches the main file by "sourceid=" or ".html", so a URL such as
            // "x/index.html?sourceid=5" qualifies. Only the first such request of a load reaches
            // interceptIndexRequest. If that gives null, stopLoading is posted to the main handler
            // instead of being called in this callback, a toast asks the user to refresh, and the
            // request falls through to the checks below.
            if (url.contains(NB_COURSE_WARE_URL_KEY_WORD) || url.contains(".html")) {
                logger.e("======>X5Pager_InterceptRequest_new:" + url);
                if (!jsInserted) {
                    jsInserted = true;
                    WebResourceResponse response = newCourseCache.interceptIndexRequest(webView, url);
                    logger.d("shouldInterceptRequest:index:url=" + url + ",response=null?" + (response == null));
                    if (response != null) {
                        return response;
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                wvSubjectWeb.stopLoading();
                            }
                        });
                        XesToastUtils.showToast("主文件加载失败，请刷新");
                    }
                }
            }
            // Bridge-script requests have no one-shot flag: each one is offered to
            // interceptJsRequest. A null result stops the page and shows a toast in the same way.
            if (url.contains(WebInstertJs.indexStr())) {
                logger.e("======>X5Pager_InterceptRequest_new_insertJs called:");
                WebResourceResponse response = newCourseCache.interceptJsRequest(webView, url);
                logger.d("shouldInterceptRequest:js:url=" + url + ",response=null?" + (response == null));
                if (response != null) {
                    return response;
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            wvSubjectWeb.stopLoading();
                        }
                    });
                    XesToastUtils.showToast("通信文件加载失败，请刷新");
                }
            }
            // Before the third refresh, any other resource may come from the cache; a null result
            // falls through to the base client.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(webView, url);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + url);
                    return response;
                }
            }
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Sends the status code to the four-argument onReceivedHttpError with an empty
            // description, so it is logged there.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // Each error callback keeps the base handling by calling super first and only adds a
            // log line.
            super.onReceivedHttpError(view, request, errorResponse);
            newLogger.e("onReceivedHttpError error");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            newLogger.e(logError + "onReceivedError error");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            newLogger.e(logError + "onReceivedError error");
        }

        @Override
        public void onReceivedHttpError(WebView view, String url, int code, String description) {
            super.onReceivedHttpError(view, url, code, description);
            newLogger.e(logError + "onReceivedHttpError error");
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            newLogger.e(logError + "onReceivedHttpError error");
        }
    }


    private class NbWebChromClient extends MyWebChromeClient {
        /**
         * The empty body replaces the base progress handling with nothing.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    }

    @Override
    public void destroy() {
        // The web view is destroyed before the pager's own onDestroy runs, and only if it exists.
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }

}
