/*
 * Runs the right-side strip of the live controller, with a screenshot button and a "mark not
 * understood" button. The controller, player service, lesson data, player status and class-ready
 * flag arrive through setters, and the click handlers depend on them. A screenshot hides the
 * controller and captures after 300 ms on the shared LiveMainHandler. A mark is accepted only
 * while the player status is 1 and the class is ready, at most once every 3 s, and it logs the
 * play time and the server time.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerRight;

public class LiveMediaControllerRight extends BaseLiveMediaControllerRight implements View.OnClickListener {

    private View mRootView;
    protected LiveMediaController mLiveMediaController;
    private PlayerService mVPlayer;
    private ScreenShotSimple screenShotSimple;
    private FrameLayout flScreenShot;

    private FrameLayout flMarkUnknow;

    private LiveAndBackDebug mLiveAndBackDebug;
    private int playerStatus;
    private boolean isClassReady;
    //设置直播信息时的本地时间
    private long mEnterTime;
    //真正的开始时间和服务开始时间的差值
    private long mDelay;

    private final String TAG = "LiveMediaControllerRight";
    private boolean isSreenShoting = false;
    private LiveGetInfo mGetInfo;

    public LiveMediaControllerRight(Context context) {
        super(context);
    }

    @Override
    public void setController(LiveMediaController liveMediaController) {
        super.setController(liveMediaController);
        mLiveMediaController = liveMediaController;
    }

    /**
     * getInfo must not be null. mDelay and mEnterTime are captured here, so getPlayTime measures
     * from this call.
     */
    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        super.setGetInfo(getInfo);
        mGetInfo = getInfo;
        mDelay = mGetInfo.getsTime() - mGetInfo.getNowTime();
        mEnterTime = System.currentTimeMillis();
    }

    @Override
    public void setPlayService(PlayerService service) {
        super.setPlayService(service);
        this.mVPlayer = service;
    }

    @Override
    public void setPlayerStatus(int status) {
        super.setPlayerStatus(status);
        this.playerStatus = status;
        mLogtf.d("setPlayerStatus() playerStatus:" + status);
    }


    @Override
    public void setClassReady(boolean classReady) {
        super.setClassReady(classReady);
        this.isClassReady = classReady;
        mLogtf.d("setClassReady() isClassReady:" + classReady);
    }

    @Override
    public void inflateLayout() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_right, this);
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();
        // Both containers must exist in live_business_mediactr_right, because click listeners are
        // attached without null checks.
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container_right);
        flMarkUnknow = (FrameLayout) findViewById(R.id.live_business_fl_mark_container_right);

        flScreenShot.setOnClickListener(this);
        flMarkUnknow.setOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.live_business_fl_screen_shot_container_right) {
            mLogtf.d("onClick: screenshot");
            if (mLiveMediaController!=null){
                mLiveMediaController.hide();
            }
            doScreenShot();
        } else if (v.getId() == R.id.live_business_fl_mark_container_right) {
            mLogtf.d("onClick: mark");
            // Marking is refused unless the player reports status 1 and the class is ready. The
            // controller is hidden only on the accepted path.
            if (playerStatus == 1 && isClassReady){
                if (mLiveMediaController!=null){
                    mLiveMediaController.hide();
                }
                doMarkUnknow();
            }else {
                BigLiveToast.showToast("主讲上课后可标记", true);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setMarkUnknowVisible(final int visible) {
        super.setMarkUnknowVisible(visible);
        mLogtf.d("setMarkUnknowVisible() visible:" + visible);
        // The visibility change runs through the main handler. The null check covers a post that
        // runs before findViewItems has assigned flMarkUnknow.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (flMarkUnknow != null) {
                    flMarkUnknow.setVisibility(visible);
                }
            }
        });
    }

    private long lastMarkClickTime = 0;

    private void doMarkUnknow() {
        // The 3 s window counts from the last accepted mark, because a rejected click does not
        // update lastMarkClickTime. For example, a mark accepted at 1000 ms makes a click at 3500
        // ms too soon, while one at 4000 ms is accepted.
        if (System.currentTimeMillis() - lastMarkClickTime < 3000) {
            BigLiveToast.showToast("请勿频繁操作", true);
            return;
        }
        lastMarkClickTime = System.currentTimeMillis();
        BigLiveToast.showToast("老师收到啦~继续认真听课吧！", true);
        senMarkLog();
    }

    private void doScreenShot() {
        // isSreenShoting blocks repeat taps until the posted capture has finished.
        if (isSreenShoting) {
            BigLiveToast.showToast("正在截屏中", true);
            return;
        }
        isSreenShoting = true;
        LiveMainHandler.postDelayed(sreenShotRunnable, 300);
    }

    /**
     * The runnable is a single field instance, so onDestroy can remove it from LiveMainHandler.
     */
    private Runnable sreenShotRunnable = new Runnable() {
        @Override
        public void run() {
            initScreenshot();
            screenShotSimple.getScreenShortBitmap();
            isSreenShoting = false;
        }
    };

    private void initScreenshot() {
        if (screenShotSimple == null) {
            screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
            // This strip always uses the media-projection capture mode, regardless of any external
            // setting.
            screenShotSimple.setMediaProjectionType(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.removeCallbacks(sreenShotRunnable);
    }

    protected void senMarkLog() {
        if (mLiveAndBackDebug == null) {
            // The debug logger is looked up lazily on the first mark and cached. If the lookup
            // returns null, it is retried on the next mark and nothing is logged this time.
            mLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (mLiveAndBackDebug != null) {
            String liveid = "";
            String stuId = "";
            if (mGetInfo !=null){
                liveid = mGetInfo.getId();
                stuId = mGetInfo.getStuId();
            }
            // Without info, liveid and stuId are empty strings. getServerTime then uses
            // the device time alone.
            LiveRoomLog.mark(mLiveAndBackDebug, liveid, stuId, getPlayTime(), getServerTime(), 1);

        }
    }

    private String getPlayTime() {
        // The same formula as the bottom bar: seconds since setGetInfo minus the wait until the
        // start, clamped at 0. For example, with mDelay −120 (joined 2 min late) and 60 s elapsed,
        // the result is 180, shown as "00:03:00".
        long currentPlayTime = (System.currentTimeMillis() - mEnterTime) / 1000 - mDelay;
        if (currentPlayTime < 0) {
            currentPlayTime = 0;
        }
        return stringForTime(currentPlayTime);
    }

    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    private long getServerTime() {
        // Device time in seconds, shifted by the server offset from the lesson data.
        return System.currentTimeMillis() / 1000 + (mGetInfo != null ? mGetInfo.getSysTimeOffset() : 0);
    }
}
