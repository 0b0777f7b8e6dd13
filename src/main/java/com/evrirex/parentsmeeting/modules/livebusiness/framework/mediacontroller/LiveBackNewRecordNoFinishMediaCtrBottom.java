/*
 * Bottom control bar for playing back a recording whose lesson is not finished, with mark and
 * screenshot buttons plus a reward container exposed to callers. The constructor stores the live
 * info, controller, player and toolbar layout, then inflates the layout and wires the listeners. A
 * screenshot click sets a busy flag, asks the toolbar layout to hide, and builds the screenshot
 * helper and its runnable on first use. It then posts the capture 300 ms later, and the runnable
 * clears the flag. The mark button only reports the click to analytics.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

/**
 * 直播回放底部控制层
 */

public class LiveBackNewRecordNoFinishMediaCtrBottom extends FrameLayout {

    //标记不认识、截屏容器
    FrameLayout flMark, flScreenShot;
    //标记不认识、截屏提醒容器
    LinearLayout llMarkTip;
    //时间条
    TextView tvTime;

    private FrameLayout flLiveBusinessReward;

    private PlayBackTooBarLayout mPlayBackTooBarLayout;

    /**
     * Set on a screenshot click and cleared only when the delayed runnable runs, so clicks in
     * between get a warning toast.
     */
    private boolean mSreenShoting = false;

    /**
     * Supplied later through setPlayService; whatever it holds at the first screenshot click is
     * what the helper receives.
     */
    PlayerService playerService;
    Context mContext;
    private LiveGetInfo mGetInfo;
    private IPlayBackMediaCtr controller;
    private ScreenShotSimple screenShotSimple;
    private Runnable sreenShotRunnable;
    private BackMediaPlayerControl player;

    public LiveBackNewRecordNoFinishMediaCtrBottom(Context context, LiveGetInfo getInfo, IPlayBackMediaCtr controller, BackMediaPlayerControl player, PlayBackTooBarLayout playBackTooBarLayout) {
        super(context);
        this.mContext = context;
        this.mGetInfo = getInfo;
        this.controller = controller;
        this.player = player;
        this.mPlayBackTooBarLayout = playBackTooBarLayout;
        // Views must exist before listeners are attached, so initView runs first.
        initView();
        initListener();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.live_business_new_record_no_finish_mediactr_bottom, this);
        flMark = view.findViewById(R.id.live_business_new_record_fl_mark_container);
        flScreenShot = view.findViewById(R.id.live_business_new_record_fl_screen_shot_container);
        llMarkTip = view.findViewById(R.id.live_business_new_record_media_bottom_mark_screenshot_container);
        flLiveBusinessReward = view.findViewById(R.id.fl_live_business_reward);
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // 标记不认识
        flMark.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // 截屏
        flScreenShot.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mSreenShoting) {
                    BigLiveToast.showToast("正在截屏中", true);
                    // Tracked here as well, because the early return skips the tracking call at
                    // the end.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mSreenShoting = true;
                onHide();
                if (screenShotSimple == null) {
                    // Built with playerService as it is at this click; setting a player afterwards
                    // does not update this helper.
                    screenShotSimple = new ScreenShotSimple(mContext, playerService, mGetInfo);
                }
                if (sreenShotRunnable == null) {
                    // Created once and reused, so every later capture posts this same runnable.
                    sreenShotRunnable = new Runnable() {
                        @Override
                        public void run() {
                            screenShotSimple.getScreenShortBitmap();
                            mSreenShoting = false;
                        }
                    };
                }
                if (screenShotSimple != null && sreenShotRunnable != null) {
                    // The capture runs 300 ms after the hide request, on the main handler.
                    LiveMainHandler.postDelayed(sreenShotRunnable, 300);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Forwards to the toolbar layout if one was given; the screenshot click calls it before
     * scheduling a capture.
     */
    public void onHide() {
        if (mPlayBackTooBarLayout != null) {
            mPlayBackTooBarLayout.onHide();
        }
    }

    public void setPlayService(PlayerService vPlayer) {
        this.playerService = vPlayer;
    }

    /**
     * Returns the reward container found in initView during construction, for callers to fill.
     */
    public FrameLayout getFlLiveBusinessReward() {
        return flLiveBusinessReward;
    }
}
