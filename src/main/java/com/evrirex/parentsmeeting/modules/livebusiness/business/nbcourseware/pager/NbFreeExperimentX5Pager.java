/*
 * Shows an experiment page in an X5 web view. On construction it asks the presenter for the
 * experiment info, copies the parsed fields into the shared entity and loads the returned URL, or
 * shows the error view when that URL is empty. A custom web view client first offers each resource
 * request to NbCacheManager, which can answer it from local files. It stops doing so once the user
 * has confirmed two refreshes of a known URL. The refresh icon reloads after a confirmation
 * dialog, and the back icon defers to the presenter. Info requests, load start, page display with
 * load time, and close are reported through NbExperimentLog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.NbExperimentLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.bll.INbCourseWarePresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity.NbExperimentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.http.NbHttpParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.preload.NbCacheManager;
import com.evrirex.parentsmeeting.modules.livevideo.business.ContextLiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.page.BaseWebviewX5Pager;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.OnHttpCode;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import ren.yale.android.cachewebviewlib.CacheWebView;
import ren.yale.android.cachewebviewlib.WebViewCache;

public class NbFreeExperimentX5Pager extends BaseWebviewX5Pager implements
        INbExperimentView, View.OnClickListener {
    /**
     * Number of confirmed refreshes after which local files stop being served and the CacheWebView
     * cache is cleared. With 2, the first refresh still uses local files and the second switches
     * to the network.
     */
    private static final int LOCAL_RES_LOAD_TRY_TIMES = 2;
    private static final String NB_COURSE_WARE_URL_KEY_WORD = "sourceid=";
    /**
     * Entity passed in by the caller. loadNbCourseWare overwrites its answer state, name, URL and
     * id from the server reply, so the caller's object sees these changes too.
     */
    protected NbExperimentEntity mCourseWareEntity;
    private NbCacheManager newCourseCache;
    private INbCourseWarePresenter mPresenter;
    private ImageView ivRefresh;
    /**
     * Counts confirmed refreshes, but only while a URL is known. It only grows, so once it reaches
     * the limit the interceptor never serves local files again for this pager.
     */
    private int refreshTimes;
    private ImageView ivBack;
    /**
     * Empty until the info request succeeds; reloadUrl uses that emptiness to decide whether to
     * fetch the info again.
     */
    private String nbUrl;
    private LiveAndBackDebug liveAndBackDebug;
    /**
     * Set just before the page load in loadNbCourseWare; onPageFinished subtracts it to log the
     * load time in milliseconds.
     */
    private long startLoadTime;
    /**
     * Written by the interceptor on every request: true when the local cache answered it, false
     * otherwise. The value logged at page finish therefore reflects the last intercepted request.
     */
    private boolean ispreload;

    public NbFreeExperimentX5Pager(Context context, NbExperimentEntity courseEntity,
                                   LivePagerBack livePagerBack, INbCourseWarePresenter presenter) {
        // initData installs the client, builds the cache manager from mCourseWareEntity and calls
        // the presenter. It therefore runs last, after the entity and presenter fields are set.
        super(context);
        liveAndBackDebug = new ContextLiveAndBackDebug(context);
        mCourseWareEntity = courseEntity;
        mPresenter = presenter;
        initWebView();
        setLivePagerBack(livePagerBack);
        initData();
    }

    @Override
    public String getUrl() {
        return nbUrl;
    }

    @Override
    public View initView() {
        // Wires both the refresh and back icons to this pager's onClick.
        View view = View.inflate(mContext, R.layout.live_business_nb_free_experiment, null);
        ivRefresh = view.findViewById(R.id.iv_livevideo_subject_refresh);
        ivRefresh.setOnClickListener(this);
        ivBack = view.findViewById(R.id.live_business_nb_iv_livevideo_subject_back);
        ivBack.setOnClickListener(this);
        return view;
    }

    private void doRefresh() {
        // Only the confirm button gets a listener here; the reload happens solely when the user
        // confirms.
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext,
                ContextManager.getApplication(), false, 1);
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A refresh is counted only once a URL is known. A refresh made while the info
                // request has not yet succeeded just retries it through reloadUrl.
                if (!TextUtils.isEmpty(nbUrl)) {
                    refreshTimes++;
                    // Equality makes the cache switch and clear happen exactly once. For example,
                    // refreshTimes 1 keeps local files, 2 clears the cache, and 3 or more just
                    // reload.
                    if (refreshTimes == LOCAL_RES_LOAD_TRY_TIMES) {
                        if (wvSubjectWeb instanceof CacheWebView) {
                            CacheWebView cacheWebView = (CacheWebView) wvSubjectWeb;
                            cacheWebView.setCacheStrategy(WebViewCache.CacheStrategy.NORMAL);
                            cacheWebView.clearCache();
                        }
                    }
                }
                reloadUrl();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirmAlertDialog.setDarkStyle();
        confirmAlertDialog.setCancelShowText("取消").setVerifyShowText("确定")
                .initInfo("确定重新加载吗？", 2)
                .showDialog();
    }

    @Override
    public void reloadUrl() {
        showLoadingView();
        // Without a URL the info request is repeated, and its success loads the page; otherwise
        // the known URL is loaded again.
        if (TextUtils.isEmpty(nbUrl)) {
            getNbTestInfo();
        } else {
            loadUrl(nbUrl);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // The intercepting client and the cache manager are in place before the info request,
        // since the page load that follows it goes through both.
        NbWebViewClient webViewClient = new NbWebViewClient();
        wvSubjectWeb.setWebViewClient(webViewClient);
        newCourseCache = new NbCacheManager(mContext, mCourseWareEntity);
        getNbTestInfo();
        showLoadingView();
    }

    /**
     * Used when the reply carries no URL: hides the spinner and reveals the base class error view
     * if there is one.
     */
    private void showLoadError() {
        hideLoadingView();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void showLoadingView() {
        super.showLoadingView();
    }

    protected void getNbTestInfo() {
        //请求NB实验信息
        mPresenter.getTestInfo(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                NbExperimentEntity courseWareEntity = NbHttpParser.parseNbTestInfo(responseEntity);
                NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(),
                        true, mCourseWareEntity.isLocal(), true, "");
                loadNbCourseWare(courseWareEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(),
                        true, mCourseWareEntity.isLocal(), false, responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                NbExperimentLog.nbExpriSno_2_1(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(),
                        true, mCourseWareEntity.isLocal(), false, msg);
            }
        });
    }

    /**
     * 加载NB课件
     */
    protected void loadNbCourseWare(NbExperimentEntity body) {
        mCourseWareEntity.setIsAnswer(body.getIsAnswer());
        mCourseWareEntity.setExperimentName(body.getExperimentName());
        mCourseWareEntity.setExperimentUrl(body.getExperimentUrl());
        mCourseWareEntity.setExperimentId(body.getExperimentId());
        // nbUrl is read from the shared entity after the copy, so it matches the URL stored there.
        nbUrl = mCourseWareEntity.getExperimentUrl();

        // With an empty URL nothing can load, so the error view is shown instead. Otherwise the
        // timer starts right before the load so onPageFinished can measure it.
        if (!TextUtils.isEmpty(nbUrl)) {
            startLoadTime = System.currentTimeMillis();
            NbExperimentLog.nbExpriSno_2_2(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
            wvSubjectWeb.loadUrl(nbUrl);
        } else {
            showLoadError();
        }
    }

    @Override
    public boolean onBack() {
        // Only hides the loading view and returns false; nothing here closes the page.
        hideLoadingView();
        return false;
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Logs the display, the time elapsed since startLoadTime and the finished URL, tagged with
        // whether the last request was served from local files.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExpriShow(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), ispreload, true);
            long time = System.currentTimeMillis() - startLoadTime;
            NbExperimentLog.nbExpriSno_2_3(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true, ispreload, time, "");
            NbExperimentLog.nbOnLoad(mContext, "NbFreeExperiment_onPageFinished", mCourseWareEntity.getInteractId(), url);
        }
        hideLoadingView();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Back is delegated to the presenter with this view; refresh goes through the confirmation
        // dialog first.
        if (v.getId() == R.id.live_business_nb_iv_livevideo_subject_back) {
            mPresenter.onBack(this);
        } else if (v.getId() == R.id.iv_livevideo_subject_refresh) {
            doRefresh();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void destroy() {
        // The close is logged before the web view is destroyed and base teardown runs.
        if (mCourseWareEntity != null) {
            NbExperimentLog.nbExperiUIClose(mContext, mCourseWareEntity.isPlayback(), mCourseWareEntity.getInteractId(), true);
        }
        if (wvSubjectWeb != null) {
            wvSubjectWeb.destroy();
        }
        onDestroy();
    }

    @Override
    public void submitData() {

    }

    /**
     * Client that tries the local cache before the base client and routes reported HTTP status
     * codes into the pager's error handling.
     */
    private class NbWebViewClient extends BaseWebviewX5Pager.MyWebViewClient implements OnHttpCode {
        private NbWebViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            hideLoadingView();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String s = request.getUrl() + "";
            // Local files are tried only while fewer than LOCAL_RES_LOAD_TRY_TIMES refreshes have
            // been confirmed. A null from the cache manager falls through to the base client.
            if (refreshTimes < LOCAL_RES_LOAD_TRY_TIMES) {
                WebResourceResponse webResponse = newCourseCache.shouldInterceptRequest(view, s);
                if (webResponse != null) {
                    logger.d("shouldInterceptRequest:url=" + s);
                    ispreload = true;
                    return webResponse;
                }
            }
            ispreload = false;
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onHttpCode(String url, int code) {
            // Passes the status code to the base error handler with an empty description.
            onReceivedHttpError(wvSubjectWeb, url, code, "");
        }
    }
}
