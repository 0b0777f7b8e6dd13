/*
 * Right-side control layer for live playback that offers two actions: take a screenshot and report
 * "mark as not understood". Clicks arrive in onClick, which first asks the toolbar manager to
 * hide. It then either schedules a delayed capture through a shared runnable guarded by a busy
 * flag, or throttles and sends a mark log. The player and live info come in through setters and
 * are read at click time, while the screenshot helper and debug logger are created on first use.
 * onDestroy removes any capture still pending on the main handler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

/**
 * 直播回放右边控制层
 */

public class LiveBackMediaControllerRight extends BaseLiveMediaControllerRight implements View.OnClickListener {
    /**
     * Optional; when set, each button click asks it to hide before acting.
     */
    protected IPlayBackTooBarManager mIPlayBackTooBarManager;
    private LiveGetInfo mGetInfo;
    private PlayerService mVPlayer;
    private View mRootView;
    private LiveAndBackDebug mLiveAndBackDebug;
    private final String TAG = "LiveBackMediaControllerRight";
    /* 截屏 */
    private FrameLayout flScreenShot;
    private Runnable sreenShotRunnable;
    private ScreenShotSimple screenShotSimple;
    /**
     * True from the moment a capture is scheduled until the runnable finishes, so a second click
     * meanwhile only shows a toast.
     */
    private boolean isSreenShoting = false;
    /* 标记不认识 */
    private FrameLayout flMarkUnknow;
    /**
     * Time of the last accepted mark click in milliseconds; starting at zero lets the first click
     * through.
     */
    private long lastMarkClickTime = 0;

    public LiveBackMediaControllerRight(Context context) {
        super(context);
        // Created once here so onDestroy can remove this same instance from the handler; each run
        // builds the helper if needed, captures, then clears the busy flag.
        sreenShotRunnable = new Runnable() {
            @Override
            public void run() {
                // 初始化截屏功能
                initScreenshot();
                screenShotSimple.getScreenShortBitmap();
                isSreenShoting = false;
            }
        };
    }

    public void setPlayBackTooBarManager(IPlayBackTooBarManager manager) {
        mIPlayBackTooBarManager = manager;
    }

    /**
     * 设置live_get对象
     *
     * @param getInfo
     */
    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
    }

    /**
     * 设置PlayService对象
     *
     * @param vPlayer
     */
    @Override
    public void setPlayService(PlayerService vPlayer) {
        mVPlayer = vPlayer;
    }

    /**
     * 初始化布局
     */
    @Override
    public void inflateLayout() {
        // Inflating with this as root attaches the layout, so mRootView holds this container
        // rather than the inflated child.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_right, this);
    }

    /**
     * 找布局内控件
     */
    @Override
    protected void findViewItems() {
        super.findViewItems();
        flScreenShot = findViewById(R.id.live_business_fl_screen_shot_container_right);
        flMarkUnknow = findViewById(R.id.live_business_fl_mark_container_right);

        // Both containers route to onClick, which tells them apart by view id.
        flScreenShot.setOnClickListener(this);
        flMarkUnknow.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_fl_screen_shot_container_right) {// 截屏
            mLogtf.d("playback onClick: screenshot");
            if (mIPlayBackTooBarManager != null) {
                mIPlayBackTooBarManager.onHide();
            }
            doScreenShot();
        } else if (v.getId() == R.id.live_business_fl_mark_container_right) {// 标记不认识
            mLogtf.d("playback onClick: mark");
            if (mIPlayBackTooBarManager != null) {
                mIPlayBackTooBarManager.onHide();
            }
            doMarkUnknow();
        }
        // Tracks the click for either id, after the action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 设置标记不认识显示状态
     *
     * @param visible
     */
    @Override
    public void setMarkUnknowVisible(final int visible) {
        super.setMarkUnknowVisible(visible);
        mLogtf.d("playback setMarkUnknowVisible: visible=" + visible);
        // Posted to the main handler so callers on other threads can change visibility; the null
        // check covers calls made before findViewItems has found the view.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flMarkUnknow != null) {
                    flMarkUnknow.setVisibility(visible);
                }
            }
        });
    }

    /**
     * 标记不认识
     */
    private void doMarkUnknow() {
        // Clicks at 10000 and 12500 ms differ by 2500, under 3000, so the second only shows a
        // warning; lastMarkClickTime is left unchanged, so the window counts from the last
        // accepted click.
        if ((System.currentTimeMillis() - lastMarkClickTime) < 3000) {
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }
        lastMarkClickTime = System.currentTimeMillis();
        BigLiveToast.showToast("老师收到啦~继续认真听课吧", true);
        senMarkLog();
    }

    /**
     * 截屏
     */
    private void doScreenShot() {
        if (isSreenShoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        isSreenShoting = true;
        // The capture runs 300 ms later on the main handler, after onClick has already sent the
        // hide request.
        LiveMainHandler.postDelayed(sreenShotRunnable, 300);
    }

    /**
     * 初始化截屏功能
     */
    private void initScreenshot() {
        if (screenShotSimple == null) {
            // Built once with the player and info held at this moment; later setter calls do not
            // reach this helper.
            screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a capture still waiting out its 300 ms delay; in that case the busy flag stays
        // set.
        LiveMainHandler.removeCallbacks(sreenShotRunnable);
    }

    /**
     * 发送标记不认识日志
     */
    protected void senMarkLog() {
        if (mLiveAndBackDebug == null) {
            // Looked up from the context on first use; if it comes back null, no log is sent and
            // the lookup is retried next time.
            mLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (mLiveAndBackDebug != null) {
            // Empty ids are sent when no live info has been set.
            String liveId = "";
            String stuId = "";
            if (mGetInfo != null) {
                liveId = mGetInfo.getId();
                stuId = mGetInfo.getStuId();
            }
            LiveRoomLog.mark(mLiveAndBackDebug, liveId, stuId, getPlayTime(), getServerTime(), 2);
        }
    }

    private String getPlayTime() {
        long playTime;
        if (mVPlayer != null) {
            // Player position divided by 1000 to get whole seconds; -1 when no player has been
            // set.
            playTime = mVPlayer.getCurrentPosition() / 1000;
        } else {
            playTime = -1;
        }
        return stringForTime(playTime);
    }

    private String stringForTime(long timeMs) {
        // Input here is whole seconds from getPlayTime: 3725 gives 3725%60=5 s, (3725/60)%60=2
        // min, 3725/3600=1 h, so 01:02:05.
        long seconds = timeMs % 60;
        long minutes = (timeMs / 60) % 60;
        long hours = timeMs / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private long getServerTime() {
        // Local clock in seconds plus the offset from live info: 1000 s with offset 5 gives 1005;
        // without live info the local value is used as is.
        long serverTime = System.currentTimeMillis() / 1000;
        if (mGetInfo != null) {
            long sysTimeOffset = mGetInfo.getSysTimeOffset();
            serverTime += sysTimeOffset;
        }
        return serverTime;
    }
}
