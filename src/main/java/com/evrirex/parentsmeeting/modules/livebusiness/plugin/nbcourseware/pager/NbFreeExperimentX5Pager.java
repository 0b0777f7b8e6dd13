/*
 * Shows a free experiment courseware in an X5 WebView and logs each loading stage. The constructor
 * sets the web client and cache manager, then asks the presenter for test info. On success the
 * result is copied into the entity and its URL is loaded; an empty URL shows the error view. The
 * inner client serves page resources from the local cache until the user has confirmed two
 * refreshes, and it records in ispreload whether the last resource came from there. Refresh and
 * back clicks go through onClick. Refresh either reloads the stored URL or fetches the test info
 * again.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.web.OnHttpCode;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.CacheWebView;
import com.evrirex.parentsmeeting.modules.livebusiness.cachewebviewlib.WebViewCache;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.preload.NbCacheManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class NbFreeExperimentX5Pager extends BaseWebviewX5Pager implements INbExperimentView, View.OnClickListener {

    private static final String NB_COURSE_WARE_URL_KEY_WORD = "sourceid=";
    /**
     * Refresh count at which local cache interception stops and the WebView cache is switched to
     * NORMAL and cleared.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;
    private Context context;
    /**
     * Counts confirmed refreshes made while nbUrl was non-empty; nothing in this class resets it.
     */
    private int refreshTimes;
    /**
     * Stays null until test info loads successfully; while empty, reloadUrl fetches the test info
     * again instead of loading a page.
     */
    private String nbUrl;
    private NbCacheManager newCourseCache;
    protected NbExperimentEntity mCourseWareEntity;
    private INbCourseWarePresenter mPresenter;
    /**
     * Set just before loadUrl so onPageFinished can compute the load duration.
     */
    private long startLoadTime;
    private ILiveRoomProvider mILiveRoomProvider;
    private DLLogger iLiveLogger;
    /**
     * Overwritten on every intercepted request, so onPageFinished logs the state of the last
     * resource requested.
     */
    private boolean ispreload;

    public NbFreeExperimentX5Pager(ILiveRoomProvider iLiveRoomProvider, NbExperimentEntity experimentEntity, INbCourseWarePresenter presenter) {
        super(iLiveRoomProvider.getWeakRefContext().get());
        // These fields are assigned before initNbData runs, because it reads the provider, logger,
        // entity and presenter.
        this.mILiveRoomProvider = iLiveRoomProvider;
        this.iLiveLogger = iLiveRoomProvider.getDLLogger();
        this.mCourseWareEntity = experimentEntity;
        this.mPresenter = presenter;
        initWebView();
        initNbData();
    }

    @Override
    public String getUrl() {
        return nbUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_live_business_nb_free_experiment;
    }

    private ImageView ivBack;
    private ImageView ivRefresh;

    @Override
    public void initViews() {
        super.initViews();
        ivRefresh = (ImageView) findViewById(R.id.iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        ivBack = (ImageView) findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
    }

    private void doRefresh() {
        // All refresh work happens in the verify listener, so cancelling the dialog changes
        // nothing.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, ContextManager.getApplication(), false, 1);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(nbUrl)) {
                    refreshTimes++;
                    // Example: the first confirm sets refreshTimes to 1 and keeps serving from the
                    // cache. The second sets it to 2, switches the strategy and clears the cache,
                    // and interception stops. A third makes it 3, so the cache is not cleared
                    // again.
                    if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES && wvSubjectWeb instanceof CacheWebView) {
                        CacheWebView cacheWebView = (CacheWebView) wvSubjectWeb;
                        cacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                        cacheWebView.clearCache();
                    }
                }
                // Runs even when nbUrl is empty; reloadUrl then refetches the test info.
                reloadUrl();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.setDarkStyle();
        confirmAlertDialog.setCancelShowText("取消")
                .setVerifyShowText("确定")
                .initInfo("确定重新加载吗？", 2)
                .showDialog();
    }

    @Override
    public void reloadUrl() {
        showLoadingView();
        if (TextUtils.isEmpty(nbUrl)) {
            getNbTestInfo();
        } else {
            loadUrl(nbUrl);
        }
    }

    @Override
    public void initNbData() {
        super.initNbData();
        NbWebViewClient nbWebViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(nbWebViewClient);
        // The cache manager is created before the test info request, so it exists when the WebView
        // starts asking for resources.
        newCourseCache = new NbCacheManager(mILiveRoomProvider.getWeakRefContext().get(), mCourseWareEntity, iLiveLogger);
        getNbTestInfo();
        showLoadingView();
    }

    /**
     * 显示加载失败的页面
     */
    private void showLoadError() {
        hideLoadingView();
        if (null != errorView) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
    }

    protected void getNbTestInfo() {
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Parses the response, logs success, then loads the courseware from the parsed
                // entity.
                NbExperimentEntity nbExperimentEntity = NbHttpParser.parseNbTestInfo(responseEntity);
                NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), true, "");
                loadNbCourseWare(nbExperimentEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // The error and failure paths only log the message; showLoadError is not called
                // here.
                NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), false, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                NbExperimentLog.nbExpriSno_2_1(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, mCourseWareEntity.isLocal(), false, msg);
            }
        });
    }

    protected void loadNbCourseWare(NbExperimentEntity nbExperimentEntity) {
        //更新自己的实体
        mCourseWareEntity.setIsAnswer(nbExperimentEntity.getIsAnswer());
        mCourseWareEntity.setExperimentName(nbExperimentEntity.getExperimentName());
        mCourseWareEntity.setExperimentUrl(nbExperimentEntity.getExperimentUrl());
        mCourseWareEntity.setExperimentId(nbExperimentEntity.getExperimentId());
        //取实验地址并加载
        nbUrl = mCourseWareEntity.getExperimentUrl();
        // With no experiment URL there is nothing to load, so the loading view is replaced by the
        // error view.
        if (!TextUtils.isEmpty(nbUrl)) {
            // The timer starts only when a load really begins.
            startLoadTime = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_2_2(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
            wvSubjectWeb.loadUrl(nbUrl);
        } else {
            showLoadError();
        }
    }

    @Override
    public boolean onBack() {
        // Returning false leaves the back handling to the caller; this method only hides the
        // loading view.
        hideLoadingView();
        return false;
    }

    @Override
    public void submitData() {

    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Logs the show event, the load cost and the loaded URL, together with whether the cache
        // served the last resource.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExpriShow(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, true);
            long endLoadTime = System.currentTimeMillis();
            // Example: startLoadTime 1000 and endLoadTime 3500 give a cost_time of 2500 ms.
            long cost_time = endLoadTime - startLoadTime;
            NbExperimentLog.nbExpriSno_2_3(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, ispreload, cost_time, "");
            NbExperimentLog.nbOnLoad(iLiveLogger, "NbFreeExperiment_onPageFinished", mCourseWareEntity.getInteractId(), url);
        }
        // Hides the loading view even when the entity is null.
        hideLoadingView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Back is handed to the presenter; refresh first asks the user to confirm.
        if (view.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            mPresenter.onBack();
        } else if (view.getId() == R.id.iv_livevideo_subject_refresh) {
            doRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void destroy() {
        //ui层销毁日志
        if (mCourseWareEntity != null) {
            // Logs the UI close before the WebView is destroyed, while the entity is still
            // available.
            NbExperimentLog.nbExperiUIClose(iLiveLogger, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
    }

    private class NbWebViewClient extends MyWebViewClient implements OnHttpCode {

        @Override
        public void onPageFinished(WebView webView, String s) {
            // Hides the loading view here as well as in the pager's onPageFinished.
            super.onPageFinished(webView, s);
            hideLoadingView();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // String concatenation turns the request Uri into the URL text used as the cache
            // lookup key.
            String fileUrl = "" + request.getUrl();
            // Example: with refreshTimes 0 or 1 the cache manager is asked first and a non-null
            // response is returned as is. At 2 or more the lookup is skipped.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse response = newCourseCache.shouldInterceptRequest(view, fileUrl);
                if (response != null) {
                    logger.d("shouldInterceptRequest:url=" + fileUrl);
                    ispreload = true;
                    return response;
                }
            }
            // Reached when the cache lookup is skipped or finds nothing, so the flag marks this
            // resource as not served from the cache.
            ispreload = false;
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Passes the HTTP status to the error handler with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }
}
