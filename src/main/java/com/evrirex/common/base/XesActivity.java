/*
 * Base page that wires shared services in onCreate, sets up EventBus registration and the status
 * bar in onPostCreate, forwards lifecycle calls to mPager, and tracks network requests so
 * onDestroy can cancel them. It also keeps BaseCacheData's foreground flag and previous page name
 * current, and adds itself to or removes itself from the application's page stack.
 */
package com.evrirex.common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCall;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.framework.UIData;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.xutils.common.Callback;

/**
 * 页面基类：状态栏、加载/错误页（OnDataLoadingEvent）、EventBus 注册、页面内 Pager 的生命周期、
 * 页面关闭时取消未完成的请求
 */
public class XesActivity extends BaseCompatActivity implements HttpLifecycleImpl {
    public String mTAG;
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected ShareDataManager mShareDataManager;
    protected BaseApplication mBaseApplication;
    protected AppTitleBar mTitleBar;
    /** 页面统一使用的 Pager */
    protected BasePager mPager = null;
    /** 页面间公共数据 */
    public UIData mUIData = null;
    /**
     * Holds xUtils requests; nothing in this class removes single entries, so they stay until
     * clearHttpRequest empties the list.
     */
    private final List<Callback.Cancelable> mLstHttpRequest = new CopyOnWriteArrayList<>();
    // a request's callback removes it from its OkHttp thread while the page may be clearing the list
    private final List<HttpCall> mListHttpRequest = new CopyOnWriteArrayList<>();
    /**
     * Filled by the subclass's onStatusBarConfig; its init flag limits applying to once per page
     * instance.
     */
    private final StatusBarConfig mStatusBarConfig = new StatusBarConfig();
    /** 页面销毁时是否取消未完成的请求 */
    private boolean isClearHttpRequest = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mTAG = getClass().getSimpleName();
        mBaseApplication = BaseApplication.getInstance();
        // 页面栈：JumpBll 等从栈顶页面打开目标页
        mBaseApplication.addActivty(this);
        mShareDataManager = ShareDataManager.getInstance();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 子类一般在 onCreate 里自己注册，这里只给没注册的页面补上，保证加载/错误页事件能收到
        if (!EventBus.getDefault().isRegistered(this)) {
            // EventBus throws when an already-registered subscriber registers again, hence the
            // check; OnFooterIconUpdate gives every page the subscriber method that register
            // requires.
            EventBus.getDefault().register(this);
        }
        if (!mStatusBarConfig.isInit()) {
            onStatusBarConfig(mStatusBarConfig);
            applyStatusBar(mStatusBarConfig);
            mStatusBarConfig.setInit(true);
        }
    }

    /**
     * 子类在这里设置状态栏；未启用时保持主题的状态栏
     */
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
    }

    private void applyStatusBar(StatusBarConfig config) {
        // Both checks must pass before the window is touched: the status bar is enabled, and
        // filterBrand returns true.
        if (!config.isEnableStatusBar() || !config.filterBrand()) {
            return;
        }
        if (config.isFullScreen()) {
            XesBarUtils.setTransparent(this);
            if (config.isFullScreenStable()) {
                View decorView = getWindow().getDecorView();
                // ORs the stable-layout flag into the existing visibility flags, so flags set
                // earlier are kept.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            // getStatusBarColor must be a color resource id, which is resolved here to an ARGB
            // value.
            XesBarUtils.setColor(this, ContextCompat.getColor(this, config.getStatusBarColor()), 0);
        }
        // Applies in both branches, so light or dark icons follow the config in full screen as
        // well.
        XesBarUtils.setLightStatusBar(this, config.isStatusBarLight());
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPager != null) {
            mPager.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set true on each resume and false on each pause; moving from page A to page B runs A's
        // onPause before B's onResume, so the flag ends true.
        BaseCacheData.isAppResume = true;
        if (mPager != null) {
            mPager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 下一个页面把这个页面当作来源页
        BaseCacheData.preActivityName = getClass().getSimpleName();
        BaseCacheData.isAppResume = false;
        if (mPager != null) {
            mPager.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPager != null) {
            mPager.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before unsubscribing and destroying the pager, so late callbacks
        // don't reach a torn-down page, unless closeClearHttpRequest turned this off.
        if (isClearHttpRequest) {
            clearHttpRequest();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPager != null) {
            mPager.onDestroy();
        }
        // Leaves the page stack before super.onDestroy, so stack lookups no longer return this
        // page.
        mBaseApplication.removeActivty(this);
        super.onDestroy();
    }

    /**
     * 发出加载状态，当前页面按状态显示加载中、错误页或内容
     */
    public static void postDataLoadEvent(DataLoadEntity dataLoadEntity) {
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity));
    }

    /**
     * 带结果码关闭页面
     */
    public void finish(int resultcode) {
        // Records the result code in the crash log so it appears with any later crash report.
        XrsCrashReport.d(mTAG, "call_finish:result=" + resultcode);
        setResult(resultcode);
        super.finish();
    }

    /**
     * 页面销毁时不取消未完成的请求（例如发出的消息要继续发完）
     */
    protected void closeClearHttpRequest() {
        isClearHttpRequest = false;
    }

    @Override
    public void addHttpRequest(Callback.Cancelable callback) {
        mLstHttpRequest.add(callback);
    }

    @Override
    public void addHttpRequest(HttpCall call) {
        mListHttpRequest.add(call);
    }

    @Override
    public void removeHttpRequest(HttpCall call) {
        mListHttpRequest.remove(call);
    }

    @Override
    public void clearHttpRequest() {
        // Skips null and already-cancelled entries, cancels the rest, then empties the list, so
        // calling this twice is harmless.
        for (Callback.Cancelable callback : mLstHttpRequest) {
            if (callback != null && !callback.isCancelled()) {
                callback.cancel();
            }
        }
        mLstHttpRequest.clear();
        for (HttpCall call : mListHttpRequest) {
            if (call != null && !call.isCanceled()) {
                call.cancelRequst();
            }
        }
        mListHttpRequest.clear();
    }

    /**
     * 底部图标更新后刷新页面上的图标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnFooterIconUpdate(AppEvent.OnFooterIconUpdateEvent action) {
        updateIcon();
    }

    /**
     * Empty hook; pages with footer icons override it to redraw them, and it is called on the main
     * thread.
     */
    protected void updateIcon() {

    }

    /**
     * 重新请求页面数据（加载失败后刷新）
     */
    protected void requestData() {

    }
}
