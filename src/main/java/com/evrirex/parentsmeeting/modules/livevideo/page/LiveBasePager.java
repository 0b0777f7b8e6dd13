/*
 * Base for live-room pager views that adds live context to BasePager. Each constructor runs
 * initLive, which creates a file logger tagged with TAG and looks up LiveAndBackDebug through
 * ProxUtil for the context. Setters inject the room info, the view action, the close listener and
 * the back handler. Work meant for the UI thread goes through one main-looper Handler, and
 * onDestroy clears everything still queued on it. The four effect methods share animateView and
 * differ only in their start and end scale and alpha.
 */
package com.evrirex.parentsmeeting.modules.livevideo.page;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

/**
 * 直播间里的一块界面（互动题、红包、结果页……）：带直播信息、日志、主线程 Handler，
 * 由 LiveViewAction 加到直播间；关闭时告诉 OnPagerClose，返回键交给 LivePagerBack
 */
public class LiveBasePager<T> extends BasePager<T> {
    protected LiveGetInfo mGetInfo;
    protected LogToFile mLogtf;
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    protected LiveViewAction mLiveViewAction;
    protected LiveAndBackDebug liveAndBackDebug;
    protected OnPagerClose onPagerClose;
    protected LivePagerBack livePagerBack;

    public LiveBasePager(Context context) {
        this(context, true);
    }

    public LiveBasePager(Context context, boolean isNewView) {
        super(context, isNewView);
        initLive(context);
    }

    public LiveBasePager(Context context, T entity, boolean isNewView) {
        super(context, entity, isNewView);
        initLive(context);
    }

    /**
     * Each field is filled only while it is still null, so a value already present is kept.
     */
    private void initLive(Context context) {
        if (mLogtf == null) {
            mLogtf = new LogToFile(context, TAG);
        }
        if (liveAndBackDebug == null) {
            liveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        }
    }

    /**
     * 界面：只拦返回键等不带界面的 pager 没有
     */
    @Override
    public View initView() {
        return mView;
    }

    @Override
    public void initData() {
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        return liveAndBackDebug;
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /**
     * 页面是否在界面上：根布局已加到父布局里
     */
    public boolean isAttach() {
        return mView != null && mView.getParent() != null;
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
    }

    public void setLiveViewAction(LiveViewAction liveViewAction) {
        this.mLiveViewAction = liveViewAction;
    }

    public void setOnPagerClose(OnPagerClose onPagerClose) {
        this.onPagerClose = onPagerClose;
    }

    public OnPagerClose getOnPagerClose() {
        return onPagerClose;
    }

    public void setLivePagerBack(LivePagerBack livePagerBack) {
        this.livePagerBack = livePagerBack;
    }

    /**
     * 返回键：有 LivePagerBack 时交给它处理
     */
    public boolean onUserBackPressed() {
        // Returning true marks the key as consumed. Without a LivePagerBack, the false result
        // leaves the key to the caller.
        if (livePagerBack != null) {
            livePagerBack.onBack(this);
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // A null token makes the Handler drop all pending callbacks and messages, so posted or
        // delayed work never runs after destroy.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 放大出现（delay 毫秒后，结束时设为 visibility）
     */
    protected void showViewWithShowEffect(View view, long delay, int visibility) {
        // Scale goes from 0.5 to 1 and alpha from 0 to 1, so the view grows from half size while
        // it appears.
        animateView(view, delay, visibility, 0.5f, 1f, 0f, 1f);
    }

    /**
     * 淡入
     */
    protected void showViewWithFadeInEffect(View view, long delay, int visibility) {
        animateView(view, delay, visibility, 1f, 1f, 0f, 1f);
    }

    /**
     * 缩小消失
     */
    protected void showViewWithFadeMissEffect(View view, long delay, int visibility) {
        // Scale goes from 1 to 0.5 and alpha from 1 to 0, so the view shrinks while it vanishes.
        animateView(view, delay, visibility, 1f, 0.5f, 1f, 0f);
    }

    /**
     * 淡出
     */
    protected void showViewWithFadeOutEffect(View view, long delay, int visibility) {
        animateView(view, delay, visibility, 1f, 1f, 1f, 0f);
    }

    /**
     * A null view is ignored. The view is made visible and set to the start values at once, then
     * animates for 300 ms after a delay of delay ms. The end action resets scale and alpha to 1
     * before it applies visibility. For example, showViewWithFadeOutEffect(v, 200, View.GONE)
     * waits 200 ms, fades alpha from 1 to 0 over 300 ms, then leaves v gone with alpha back at 1,
     * ready for its next showing.
     */
    private void animateView(final View view, long delay, final int visibility, float fromScale, float toScale, float fromAlpha, float toAlpha) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setScaleX(fromScale);
        view.setScaleY(fromScale);
        view.setAlpha(fromAlpha);
        view.animate().scaleX(toScale).scaleY(toScale).alpha(toAlpha).setStartDelay(delay).setDuration(300)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.setScaleX(1f);
                        view.setScaleY(1f);
                        view.setAlpha(1f);
                        view.setVisibility(visibility);
                    }
                }).start();
    }

    /**
     * 界面关闭
     */
    public interface OnPagerClose {
        void onClose(LiveBasePager basePager);
    }
}
