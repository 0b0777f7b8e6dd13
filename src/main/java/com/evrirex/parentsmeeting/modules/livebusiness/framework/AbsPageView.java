/*
 * Base class for a feature page inside the live room Activity. PageManager, not Android, drives
 * it: PageManager builds the subclass, calls intalize, then forwards the Activity lifecycle
 * through the package-private *Internal methods. Each of those checks and advances a LifeStatus
 * before calling the public on* hook that subclasses override. Views added through addContentView
 * are inflated and attached via PageManager and kept in a list, so findViewById searches only them
 * and destroy removes each one. Runnables posted from any page share one main-thread Handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.CallSuper;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供页面相关的基础方法，用于继承。
 */
public abstract class AbsPageView {
    protected Activity mContext;
    /**
     * Views this page attached through addContentView, in the order added; findViewById searches
     * them and removeViews empties the list.
     */
    private List<View> contentList;
    private ArgumentSet argumentSet;
    /**
     * This page's own lifecycle step. Each *Internal method acts only from certain states, so a
     * repeated or out-of-order dispatch is ignored instead of calling a hook twice.
     */
    private LifeStatus lifeStatus;
    protected HttpResponseParser mHttpResponseParser;
    protected ShareDataManager mShareDataManager;
    protected BaseApplication application;
    /**
     * 页面回调统一使用的 Handler；
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Must run before any other method, since every field used later is set here. The status
     * starts at init so that createInternal fires exactly once.
     */
    final void intalize(Activity activity, ArgumentSet arguments) {
        mContext = activity;
        argumentSet = arguments;
        contentList = new ArrayList<>();
        application = BaseApplication.getInstance();
        mShareDataManager = application.getShareDataManager();
        mHttpResponseParser = application.getHttpResponseParser();
        lifeStatus = LifeStatus.init;
    }

    final void createInternal() {
        if (lifeStatus == LifeStatus.init) {
            lifeStatus = LifeStatus.create;
            onCreate(argumentSet);
        }
    }

    /**
     * 回调Activity Start；
     */
    final void startInternal() {
        // Start runs after create, or again after stop; from any other state, such as resume, the
        // call does nothing.
        if (lifeStatus == LifeStatus.create || lifeStatus == LifeStatus.stop) {
            lifeStatus = LifeStatus.start;
            onStart();
        }
    }

    /**
     * 回调Activity Resume；
     */
    final void resumeInternal() {
        // Resume is accepted from start or from pause, so pause and resume can alternate any
        // number of times.
        if (lifeStatus == LifeStatus.start || lifeStatus == LifeStatus.pause) {
            lifeStatus = LifeStatus.resume;
            onResume();
        }
    }

    /**
     * 回调Activity Pause；
     */
    final void pauseInternal() {
        if (lifeStatus == LifeStatus.resume) {
            lifeStatus = LifeStatus.pause;
            onPause();
        }
    }

    /**
     * 回调Activity Stop；
     */
    final void stopInternal() {
        // Stop is accepted from start or pause but never directly from resume; a resumed page must
        // be paused first, as PageManager.finishPage does.
        if (lifeStatus == LifeStatus.start || lifeStatus == LifeStatus.pause) {
            lifeStatus = LifeStatus.stop;
            onStop();
        }
    }

    /**
     * 回调Activity Destroy；
     */
    final void destroyInternal() {
        // Destroy fires only from create or stop, so it runs at most once, and the views are torn
        // down after the subclass hook has run.
        if (lifeStatus == LifeStatus.create || lifeStatus == LifeStatus.stop) {
            lifeStatus = LifeStatus.destroy;
            onDestroy();
            removeViews();
        }
    }

    final void removeViews() {
        int count = contentList.size();
        PageManager pageManager = PageManager.get();
        // Walks from the end so each remove(index) takes the last element without shifting the
        // others.
        for (int index = count - 1; index >= 0; index--) {
            View view = contentList.remove(index);
            // Detaches through PageManager first; if the view still has a parent afterwards, it is
            // removed from that ViewGroup directly.
            pageManager.removeView(view);
            ViewParent parent = view.getParent();
            if (parent != null) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(view);
            }
        }
    }

    @CallSuper
    public void onCreate(ArgumentSet arguments) {
        Log.i("FrameWorkPrint", "onCreate : " + getClass().getName());
    }

    @CallSuper
    public void onStart() {
        Log.i("FrameWorkPrint", "onStart : " + getClass().getName());
    }

    @CallSuper
    public void onResume() {
        Log.i("FrameWorkPrint", "onResume : " + getClass().getName());
    }

    @CallSuper
    public void onPause() {
        Log.i("FrameWorkPrint", "onPause : " + getClass().getName());
    }

    @CallSuper
    public void onStop() {
        Log.i("FrameWorkPrint", "onStop : " + getClass().getName());
    }

    @CallSuper
    public void onDestroy() {
        Log.i("FrameWorkPrint", "onDestroy : " + getClass().getName());
    }

    /**
     * Activity onBackPressed回调；
     *
     * @return boolean返回true，该页面会消费掉back事件；
     * 返回false，继续向上一层窗口传递；
     */
    public boolean onBackPressed() {
        // By default the back event passes on; PageManager asks newer pages first and stops at the
        // first page that returns true.
        return false;
    }

    /**
     * 横竖屏切换的响应；
     *
     * @param isLand
     */
    public void orientationChanged(boolean isLand) {
    }

    /**
     * 响应app的任意事件；
     *
     * @param type
     * @param arguments
     */
    @CallSuper
    public void onAction(String type, ArgumentSet arguments) {
    }

    // ======================================= 对外提供接口 ===============================================
    public final BaseApplication getApplication() {
        return application;
    }

    public final ArgumentSet getArguments() {
        return argumentSet;
    }

    public final Resources getResources() {
        return mContext.getResources();
    }

    public final String getString(int id) {
        return getResources().getString(id);
    }

    /**
     * @param resId 资源ID
     * @return null if 页面不活跃了；
     */
    public final View addContentView(int resId) {
        // Returns null and records nothing when PageManager cannot inflate, which happens once its
        // view action has been cleared.
        PageManager pageManager = PageManager.get();
        View view = pageManager.inflateView(resId);
        if (view != null) {
            pageManager.addView(view);
        }
        if (view != null) {
            contentList.add(view);
        }
        return view;
    }

    /**
     * @param resId 资源ID
     * @return null if 页面不活跃了；
     */
    public final View addContentView(int resId, LiveVideoLevel level) {
        // Same as the single-argument form, except that the view is placed at the given
        // LiveVideoLevel layer.
        PageManager pageManager = PageManager.get();
        View view = pageManager.inflateView(resId);
        if (view != null) {
            pageManager.addView(level, view);
        }
        if (view != null) {
            contentList.add(view);
        }
        return view;
    }

    public final <T extends View> T findViewById(int id) {
        View view = null;
        int count = contentList.size();
        // Searches the content views in the order they were added and returns the first match. The
        // result is null when no view holds the id. The cast is unchecked, so a wrong T fails only
        // where the result is used.
        for (int i = 0; i < count; i++) {
            view = contentList.get(i).findViewById(id);
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            return null;
        } else {
            return (T) view;
        }
    }

    /**
     * Runs the task on the main thread through the Handler that every page shares.
     */
    public final void postRunnable(Runnable runnable) {
        mHandler.post(runnable);
    }

    public final void postRunnable(Runnable runnable, long delayMillis) {
        mHandler.postDelayed(runnable, delayMillis);
    }

    protected boolean isRecordedLive(LiveGetInfo liveGetInfo) {
        return (liveGetInfo != null && liveGetInfo.isRecordedLive());
    }

    private ConfirmAlertDialog mAlertFinishDialog;

    protected void showBackDialog() {
        // The dialog is built once and reused; its texts and button listeners are set again on
        // each call.
        if (mAlertFinishDialog == null) {
            mAlertFinishDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(), false, 1);
        }
        mAlertFinishDialog.initInfo("确定退出直播间吗？");
        mAlertFinishDialog.setVerifyShowText("确定");
        mAlertFinishDialog.setCancelShowText("取消");
        mAlertFinishDialog.showDialog();
        mAlertFinishDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext instanceof Activity) {
                    mContext.finish();
                }
            }
        });
        mAlertFinishDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertFinishDialog.cancelDialog();
            }
        });
    }

    /**
     * Tag compared with the type passed to PageManager.dispatchAction to decide whether this page
     * receives an action.
     */
    public abstract String getModuleTag();
}
