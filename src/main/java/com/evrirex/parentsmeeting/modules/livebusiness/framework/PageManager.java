/*
 * Process-wide holder that ties feature pages to the current live-room Activity. The Activity
 * calls intialize, then forwards its lifecycle, back presses and orientation changes through the
 * dispatch methods, which visit the active pages newest first. createPage builds a page by
 * reflection and replays lifecycle steps so the page catches up with the manager's status, and
 * finishPage removes a page and drives it to destroy. Inflating, adding and removing views all go
 * through the stored LiveViewAction and do nothing once destroyed has cleared it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import java.util.ArrayList;
import java.util.List;

public class PageManager {
    @SuppressLint("StaticFieldLeak")
    private static PageManager intance;
    private Activity mContext;
    private LiveViewAction mAction;
    private List<AbsPageView> activePages;
    /**
     * Last lifecycle step dispatched to the manager; createPage reads it to decide how far to
     * advance a new page.
     */
    private LifeStatus lifeStatus;
    private final String TAG = "PageManager";
    private LogToFile logToFile;

    private PageManager(Activity activity, LiveViewAction action) {
        activePages = new ArrayList<>();
        mContext = activity;
        mAction = action;
        lifeStatus = LifeStatus.init;
        logToFile = new LogToFile(activity, TAG);
    }

    public static void intialize(Activity activity, LiveViewAction action) {
        intance = new PageManager(activity, action);
    }

    public static void destroyed(Activity activity) {
        // Clears the references only when the given Activity is the bound one, so a stale Activity
        // finishing after a newer one has initialised cannot unbind the newer one.
        if (activity != intance.mContext) {
            return;
        }
        intance.mContext = null;
        intance.mAction = null;
    }

    /**
     * Rebinds only if destroyed has cleared the references, and moves a destroy status back to
     * resume so that createPage accepts pages again.
     */
    public void checkIAndInit(Activity activity, LiveViewAction action) {
        if (mContext == null) {
            mContext = activity;
            mAction = action;
        }
        if (lifeStatus == LifeStatus.destroy) {
            lifeStatus = LifeStatus.resume;
        }
    }

    public static PageManager get() {
        return intance;
    }

    public final void dispatchCreate() {
        lifeStatus = LifeStatus.create;
        int count = activePages.size();
        // Newest page first; every dispatch below uses the same order.
        for (int i = count - 1; i >= 0; i--) {
            activePages.get(i).createInternal();
        }
    }

    public final void dispatchStart() {
        lifeStatus = LifeStatus.start;
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            activePages.get(i).startInternal();
        }
    }

    public final void dispatchResume() {
        lifeStatus = LifeStatus.resume;
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            activePages.get(i).resumeInternal();
        }
    }

    public final void dispatchPause() {
        lifeStatus = LifeStatus.pause;
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            activePages.get(i).pauseInternal();
        }
    }

    public final void dispatchStop() {
        lifeStatus = LifeStatus.stop;
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            activePages.get(i).stopInternal();
        }
    }

    public final void dispatchDestroy(Activity activity) {
        // A call for any Activity other than the bound one is ignored, leaving the status and the
        // pages untouched.
        if (activity != intance.mContext) {
            return;
        }
        lifeStatus = LifeStatus.destroy;
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            activePages.get(i).destroyInternal();
        }
    }

    public final boolean dispatchBackPress() {
        boolean ret = false;
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            AbsPageView pageView = activePages.get(i);
            // The first page that returns true consumes the event, and older pages are not asked;
            // false is returned when there are no active pages.
            ret = pageView.onBackPressed();
            if (ret) {
                break;
            }
        }
        return ret;
    }

    public final void onOrientationChanged(boolean isLand) {
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            AbsPageView pageView = activePages.get(i);
            pageView.orientationChanged(isLand);
        }
    }

    /**
     * 从Activity中创建页面；
     */
    public <T extends AbsPageView> T createPage(Class<T> clazz, ArgumentSet arguments) {
        // A page cannot be built without a bound Activity and view action, so the reason is logged
        // and null is returned.
        if (mContext == null || mAction == null) {
            log("mContext" + mContext + "mAction" + mAction);
            return null;
        }
        AbsPageView pageView;
        if (lifeStatus == LifeStatus.destroy) {
            return null;
        }
        if (arguments == null) {
            arguments = new ArgumentSet();
        }
        try {
            // Requires a public no-argument constructor. Any failure, including one thrown in
            // intalize, is reported and yields null, and the page is never added to the list.
            pageView = (AbsPageView) clazz.getConstructor().newInstance();
            pageView.intalize(mContext, arguments);
            activePages.add(pageView);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(TAG, e);
            e.printStackTrace();
            pageView = null;
        }
        if (pageView == null) {
            return null;
        }
        // Replays the steps the manager has already passed. For example, while resumed, a new page
        // goes through create, start and resume. While stopped, it reaches only create, and the
        // following dispatchStart and dispatchResume bring it level.
        if (lifeStatus == LifeStatus.init) {
            //do nothing
        } else if (lifeStatus == LifeStatus.create) {

            pageView.createInternal();
        } else if (lifeStatus == LifeStatus.start) {
            pageView.createInternal();
            pageView.startInternal();
        } else if (lifeStatus == LifeStatus.resume) {
            pageView.createInternal();
            pageView.startInternal();
            pageView.resumeInternal();
        } else if (lifeStatus == LifeStatus.pause) {
            pageView.createInternal();
        } else if (lifeStatus == LifeStatus.stop) {
            pageView.createInternal();
        }
        return (T) pageView;
    }

    public final void finishPage(AbsPageView absPageView) {
        if (!activePages.contains(absPageView)) {
            return;
        }
        // Removed before the callbacks so that later dispatches skip it. Each guarded step fires
        // only where valid: a resumed page runs pause, stop and destroy; a started page skips
        // pause; a page that was only created goes straight to destroy.
        activePages.remove(absPageView);
        absPageView.pauseInternal();
        absPageView.stopInternal();
        absPageView.destroyInternal();
    }

    /**
     * 响应某一动作；
     */
    public final void dispatchAction(String type, String action) {
        dispatchAction(type, action, null);
    }

    /**
     * 响应某一动作；
     */
    public final void dispatchAction(String type, String action, ArgumentSet arguments) {
        int count = activePages.size();
        for (int i = count - 1; i >= 0; i--) {
            AbsPageView pageView = activePages.get(i);
            // A null type broadcasts to every page; otherwise only pages whose module tag equals
            // the type are notified. The action string arrives as the type argument of onAction.
            if (type == null || type.equals(pageView.getModuleTag())) {
                pageView.onAction(action, arguments);
            }
        }
    }

    /**
     * 通过mAction将View的资源ID转化为View并返回；
     */
    final View inflateView(int resId) {
        // Null once the view action has been cleared, which AbsPageView.addContentView treats as
        // an inactive page.
        return mAction != null ? mAction.inflateView(resId) : null;
    }

    /**
     * 通过mAction将View填充到窗口
     */
    final void addView(View view) {
        if (mAction != null) mAction.addView(view);
    }

    /**
     * 通过mAction将View填充到窗口
     */
    final void addView(LiveVideoLevel level, View view) {
        if (mAction != null) mAction.addView(level, view);
    }

    /**
     * 通过mAction将View从窗口移除
     */
    final void removeView(View view) {
        if (mAction != null) mAction.removeView(view);
    }

    private void log(String message) {
        // Empty messages are skipped, and so is logging when there is no logger.
        if (logToFile == null || TextUtils.isEmpty(message)) {
            return;
        }
        logToFile.d(message);
    }
}
