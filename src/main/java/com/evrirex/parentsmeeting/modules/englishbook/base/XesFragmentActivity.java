/*
 * Base activity that wraps resources, keeps page state across recreation, reports page pause and
 * resume to several analytics agents, forwards lifecycle calls to an optional pager, tracks HTTP
 * requests so they can be cancelled, and shows a progress dialog and a refresh overlay. On
 * creation it restores the UI data and the app data from the saved bundle or builds fresh UI data,
 * then wires the refresh button. Pause and resume share static flags in BaseCacheData: pause
 * records this page's name, and the next resume reports it as the previous page. Finishing always
 * dismisses the progress dialog, and destruction cancels every request still tracked.
 */
package com.evrirex.parentsmeeting.modules.englishbook.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.common.base.AppData;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.common.base.BaseCompatActivity;
import com.evrirex.common.base.BaseEvent;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.base.HttpLifecycleImpl;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCall;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.resources.ReplaceResources;
import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.ResultHandler;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.concurrent.CancelListener;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.widget.dialog.CPProgressDialog;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadManager;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.xutils.common.Callback;

/**
 * @description          页面基层
 */

@SuppressWarnings("ALL")

public class XesFragmentActivity extends BaseCompatActivity implements HttpLifecycleImpl {
    /**
     * Public constant that nothing in this class reads.
     */
    public static final int KIEK_ACTIVITY = 8500;
    /**
     * Bundle key for mUIData; the save and restore paths must use this same key.
     */
    public static final String UIDATA = "uidata";//UI重建数据
    public String mTAG;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected HttpResponseParser mHttpResponseParser;
    protected BaseBll mBll;//请求操作封装类
    protected ShareDataManager mShareDataManager;
    //返回键功能开关
    protected boolean mIsBackEnable = true;
    /**
     * Requests of the Cancelable kind; clearHttpRequest cancels them but never removes them from
     * the list.
     */
    private List<Callback.Cancelable> mLstHttpRequest = new ArrayList<Callback.Cancelable>();
    // a request's callback removes it from its OkHttp thread while the page may be clearing the list
    private List<HttpCall> mListHttpRequest = new CopyOnWriteArrayList<HttpCall>();
    //Activity统一使用Pager
    protected BasePager mPager = null;
    /**
     * Null until initUIData or a restore sets it, so subclasses must handle a null value.
     */
    public UIData mUIData = null;
    protected BaseApplication mBaseApplication;
    public AppData sAppData = new AppData();
    protected AppTitleBar mTitleBar;
    private CPProgressDialog mProgressDialog = null;
    private ReplaceResources xesResources;
    protected RelativeLayout mRlRefreshBackGround;
    protected TextView tvRefreshTip;
    protected Button btnRefresh;
    /**
     * Bundle key under which sAppData is saved and then read back in postRestoreUIData.
     */
    private static final String APPDATA_INFO = "APPDATA_INFO";

    @Override
    public Resources getResources() {
        // If the base context already hands out a ReplaceResources, it is returned as is, so the
        // resources are never wrapped twice.
        Resources res = super.getResources();
        if (res instanceof ReplaceResources) {
            return res;
        }
        // The wrapper is built once, on the first call, and cached so every later call returns the
        // same instance.
        if (xesResources == null) {
            xesResources = new ReplaceResources(res);
        }
        return xesResources;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs after super so the base context is already attached when its resources are
        // replaced.
        ResourcesHelper.replaceContextRes(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        if (savedInstanceState == null) {
            mUIData = initUIData();
        } else {
            // The class loader must be set before getSerializable, or app classes such as UIData
            // may fail to deserialize.
            savedInstanceState.setClassLoader(getClass().getClassLoader());
            mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
            // Also called from onRestoreInstanceState, so on recreation sAppData is restored twice
            // from the same bundle.
            postRestoreUIData(savedInstanceState);
        }
        mTAG = getClass().getSimpleName();
        // Runs right after super.onCreate, so it only wires the button if a subclass has already
        // set mRlRefreshBackGround and btnRefresh by that point.
        initRefreshData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPager != null) {
            mPager.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        logger.i("onPause:" + getClass().getSimpleName());
        MobclickAgent.onPause(this);
        try {
            // Custom analytics fields, when any are cached, are sent with the pause; an empty map
            // falls back to the plain call.
            Map<String, String> map = BaseCacheData.getUmsCustomData();
            if (map.size() != 0) {
                UmsAgent.onPause(mContext, map);
            } else {
                UmsAgent.onPause(mContext);
            }
            UmsAgentManager.umsAgentCustomerBusiness(mContext, "3");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Read by the next page's onResume as the name of the page it came from.
        BaseCacheData.preActivityName = getClass().getSimpleName();
        if (BaseCacheData.isAppResume) {
            BaseCacheData.isAppResume = false;
        }
        if (mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page index is reset before this page's log id is added.
        UmsConstants.initPageIndex();
        logger.i("onResume:" + getClass().getSimpleName());
        MobclickAgent.onResume(this);
        UmsConstants.addLogIdByPageName(getClass().getSimpleName());
        UmsAgent.onResume(mContext, BaseCacheData.preActivityName, getClass().getSimpleName());
        UmsAgentManager.umsAgentCustomerBusiness(mContext, "2");
        UmsAgent.onFrontShow(ContextManager.getContext(), getClass().getSimpleName());
        if (!BaseCacheData.isAppResume) {
            // onPause clears this flag and onResume sets it, so it is true only while some page of
            // this base type is in the foreground.
            BaseCacheData.isAppResume = true;
        }
        if (mPager != null) {
            mPager.onResume();
        }
        //统计推送带回的意图
        pushStatistics();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPager != null) {
            mPager.onStop();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // sAppData is saved as well as mUIData; both must be Serializable for the bundle to hold
        // them.
        outState.putSerializable(APPDATA_INFO, sAppData);
        outState.putSerializable(UIDATA, mUIData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The fields are restored before super so that views restored by super can already rely on
        // them.
        mUIData = (UIData) savedInstanceState.getSerializable(UIDATA);
        postRestoreUIData(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void postRestoreUIData(Bundle savedInstanceState) {
        // A missing or null entry keeps the current sAppData rather than replacing it with null.
        AppData appData = (AppData) savedInstanceState.getSerializable(APPDATA_INFO);
        if (appData != null) {
            sAppData = appData;
        }
    }

    @Override
    protected void onDestroy() {
        // In-flight requests are cancelled first, so their callbacks do not reach a pager that is
        // already destroyed.
        clearHttpRequest();
        UmsConstants.destroyDataLogResult(getClass().getSimpleName());
        if (mPager != null) {
            mPager.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The toast helper is told about every back press, whether the back key is enabled or not.
        XesToastUtils.onBackPressed();
        if (mIsBackEnable) {
            super.onBackPressed();
        } else {
            // With back disabled, the home screen is opened instead, so the app goes to the
            // background and this activity is not finished.
            Intent startMain = new Intent();
            startMain.setAction(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        }

    }

    /*****************************************************************************
     * 刷新数据功能
     *****************************************************************************/
    private void initRefreshData() {
        if (mRlRefreshBackGround != null) {
            // The click hides the overlay and then calls requestData, which subclasses override to
            // reload their content.
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    mRlRefreshBackGround.setVisibility(View.GONE);
                    requestData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * Hook for the refresh button; this base version does nothing.
     */
    protected void requestData() {

    }

    protected void showRefreshBackground() {
        if (mRlRefreshBackGround != null) {
            mRlRefreshBackGround.setVisibility(View.VISIBLE);
        }
    }

    protected void hideRefreshBackground() {
        if (mRlRefreshBackGround != null) {
            mRlRefreshBackGround.setVisibility(View.GONE);
        }
    }

    /**
     * Shows nothing when tvRefreshTip is null, even if the overlay itself exists.
     */
    protected final void showRefreshBackground(String content) {
        if (tvRefreshTip != null) {
            tvRefreshTip.setText(content);
            showRefreshBackground();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebError(BaseEvent.OnWebDataError webDataError) {
        /** 增加topActivity判定 保证只在当前Top时显示*/
        if (isTopActivity()) {
            showRefreshBackground(webDataError.tip);
        }
    }

    //用于判定当前界面是否处于Top
    private boolean isTopActivity() {
        return false;
    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataLoadEvent(AppEvent.OnDataLoadingEvent dataLoadingEvent) {
        // Events without an entity are ignored.
        if (dataLoadingEvent.dataLoadEntity != null) {
            DataLoadManager.newInstance().loadDataStyle(this, dataLoadingEvent.dataLoadEntity);
        }
    }

    /**
     * Returns the current field, which is null on a first creation; subclasses override this to
     * build their initial UI data.
     */
    protected UIData initUIData() {
        return mUIData;
    }

    /**
     * Static so any code can post the event; each page subscribed to the default bus then receives
     * it on the main thread.
     */
    public static void postDataLoadEvent(DataLoadEntity dataLoadEntity) {
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity));
    }

    /**
     * activity的finish方法
     *
     * @param resultcode
     */
    public void finish(int resultcode) {
        // Calls super.finish() directly, so the finish() override below, with its log line, does
        // not run on this path; the dialog is dismissed here instead.
        XrsCrashReport.d(mTAG, "call_finish:result=" + resultcode);
        // The result is set before finishing so it reaches the caller's onActivityResult.
        setResult(resultcode);
        dismissProgress();
        super.finish();
    }

    @Override
    public void addHttpRequest(Callback.Cancelable callback) {
        mLstHttpRequest.add(callback);
    }

    @Override
    public void removeHttpRequest(HttpCall call) {
        mListHttpRequest.remove(call);
    }

    @Override
    public void addHttpRequest(HttpCall call) {
        mListHttpRequest.add(call);
    }

    @Override
    public void clearHttpRequest() {
        // Already-cancelled or null entries are skipped, so calling this more than once is
        // harmless.
        for (Callback.Cancelable callback : mLstHttpRequest) {
            if (null != callback && !callback.isCancelled()) {
                callback.cancel();
            }
        }
        // The copy-on-write list lets this loop walk a snapshot while callbacks remove calls from
        // other threads.
        for (HttpCall call : mListHttpRequest) {
            if (null != call && !call.isCanceled()) {
                call.cancelRequst();
            }
        }
    }

    /**
     * FooterIndicator
     *
     * @param action
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFooterIconUpdate(AppEvent.OnFooterIconUpdateEvent action) {
        // Delegates to the updateIcon hook, which does nothing here.
        updateIcon();
    }

    protected void updateIcon() {

    }

    /**
     * 关闭当前界面
     */
    protected void closeCurrentActivity() {
        // mContext is set in onCreate, so this does nothing if it is called before then.
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * 展示进度
     *
     * @param message
     */
    protected void showProgress(String message) {
        // cancelType 0 with no handler makes the dialog non-cancelable.
        showProgress(message, false, null, 0);
    }

    protected void showProgress(String message, CancelListener cancelHandler) {
        // Passing a handler uses cancelType 1, so the dialog can be cancelled and the handler
        // runs, but the page stays open.
        showProgress(message, false, cancelHandler, 1);
    }

    protected void showProgress(String message, CancelListener cancelHandler,
                                int cancelType) {
        showProgress(message, false, cancelHandler, cancelType);
    }

    protected void showProgress(String message, int cancelType) {
        showProgress(message, false, null, cancelType);
    }

    /**
     * 展示网络提交数据时进度
     *
     * @param message
     */
    public boolean showNetProgress(String message) {
        // Unlike showProgress, this checks the network first and returns false without showing a
        // dialog when the network is down.
        return showProgress(message, true, null, 0);
    }

    public boolean showNetProgress(String message, CancelListener cancelHandler) {
        return showProgress(message, true, cancelHandler, 1);
    }

    public boolean showNetProgress(String message, CancelListener cancelHandler,
                                   int cancelType) {
        return showProgress(message, true, cancelHandler, cancelType);
    }

    /**
     * 显示等待框
     *
     * @param message
     * @param checkNetwork    检测网络状态
     * @param cancelHandler   Callback
     * @param cancelType 0不可取消;2或3取消时finishCurrentActivity
     * @return
     */

    public boolean showProgress(String message, boolean checkNetwork,
                                final CancelListener cancelHandler, final int cancelType) {
        boolean ret = true;
        if (checkNetwork) {
            ret = NetWorkHelper.isNetworkAvailable(ContextManager
                    .getApplication());
            if (!ret) {
                // 检测没有网络则不显示进度
                return ret;
            }
        }
        // The dialog can be cancelled if either a handler is given or the type is not 0; for
        // example, a null handler with type 2 still allows cancelling and then finishes the page.
        boolean require = cancelHandler != null || cancelType != 0;
        if (mProgressDialog == null) {
            // The dialog is made once and reused, so later calls only change its cancel settings
            // and listener.
            mProgressDialog = new CPProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);// 设置点击外部不可取消
        }
        mProgressDialog.setCancelable(require);
        // The listener is replaced on each call, so only the latest handler and type are used when
        // the dialog is cancelled.
        mProgressDialog
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Pending results for this activity are cancelled before the caller's
                        // handler runs.
                        ResultHandler.cancel(XesFragmentActivity.this);
                        if (cancelHandler != null) {
                            cancelHandler.onCancel(cancelType);
                        }
                        if (cancelType == 2 || cancelType == 3) {
                            // Types 2 and 3 close the page; finish then dismisses the dialog.
                            finish();
                        }
                    }
                });
        mProgressDialog.show();
        return ret;

    }

    /**
     * 关闭等待框
     */
    public void dismissProgress() {
        // Once the activity is finishing, the dialog is left alone; both finish methods call this
        // before super.finish, while isFinishing is still false, so the dialog is dismissed there.
        if (isFinishing()) {
            return;
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        XrsCrashReport.d(mTAG, "call_finish");
        // Dismissal must happen before super.finish, because after it the isFinishing check skips
        // the dismiss.
        dismissProgress();
        super.finish();
    }

    /**
     * 推送统计
     */
    private void pushStatistics() {
        Intent layout = getIntent();
        if (layout != null) {
            // The extra must be present and non-empty, so once it is blanked below, later resumes
            // skip the report.
            if (layout.hasExtra("pushActionIntent") && !TextUtils.isEmpty(layout.getStringExtra("pushActionIntent"))) {

                XesPushManager.getInstance(mContext).pushStatistics(layout.getStringExtra("pushActionIntent"), layout.getStringExtra("pushId"), "clickSystem");
                // Blanks the extra on the current intent so the same push is not counted again on
                // the next resume.
                layout.putExtra("pushActionIntent", "");
            }
        }

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Logs every start-for-result before passing it on unchanged.
        XrsCrashReport.d(mTAG, "startActivityForResult");
        super.startActivityForResult(intent, requestCode);
    }

}
