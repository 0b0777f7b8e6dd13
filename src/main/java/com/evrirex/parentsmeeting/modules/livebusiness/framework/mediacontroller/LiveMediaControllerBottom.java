/*
 * Runs the bottom control bar of a live lesson: it shows the elapsed lesson time against the
 * total, offers a screenshot button and a class button, and switches its chat views by lesson
 * mode. setGetInfo supplies the lesson data once; that starts a one-second tick on the
 * LiveHandlerThread looper, which refreshes the play time through the main handler while the bar
 * is shown. onShow and onHide keep mShow current and report it to the listener. onDestroy removes
 * pending callbacks and quits the handler thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.module.videoplayer.media.LiveMediaController;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.signin.entityclass.EntityClassLog;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.CtrLiveBottomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BaseLiveMediaControllerBottom;

import java.util.HashMap;
import java.util.Map;

/**
 * mode starts as "in-training" and is replaced by the mode from setGetInfo or onModeChange;
 * initModeLayout reads it to choose which chat views are visible.
 */
public class LiveMediaControllerBottom extends BaseLiveMediaControllerBottom implements ILiveControlBottom {
    String TAG = "LiveMediaControllerBottom";
    String id_2 = "";
    private Activity activity;
    private View mView;
    private Handler mMainHandler;
    private Handler mChildHandler;
    private TextView tvPlayTime;
    private TextView tvTotalTime;
    private LiveGetInfo mGetInfo;
    private int skinType;
    private boolean mShow;
    private boolean mSreenShoting = false;
    private Runnable sreenShotRunnable;
    private ScreenShotSimple screenShotSimple;
    private PlayerService mVPlayer;
    private FrameLayout flScreenShot;
    private FrameLayout flEntityClass;
    private OnControlBottomListener mOnControlBottomListener;
    private View liveBusinessFlDanmu;
    private View liveBusinessTvSelectMsgType;
    private boolean isMediaProjectionType;
    String mode = "in-training";
    private long mEnterTime;
    private boolean mStartTiming;
    private long mDelay;
    private Runnable mInitDelayRunnable;
    private View rl_bg;

    /**
     * initModeLayout runs here with the starting mode, before any lesson data exists, so the chat
     * views get a visibility from the first moment.
     */
    public LiveMediaControllerBottom(Context context, LiveMediaController controller, LiveMediaController.MediaPlayerControl player) {
        super(context, controller, player);
        rl_bg = findViewById(R.id.live_business_big_mediactr_bottom_rl_bg);
        initHandler();
        initModeLayout();
    }

    /**
     * Only the first call has any effect, because a later call returns once mGetInfo is set. That
     * first call also triggers the timers in initData, so they are not started twice.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        if (mGetInfo != null) {
            return;
        }
        this.mGetInfo = getInfo;
        if (!mode.equals(mGetInfo.getMode())) {
            mode = mGetInfo.getMode();
            initModeLayout();
        }
        initData();
    }

    public void setPlayService(PlayerService vPlayer) {
        mVPlayer = vPlayer;
    }

    private void initHandler() {
        mMainHandler = new Handler();
        // Each message handled on the worker looper schedules the next one a second later, for as
        // long as the activity is alive. The result is a one-second tick that itself only posts UI
        // work to the main handler.
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (activity != null && !activity.isFinishing()) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                if (mShow) {
                    updateShowPlayTime();
                }
            }
        };
    }

    private void initData() {
        tvPlayTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv);
        tvTotalTime = (TextView) findViewById(R.id.live_business_media_bottom_time_tv_2);
        if (mGetInfo != null) {
            // The start and end times are treated as seconds, because stringForTime divides its
            // argument by 60 and 3600.
            tvTotalTime.setText(stringForTime((mGetInfo.geteTime() - mGetInfo.getsTime())));
            // mDelay is the number of seconds until the lesson starts, measured on the server
            // clock. If it is zero or negative the lesson has already begun and the tick starts a
            // second from now. Otherwise the tick waits, for example 30 s when start minus now is
            // 30.
            mDelay = mGetInfo.getsTime() - mGetInfo.getNowTime();
            mEnterTime = System.currentTimeMillis();
            if (mDelay <= 0) {
                if (mChildHandler != null) {
                    mChildHandler.sendEmptyMessageDelayed(1, 1000);
                }
                mStartTiming = true;
            } else if (mChildHandler != null) {
                mInitDelayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mStartTiming = true;
                        mChildHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                };
                // mInitDelayRunnable is kept in a field so that onDestroy can cancel a start that
                // has not yet fired.
                mChildHandler.postDelayed(mInitDelayRunnable, mDelay * 1000);
            }
        }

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
                    // mSreenShoting blocks a second capture while one is pending; it is cleared
                    // only after getScreenShortBitmap returns. The tracking call is made on both
                    // paths, so every click is still recorded.
                    if (mSreenShoting) {
                        BigLiveToast.showToast("正在截屏中", true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    mSreenShoting = true;
                    // The bar is hidden first, and the capture runs 300 ms later on the main
                    // handler, after the hide.
                    onHide();
                    if (screenShotSimple == null) {
                        // A single ScreenShotSimple is created on the first click and then reused.
                        // It is given the current projection flag; setScreenMediaProjectionType
                        // keeps the flag current after that.
                        screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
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
                        mMainHandler.postDelayed(sreenShotRunnable, 300);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void initEntityClass() {
        if (flEntityClass != null) {
            // The class button is hidden in "in-class" mode. This check uses only the mode present
            // when setGetInfo ran, and onModeChange does not re-evaluate it.
            if (TextUtils.equals(mGetInfo.getMode(), "in-class")) {
                flEntityClass.setVisibility(View.GONE);
            } else {
                flEntityClass.setVisibility(View.VISIBLE);
            }
            flEntityClass.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    EntityClassLog.clickMyClass(mContext);
                    LogToFile logToFile = new LogToFile(mContext, "EntityClassAction");
                    logToFile.d("实体班级点击");
                    EntityClassAction action = ProxUtil.getProxUtil().get(mContext, EntityClassAction.class);
                    if (action != null) {
                        logToFile.d("实体班级点击调用展示");
                        action.showContentView();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public View inflateLayout() {
        // mContext must be an Activity, because the skin and pattern are read from its launching
        // Intent.
        activity = (Activity) mContext;
        Intent intent = ((Activity) mContext).getIntent();
        skinType = intent.getIntExtra("skinType", 0);
        pattern = intent.getIntExtra("pattern", 0);
        id_2 = "layout_livemediacontroller_psbottom" + "";
        // The danmu layout takes priority over skinType. Only that layout holds the two chat
        // views, so with the other layouts initModeLayout leaves the views untouched.
        if (LiveVideoConfig.isRecordDanmu(pattern)) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_danmu_bottom, this);
            liveBusinessFlDanmu = mView.findViewById(R.id.live_business_fl_danmu);
            liveBusinessTvSelectMsgType = mView.findViewById(R.id.live_business_tv_select_msg_type);
        } else if (1 == skinType) {
            mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_ps_mediactr_bottom, this);
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.live_business_mediactr_bottom, this);
        }
        return mView;
    }

    /**
     * Does nothing if the mode is unchanged, which prevents a duplicate CtrLiveBottomEvent.
     */
    public void onModeChange(String mode) {
        if (!this.mode.equals(mode)) {
            this.mode = mode;
            initModeLayout();
        }
    }

    /**
     * In "in-class" mode the danmu container is shown and the message-type selector is hidden;
     * every other mode does the reverse. The event posted at the end lets subscribers re-read this
     * bar.
     */
    private void initModeLayout() {
        if (liveBusinessFlDanmu != null) {
            if ("in-class".equals(mode)) {
                liveBusinessFlDanmu.setVisibility(View.VISIBLE);
            } else {
                liveBusinessFlDanmu.setVisibility(View.GONE);
            }
        }
        if (liveBusinessTvSelectMsgType != null) {
            if ("in-class".equals(mode)) {
                liveBusinessTvSelectMsgType.setVisibility(View.GONE);
            } else {
                liveBusinessTvSelectMsgType.setVisibility(View.VISIBLE);
            }
        }
        LiveEventBus.getDefault(getContext()).post(new CtrLiveBottomEvent(this));
    }

    /**
     * 获取控制条背景区域
     */
    public View getCtrView() {
        if (mView != null) {
            return mView.findViewById(R.id.live_business_shape_mediactr_bg_rl);
        }
        return null;
    }

    /**
     * 隐藏控制条
     */
    @Override
    public void onHide() {
        // If the common-word panel is missing from the inflated layout, a debug event is recorded
        // with the layout marker in place of hiding the panel. A failure while recording is
        // reported as a caught exception and does not propagate.
        View view = findViewById(R.id.rl_livevideo_common_word);
        if (view != null) {
            view.setVisibility(View.GONE);
        } else {
            try {
                Map<String, String> logHashMap = new HashMap<String, String>();
                logHashMap.put("myid", "" + id_2);
                logHashMap.put("findid", "" + "rl_livevideo_common_wordps");
                UmsAgentManager.umsAgentDebug(mContext, TAG + "_onhide", logHashMap);
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
        super.onHide();
        // mShow is cleared after super.onHide, which stops the tick from refreshing the time while
        // the bar is hidden.
        mShow = false;
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(false);
        }
    }

    @Override
    protected void findViewItems() {

    }

    @Override
    protected View getClickEventInterceptor() {
        return findViewById(R.id.live_business_big_mediactr_bottom_tv_bg);
    }

    /**
     * 显示控制条
     */
    @Override
    public void onShow() {
        super.onShow();
        mShow = true;
        // The time is refreshed at once, so the bar does not show a stale value until the next
        // tick.
        updateShowPlayTime();
        if (mOnControlBottomListener != null) {
            mOnControlBottomListener.onShow(true);
        }
    }

    private void updateShowPlayTime() {
        // Nothing is shown until the lesson has started and the bar is visible.
        if (mShow && mStartTiming) {
            if (tvPlayTime != null && mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Elapsed seconds since setGetInfo, less the wait until the start. For
                        // example, with mDelay 10 and 70 s elapsed the result is 60, shown as
                        // "00:01:00". Values below zero are clamped to 0.
                        long currentPlayTime = (System.currentTimeMillis() - mEnterTime) / 1000 - mDelay;
                        if (currentPlayTime < 0) {
                            currentPlayTime = 0;
                        }
                        tvPlayTime.setText(stringForTime(currentPlayTime));
                    }
                });
            }
        }
    }

    public View getBgView() {
        return rl_bg;
    }

    /**
     * The argument is total seconds, not milliseconds. For example, 3725 gives "01:02:05". Hours
     * are not wrapped, so 90000 gives "25:00:00".
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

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
        // Quits the LiveHandlerThread looper after its pending tick messages have been removed.
        LiveHandlerThread.quit();
        mShow = false;
    }

    @Override
    public void setOnShowListener(OnControlBottomListener listener) {
        mOnControlBottomListener = listener;
    }

    @Override
    public void setScreenMediaProjectionType(boolean mediaProjectionType) {
        isMediaProjectionType = mediaProjectionType;
        if (screenShotSimple != null) {
            screenShotSimple.setMediaProjectionType(mediaProjectionType);
        }
    }
}
