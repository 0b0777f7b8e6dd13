/*
 * Builds the bottom control bar of the half-body live room: it inflates a layout whose class panel
 * is visible only in "in-class" mode, wires a screenshot button and a class button, and shows an
 * elapsed-time counter against the lesson length. The counter ticks once per second on a handler
 * bound to LiveHandlerThread's looper, and each text update is posted to the main thread through
 * mMainHandler. Timing starts only after onModeChange supplies room data, either right away or
 * after the wait until the start time. onShow and onHide respect an intercept flag and notify an
 * optional listener, and onDestroy cancels pending work, quits the handler thread and unregisters
 * the size callback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveUIStateReg;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.ArrayList;

/**
 * 半身直播中的底部播放控制栏
 */
public class LiveHalfBodyMediaCtrBottom extends BaseLiveMediaControllerBottom implements LiveUIStateReg, ILiveControlBottom {
    private Activity activity;
    public View mainClassUI;
    /**
     * Listeners notified by noticeUIChange; addLiveUIStateListener skips duplicates, so each
     * listener is called at most once per change.
     */
    ArrayList<LiveUIStateListener> liveUIStateListeners = new ArrayList<LiveUIStateListener>();
    private TextView tvPlayTime;
    private TextView tvTotalTime;

    private FrameLayout flScreenShot;
    private PlayerService mVPlayer;
    private ScreenShotSimple screenShotSimple;//截屏工具

    private FrameLayout flEntityClass;

    /**
     * Lesson length as "HH:MM:SS", computed once in initPlayTime and re-applied on every play-time
     * refresh.
     */
    private String mTotlaTimeStr;
    private Runnable mInitDelayRunnable;

    private Handler mMainHandler;
    private Handler mChildHandler;

    private LiveGetInfo mRoomInintData;
    /**
     * Seconds from the room's "now" to its start time (it is multiplied by 1000 for postDelayed).
     * A positive value means the lesson has not started yet; zero or negative means it is already
     * running.
     */
    private long mDelay;
    /**
     * Seconds counted by the child handler, one per message; it is not reset in onDestroy.
     */
    private long mPlayVideoTime;
    /**
     * Makes initPlayTime run only once; onDestroy clears it so a later mode change can start
     * timing again.
     */
    boolean playTimeInited = false;
    private boolean mShow;
    private boolean mStartTiming;
    private Runnable sreenShotRunnable;
    /**
     * When true, onShow and onHide skip the base show/hide but still update mShow and the
     * listener; every onModeChange clears it.
     */
    boolean interceptBtmMediaCtrHide;
    private OnControlBottomListener mOnControlBottomListener;
    private boolean isMediaProjectionType;
    /**
     * 是否正在截屏中
     **/
    private boolean mSreenShoting = false;
    private String currentlayoutName = "";
    LiveVideoPoint.VideoSizeChange videoSizeChange;
    private String mode;

    public LiveHalfBodyMediaCtrBottom(Context context, LiveMediaController liveMediaController,
                                      LiveMediaController.MediaPlayerControl mediaPlayerControl, String mode) {
        super(context, liveMediaController, mediaPlayerControl);
        this.mode = mode;
        initView();
        Log.e("ckTrac", "=====>LiveHalfBodyMediaCtrBottom init:" + mode);
        initHandler();
    }

    private void initView() {
        interceptBtmMediaCtrHide = false;
        inflateLayout();
        findViewItems();
        // Above API level 29 the bar is padded on both sides by the video's left margin, so it
        // follows the video area. The callback is removed in onDestroy.
        if (Build.VERSION.SDK_INT > 29) {
            videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
                @Override
                public void videoSizeChange(LiveVideoPoint livePoint) {
                    setPadding(livePoint.getLeftMargin(), 0, livePoint.getLeftMargin(), 0);
                }
            };
            LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        }
    }

    @Override
    protected void initResources() {
        // Assumes the context is an Activity; the child handler checks this activity to stop
        // rescheduling once it is finishing.
        activity = (Activity) mContext;
    }

    @Override
    public View inflateLayout() {
        return initMediaCtr();
    }

    public void setmVPlayer(PlayerService vPlayer) {
        this.mVPlayer = vPlayer;
    }

    public String getCurrentLayoutName() {
        return currentlayoutName;
    }

    /**
     * 初始化半身直播布局
     */
    public View initMediaCtr() {
        View localView = null;
        try {
            // The inherited pattern field is read from the launching intent's "pattern" extra,
            // defaulting to 0.
            pattern = ((Activity) mContext).getIntent().getIntExtra("pattern", 0);
            currentlayoutName = "live_business_halfboyd_mediactr_bottom";
            // Inflated without attaching and then added through addView, so the layout params come
            // from this view.
            localView = LayoutInflater.from(mContext).inflate(R.layout.live_business_halfboyd_mediactr_bottom, LiveHalfBodyMediaCtrBottom.this, false);
            mainClassUI = localView.findViewById(R.id.ll_livevideo_bottom_controller);
            setMainClassUIVisibility();
            addView(localView);

        } catch (Exception e) {
            XrsCrashReport.d("LiveHalfBodyMediaCtrBottom", "initMediaCtr error msg=" + e.toString());
        }
        return localView;
    }

    private void setMainClassUIVisibility() {
        if (mainClassUI != null) {
            mainClassUI.setVisibility(("in-class".equals(mode) ? View.VISIBLE : View
                    .GONE));
        }
    }

    private void initPlayTime() {
        // Example: sTime 1000, eTime 4600, nowTime 1100 gives a total of "01:00:00" and mDelay
        // -100, so ticking begins one second later.
        if (mRoomInintData != null && !playTimeInited) {
            playTimeInited = true;
            mTotlaTimeStr = stringForTime(mRoomInintData.geteTime() - mRoomInintData.getsTime());
            tvTotalTime.setText(mTotlaTimeStr);
            mDelay = mRoomInintData.getsTime() - mRoomInintData.getNowTime();
            if (mDelay <= 0) {
                if (mChildHandler != null) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                mStartTiming = true;
            } else {
                if (mChildHandler != null) {
                    // Lesson not started: wait mDelay seconds before timing begins, e.g. mDelay 30
                    // posts the runnable after 30000 ms; then the tick loop starts one second
                    // later.
                    mInitDelayRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mStartTiming = true;
                            mChildHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    };
                    mChildHandler.postDelayed(mInitDelayRunnable, mDelay * 1000);
                }
            }

        }
    }

    /**
     * The input is treated as seconds, whatever the parameter name says: 3725 gives "01:02:05".
     * Hours are not wrapped, so 90000 gives "25:00:00".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Stores the room data used for timing and for a screenshot tool created later. Timing is
     * started only on the first call after construction or onDestroy.
     */
    public void onModeChange(String mode, LiveGetInfo liveGetInfo) {
        this.mRoomInintData = liveGetInfo;
        interceptBtmMediaCtrHide = false;
        Log.e("ckTrac", "======>LiveHalfBodyMediaCtrBottom onModeChange:" + mode + ":" + this.mode);
        this.mode = mode;
        setMainClassUIVisibility();
        initPlayTime();
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();

        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        flScreenShot = (FrameLayout) findViewById(R.id.live_business_fl_screen_shot_container);
        flEntityClass = (FrameLayout) findViewById(R.id.live_business_fl_entity_class);

        doScreenShot();

        initEntityClass();
    }

    private void doScreenShot() {
        if (flScreenShot != null) {
            flScreenShot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The flag blocks overlapping captures until the delayed runnable finishes;
                    // repeated taps only show a toast.
                    if (mSreenShoting) {
                        BigLiveToast.showToast("正在截屏中", true);
                    } else {
                        mSreenShoting = true;
                        // Hides the bar first; the 300 ms delay below leaves time for that to
                        // happen before the capture.
                        onHide();

                        // Created lazily on the first tap with the player and room data current at
                        // that moment; later changes to either are not passed to an existing
                        // instance.
                        if (screenShotSimple == null) {
                            screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mRoomInintData);
                            screenShotSimple.setMediaProjectionType(isMediaProjectionType);
                        }
                        if (sreenShotRunnable == null) {
                            sreenShotRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    screenShotSimple.getScreenShortBitmap();
                                    mSreenShoting = false;
                                }
                            };
                        }
                        if (screenShotSimple != null && sreenShotRunnable != null) {
                            mMainHandler.postDelayed(sreenShotRunnable, 300);// 延迟0.3秒后截屏
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 初始化点击实体班级
     */
    private void initEntityClass() {
        if (flEntityClass != null) {
            flEntityClass.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    /*点击我的班级*/
                    EntityClassLog.clickMyClass(mContext);
                    LogToFile logToFile = new LogToFile(mContext, "EntityClassAction");
                    logToFile.d("实体班级点击");
                    // The action is looked up by context through ProxUtil; if none is registered
                    // the tap is only logged.
                    EntityClassAction entityClassAction = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (entityClassAction != null) {
                        logToFile.d("实体班级点击调用展示");
                        entityClassAction.showContentView();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

    }

    protected void noticeUIChange() {
        for (LiveUIStateListener liveUIStateListener : liveUIStateListeners) {
            liveUIStateListener.onViewChange(this);
        }
    }

    @Override
    public void addLiveUIStateListener(LiveUIStateListener liveUIStateListener) {
        if (!liveUIStateListeners.contains(liveUIStateListener)) {
            liveUIStateListeners.add(liveUIStateListener);
        }
    }

    @Override
    public void onShow() {
        // mShow and the listener are updated even when the base show is intercepted, so the play
        // time keeps refreshing while the bar is logically shown.
        if (!interceptBtmMediaCtrHide) {
            super.onShow();
        }
        mShow = true;
        updateShowPlayTime();
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(true);
        }
    }

    @Override
    public void onHide() {
        if (!interceptBtmMediaCtrHide) {
            super.onHide();
        }
        mShow = false;
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(false);
        }
    }

    /**
     * 拦截底部播放栏隐藏事件
     *
     * @param interceptHide true拦截，false不拦截
     */
    public void interceptHideBtmMediaCtr(boolean interceptHide) {
        interceptBtmMediaCtrHide = interceptHide;
    }

    private void initHandler() {
        mMainHandler = new Handler();
        // Each message reschedules itself one second later while the activity is alive, so a
        // single sendEmptyMessageDelayed keeps a one-second loop running. If activity is null or
        // finishing, the loop stops after this tick.
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (activity != null && !activity.isFinishing()) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                mPlayVideoTime += 1;

                if (mShow) {
                    updateShowPlayTime();
                }
            }
        };
    }

    /**
     * Called from the child thread, so the TextView writes are posted to the main handler. Nothing
     * is shown until timing has started and the bar is shown.
     */
    private void updateShowPlayTime() {
        if (mShow && mStartTiming) {
            if (tvPlayTime != null) {
                if (mMainHandler != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            long time;
                            // If the lesson had already started, mDelay is negative, so
                            // subtracting it adds the seconds already elapsed: mDelay -100 and 5
                            // ticks show "00:01:45". Otherwise counting starts from zero at the
                            // start time.
                            if (mDelay <= 0) {
                                time = mPlayVideoTime - mDelay;
                            } else {
                                time = mPlayVideoTime;
                            }

                            tvPlayTime.setText(stringForTime(time));
                            if (!TextUtils.isEmpty(mTotlaTimeStr)) {
                                tvTotalTime.setText(mTotlaTimeStr);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes the delayed start, the pending tick messages and any pending screenshot, then quits
     * the shared handler thread and resets the flags so timing can be set up again.
     */
    @Override
    public void onDestroy() {
        if (mChildHandler != null) {
            if (mInitDelayRunnable != null) {
                mChildHandler.removeCallbacks(mInitDelayRunnable);
            }
            mChildHandler.removeMessages(1);
        }
        if (mMainHandler != null) {
            if (sreenShotRunnable != null) {
                mMainHandler.removeCallbacks(sreenShotRunnable);
            }
        }
        LiveHandlerThread.quit();
        mShow = false;
        playTimeInited = false;
        if (videoSizeChange != null) {
            LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        }
    }

    @Override
    public void setOnShowListener(OnControlBottomListener listener) {
        mOnControlBottomListener = listener;
    }

    /**
     * 设置屏幕投影方式开启了
     *
     * @param type true:已开启系统投屏
     */
    @Override
    public void setScreenMediaProjectionType(boolean type) {
        // Kept in a field so a screenshot tool created later gets the value; an existing tool is
        // updated at once.
        isMediaProjectionType = type;
        if (screenShotSimple != null) {
            screenShotSimple.setMediaProjectionType(isMediaProjectionType);
        }
    }


    /**
     * 获取底部背景布局
     */
    public View getBgView() {
        return findViewById(R.id.live_business_big_mediactr_bottom_rl_bg);
    }
}
