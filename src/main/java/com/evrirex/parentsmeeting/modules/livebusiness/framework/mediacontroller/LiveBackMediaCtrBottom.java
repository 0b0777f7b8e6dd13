/*
 * Builds and runs the bottom control bar of a live-class playback screen, extending
 * MediaControllerBottom2. inflateLayout reads the hosting Activity's intent extras to pick a
 * layout and message type. findViewItems, setSpeedInfo and setVideoTeacherChange then wire the
 * pause button, seek-bar touch forwarding, the speed popup and the video-source popup. The
 * inherited videoTeacher code is the shared state most methods branch on: the source popup writes
 * it, and setVideoTeacherStaus turns it into labels, mark, gold visibility and a speed reset.
 * Seeking is gated by FinishCourseMgr's lock, which online pushes count down; onDestroy must be
 * called to drop that listener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoLivePlayBackEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.IPlayBackMediaCtr;
import com.evrirex.parentsmeeting.module.videoplayer.media.MediaControllerBottom2;
import com.evrirex.parentsmeeting.module.videoplayer.media.PlayerService;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.backmsg.LiveBackMsgType;
import com.evrirex.parentsmeeting.modules.livebusiness.common.StaticVariable;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.MediaCtrEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.log.LiveRoomLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.UserOnLineListenerMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.widget.NoTouchSeekBar;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveEventBus;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回放底部控制条
 */
public class LiveBackMediaCtrBottom extends MediaControllerBottom2 {

    private TextView tvMark;
    private TextView tvOnlyTeacherOrAll;
    private TextView tvSpeed;
    private ListView lvSpeed;
    private ListView lvVideoChange;
    private ImageView ivForwardSign;
    private ImageView ivNextSign;
    private ImageView ivMarkList;
    private ImageView ivMark;
    private ImageView ivCatScreen;
    /**
     * True when the intent's "islocal" extra is set; setLocalView then hides the mark and
     * video-source controls.
     */
    private boolean islocal;
    /** 标识是否为小学的 */
    private int mSkinType;
    /**
     * Pattern code from the intent (default 1); decides half-body, vertical, 1v6 and record
     * handling throughout.
     */
    private int pattern;
    /**
     * Re-read from the intent in inflateLayout (default true); picks the before-class tutoring
     * label over the generic tutoring label for the secondary source.
     */
    private boolean isBigLive;

    private PlayerService mVPlayer;

    /**
     * Last speed applied through the popup; compared with the clicked item so that re-selecting
     * the same speed does not call the player again.
     */
    private float currentSpeed;
    private PopupWindow mSppedPopWindow;
    private PopupWindow mVideoChangeWindow;
    private CommonAdapter mSpeedListAdapter;
    private CommonAdapter mVideoChangeAdapter;
    /**
     * Label of the source now playing; kept equal to one of the videoModels strings so that the
     * popup can skip a re-selection and the adapter can mark it.
     */
    private String currentVideoModel;

    private ScreenShotSimple screenShotSimple;
    /**
     * Busy flag for the screenshot button; while set, taps only show a toast.
     */
    private boolean mSreenShoting = false;

    /**
     * seekbar旁的showpop的x，y轴
     */
    int mPopWinOffX;
    int mPopWinOffY;

    /**
     * seekbar旁的showpop的x，y轴
     */
    int mVideoChangeOffX;
    int mVideoChangeOffY;
    private TextView videoTimecurrent;
    private RelativeLayout rlSeekBarLayout;
    private LiveGetInfo mGetInfo;
    /**
     * Together with isMarkShow and normal controls, this must be true before the forward and next
     * mark arrows are shown.
     */
    protected Boolean isSwitchMarks;
    /**
     * Last value passed to updatePausePlay; it is only used to log the state at the moment the
     * pause button is clicked.
     */
    private boolean isPlaying;
    /**
     * Ensures the "resource too short" warning in setProgress is sent at most once per instance.
     */
    private boolean hasReport;
    private PlayBackTooBarLayout mPlayBackTooBarLayout;
    private RelativeLayout rlGoldContainer;
    private TextView mTvMediaGold;
    private RelativeLayout rlKeyPoints;
    private RelativeLayout rlKeytip;
    /**
     * Set in inflateLayout for the record, primary and normal layouts only; otherwise it stays
     * NONE from the constructor.
     */
    private LiveBackMsgType backMsgType;
    /**
     * Created once and reused for every capture, so removeCallbacks in onDetachedFromWindow can
     * cancel the one pending post.
     */
    private Runnable sreenShotRunnable;
    /**
     * Debug/log proxy looked up lazily and cached; it is shared by the pause, speed and
     * source-switch logging, and a failed lookup is retried on the next use.
     */
    private LiveAndBackDebug contextLiveAndBackDebug;

    /**
     * Pushes the lesson's remaining time into FinishCourseMgr and subscribes to online pushes, but
     * only while the seek bar is locked, so the lock can count down. setCanSeek then applies the
     * current lock state. backMsgType keeps any value already set and otherwise falls back to
     * NONE. A NullPointerException from a missing getInfo is caught and printed, which skips the
     * rest of the seek setup.
     */
    public LiveBackMediaCtrBottom(Context context, LiveGetInfo getInfo, IPlayBackMediaCtr controller, BackMediaPlayerControl player, PlayBackTooBarLayout playBackTooBarLayout, boolean isBigLive) {
        super(context, controller, player, isBigLive);
        mGetInfo = getInfo;
        isSwitchMarks = false;
        mPlayBackTooBarLayout = playBackTooBarLayout;
        if (backMsgType == null) {
            backMsgType = LiveBackMsgType.NONE;
        }
        try {
            FinishCourseMgr.setLeft(mGetInfo.getLeftTime());
            if (FinishCourseMgr.isLockSeekBar()) {
                UserOnLineListenerMgr.getInstance().addListener(userOnLineListener);
            }
            setCanSeek(!FinishCourseMgr.isLockSeekBar());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * On every playback online push while locked, subtracts 60 from the stored left time. For
     * example, 150 becomes 90, then 30, then is clamped to 0 on the third push. Only when zero is
     * reached is setCanSeek re-applied, using whatever FinishCourseMgr then reports. Pushes
     * arriving after the lock is gone return at once.
     */
    private UserOnLineListenerMgr.OnUserOnLineListener userOnLineListener = new UserOnLineListenerMgr.OnUserOnLineListener() {
        @Override
        public void onPlayBackSendUserOnline(String mStuId, int onlineNum) {
            super.onPlayBackSendUserOnline(mStuId, onlineNum);
            if (!FinishCourseMgr.isLockSeekBar()) {
                return;
            }
            long left = FinishCourseMgr.getLeft();
            XesLog.it("FinishCourseMgr", "push成功的回调，leftTime=" + left);
            long l = left - 60;
            if (l > 0) {
                FinishCourseMgr.setLeft(l);
            } else {
                FinishCourseMgr.setLeft(0);
                setCanSeek(!FinishCourseMgr.isLockSeekBar());
            }
        }
    };

    @Override
    protected View inflateLayout() {
        Intent intent = ((Activity) mContext).getIntent();
        islocal = intent.getBooleanExtra("islocal", false);
        mSkinType = intent.getIntExtra("skinType", 0);
        pattern = intent.getIntExtra("pattern", 1);
        isBigLive = intent.getBooleanExtra("isBigLive", true);
        View convertView;
        if (isHalfBody()) {
            if (LiveVideoConfig.isRecord(pattern)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_record_halfbody_mediactr_bottom, this);
            } else if (LiveVideoConfig.isRecordDanmu(pattern)) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_halfbody_danmu_mediactr_bottom, this);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_halfbody_mediactr_bottom, this);
            }
        } else if (isVerticalLive()) {
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_vertical_live_hor_mediactr_bottom, this);
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_vertical_live_mediactr_bottom, this);
            }
        } else if (is1v6()) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_1v6_ps_mediactr_bottom, this);
        } else if (LiveVideoConfig.isRecord(pattern)) {
            backMsgType = LiveBackMsgType.RECORD;
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_record_mediactr_bottom, this);
        } else {
            if (isPrimarySchool()) {
                backMsgType = LiveBackMsgType.PRIMARY;
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_ps_mediactr_bottom, this);
            } else {
                backMsgType = LiveBackMsgType.NORMAL;
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.live_business_playback_mediactr_bottom, this);
            }
        }
        tvMark = findViewById(R.id.tv_video_mediacontroller_controls_view_mark);
        ivForwardSign = findViewById(R.id.iv_forward_sign);
        ivNextSign = findViewById(R.id.iv_next_sign);
        ivMarkList = findViewById(R.id.iv_liveback_halfbody_mark_list);
        ivMark = findViewById(R.id.iv_liveback_halfbody_mark);
        ivCatScreen = findViewById(R.id.iv_liveback_halfbody_cat_screen);

        mTvMediaGold = findViewById(R.id.live_business_tv_media_glod);
        rlGoldContainer = findViewById(R.id.live_business_rl_glod_container);
        tvOnlyTeacherOrAll = findViewById(R.id.tv_video_mediacontroller_controls_onlyteacher_or_all);
        tvSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        rlSeekBarLayout = findViewById(R.id.rl_seek_bar_layout);
        videoTimecurrent = findViewById(R.id.tv_video_timecurrent);
        // Seeds the gold count from the achievement proxy when it exists and has a state; later
        // values arrive through onEvent.
        IAchievementAction action = ProxUtil.getProxUtil().get(mContext, IAchievementAction.class);
        if (action != null) {
            if (action.getAchieveState() != null) {
                setGold(action.getAchieveState().getGold());
            }
        }
        // setLocalView runs before setNotNormalView, so when the normal controls are off, the
        // forced visibilities of setNotNormalView override the local ones for the views both
        // touch.
        setLocalView(islocal);
        setNotNormalView(!isShowNormalBottomCtr);
        doScreenShot();
        return convertView;
    }

    /**
     * Writes the number as plain text; does nothing when the chosen layout has no gold text view.
     */
    private void setGold(int gold) {
        if (mTvMediaGold != null) {
            mTvMediaGold.setText(gold + "");
        }
    }

    /**
     * Runs on the thread that posts the AchievementEntity, and only between the register in
     * onAttachedToWindow and the unregister in onDetachedFromWindow.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(AchievementEntity entity) {
        setGold(entity.getGold());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBusUtil.register(this);
    }

    /**
     * The player service is passed to ScreenShotSimple when the first screenshot is taken, so it
     * should be set before then; a later call does not reach an already built ScreenShotSimple.
     */
    public void setmVPlayer(PlayerService vPlayer) {
        mVPlayer = vPlayer;
    }

    /**
     * 设置控制器父view是否可以点击
     */
    public void setClickDelegateClickable(boolean isClickable) {
        findViewById(R.id.video_mediacontroller_click_delegate).setClickable(isClickable);
    }

    /**
     * @return 是否是小学
     */
    private boolean isPrimarySchool() {
        // Skin type 1 from the intent marks primary school; the default 0 does not.
        return mSkinType == 1;
    }

    /**
     * 是否是半身直播
     */
    private boolean isHalfBody() {
        return LiveGetInfo.isHalfBodyLive(pattern);
    }

    /**
     * 是否是竖屏直播
     */
    private boolean isVerticalLive() {
        // Only pattern 50 selects the vertical-live layouts and icons and hides the speed button.
        return 50 == pattern;
    }

    /**
     * 是否是1v6
     */
    private boolean is1v6() {
        return LiveVideoConfig.is1v6(pattern);
    }

    public LiveBackMsgType getBackMsgType() {
        return backMsgType;
    }

    public int getPattern() {
        return pattern;
    }

    public PlayBackTooBarLayout getPlayBackTooBarLayout() {
        return mPlayBackTooBarLayout;
    }

    /**
     * 直播回放截屏设置
     */
    private void doScreenShot() {
        if (ivCatScreen != null) {
            ivCatScreen.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Taps during a pending capture only toast and are tracked, so at most one
                    // capture is queued at a time.
                    if (mSreenShoting) {
                        BigLiveToast.showToast("正在截屏中", true);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    // The flag is cleared by the delayed runnable, or at detach, which removes it.
                    // The toolbar is hidden before the capture is scheduled 300 ms later.
                    mSreenShoting = true;
                    if (mPlayBackTooBarLayout != null) {
                        mPlayBackTooBarLayout.onHide();
                    }
                    // Built once, with the player service and get info current at the first tap.
                    if (screenShotSimple == null) {
                        screenShotSimple = new ScreenShotSimple(mContext, mVPlayer, mGetInfo);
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
                        // Posting on ivCatScreen ties the runnable to that view's queue, which is
                        // what lets onDetachedFromWindow cancel it.
                        ivCatScreen.postDelayed(sreenShotRunnable, 300);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (ivCatScreen != null && sreenShotRunnable != null) {
            ivCatScreen.removeCallbacks(sreenShotRunnable);
            mSreenShoting = false;
        }
        EventBusUtil.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void findViewItems() {
        super.findViewItems();

        if (!isShowNormalBottomCtr) {
            mPauseButton.setVisibility(View.GONE);
        }
        mPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The button always calls controller.pause(); the log records isPlaying as last
                // set by updatePausePlay, which is the state before this click.
                controller.pause();
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.playBtnClick(contextLiveAndBackDebug, isPlaying, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // For half-body layouts, the seek listener is removed and mHalfBodySeekListener is
        // attached 1000 ms later; during that second, progress changes reach no listener from this
        // class.
        if (isHalfBody()) {
            mProgress.setOnSeekBarChangeListener(null);
            mProgress.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgress.setOnSeekBarChangeListener(mHalfBodySeekListener);
                }
            }, 1000);
        }

        ((View) mProgress.getParent()).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While locked, every touch near the bar is consumed and only shows the lock
                // toast, so the seek bar never sees it.
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    return true;
                }
                //将进度条附近的触摸事件转发给进度条
                Rect seekBarRect = new Rect();
                mProgress.getHitRect(seekBarRect);
                // Only touches within 10 dp above or below the seek bar's hit rectangle are
                // forwarded; anything farther returns false and falls through.
                if (event.getY() < (seekBarRect.top - XesDensityUtils.dp2px(10)) || event.getY() > (seekBarRect.bottom + XesDensityUtils.dp2px(10))) {
                    return false;
                }
                // The forwarded event is moved to the bar's vertical centre, with x made relative
                // to its left edge and clamped. With left 40 and width 600, a touch at x 20
                // becomes 0 and one at x 700 becomes 600.
                float y = seekBarRect.top + seekBarRect.height() / 2;
                float x = event.getX() - seekBarRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekBarRect.width()) {
                    x = seekBarRect.width();
                }
                MotionEvent event2 = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                return mProgress.onTouchEvent(event2);
            }
        });
    }

    /**
     * Not tied to detach: the owner must call it to reset FinishCourseMgr and stop receiving
     * online pushes.
     */
    public void onDestroy() {
        FinishCourseMgr.onDestroy();
        UserOnLineListenerMgr.getInstance().removeListener(userOnLineListener);
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (isPlaying) {
            if (isHalfBody()) {
                mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
            } else if (isVerticalLive()) {
                mPauseButton.setImageResource(R.drawable.live_business_vertical_live_icon_mediactr_play);
            } else {
                if (isPrimarySchool()) {
                    mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
                } else {
                    mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
                }
            }
        } else {
            if (isHalfBody()) {
                mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
            } else if (isVerticalLive()) {
                mPauseButton.setImageResource(R.drawable.live_business_vertical_live_icon_mediactr_pause);
            } else {
                if (isPrimarySchool()) {
                    mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
                } else {
                    mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
                }
            }
        }
    }

    /**
     * 设置倍速信息
     */
    @Override
    protected void setSpeedInfo() {
        if (tvSpeed == null) {
            tvSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        }
        if (!isShowNormalBottomCtr) {
            tvSpeed.setVisibility(View.GONE);
        }
        currentSpeed = mPlayer.getSpeed();
        tvSpeed.setText("倍速");
        tvSpeed.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                controller.show();
                if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
                    mVideoChangeWindow.dismiss();
                }
                if (mSppedPopWindow == null) {
                    initSpeedPopWindow();
                }
                if (mSppedPopWindow.isShowing()) {
                    mSppedPopWindow.dismiss();
                } else {
                    showSpeedSelect();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void setVideoTeacherChange() {
        if (tvVideoChange != null) {
            tvVideoChange.setText("主讲回放");
            setVideoTeacherStaus();
            tvVideoChange.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (4 == videoTeacher) {
                        XesToastUtils.showToast(mContext, "请下载主讲老师视频");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    if (3 == videoTeacher) {
                        XesToastUtils.showToast(mContext, "请下载辅导老师视频");
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    controller.show();
                    if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
                        mSppedPopWindow.dismiss();
                    }
                    if (mVideoChangeWindow == null) {
                        initVideoChangePopWindow();
                    }
                    if (mVideoChangeWindow.isShowing()) {
                        mVideoChangeWindow.dismiss();
                    } else {
                        showVideoChangeSelect();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * 显示倍速选择弹窗
     */
    private void showSpeedSelect() {
        int[] xy = new int[2];
        tvSpeed.getLocationInWindow(xy);
        int x = xy[0] - (mSppedPopWindow.getContentView().getMeasuredWidth() - tvSpeed.getMeasuredWidth()) / 2 - (mSppedPopWindow.getContentView().getMeasuredWidth() / 3);
        int y = xy[1] - mSppedPopWindow.getContentView().getMeasuredHeight();
        mPopWinOffX = x;
        mPopWinOffY = y - XesDensityUtils.dp2px(6);
        mSppedPopWindow.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
    }

    /**
     * Centres the popup over the source button, 2 dp to the right, with its bottom 6 dp above the
     * button; the size comes from the measure in initVideoChangePopWindow.
     */
    private void showVideoChangeSelect() {
        int[] xy = new int[2];
        tvVideoChange.getLocationInWindow(xy);
        int x = xy[0] - (mVideoChangeWindow.getContentView().getMeasuredWidth() - tvVideoChange.getMeasuredWidth()) / 2;
        int y = xy[1] - mVideoChangeWindow.getContentView().getMeasuredHeight();
        mVideoChangeOffX = x + XesDensityUtils.dp2px(2);
        mVideoChangeOffY = y - XesDensityUtils.dp2px(6);
        mVideoChangeWindow.showAtLocation(tvVideoChange, Gravity.NO_GRAVITY, mVideoChangeOffX, mVideoChangeOffY);
    }

    /**
     * The 2x entry is added first and only when canDoubleSpeed holds, which shifts every later
     * index by one. resetSpeed depends on this order. The popup is focusable and closes on outside
     * touches.
     */
    private void initSpeedPopWindow() {
        final ArrayList<Float> speeds = new ArrayList<Float>();
        if (canDoubleSpeed()) {
            speeds.add(2f);
        }
        speeds.add(1.5f);
        speeds.add(1.25f);
        speeds.add(1f);
        speeds.add(0.8f);
        int popId = R.layout.live_business_ps_playspeed_popwindow_layout;
        if (isHalfBody()) {
            popId = R.layout.live_business_liveback_halfbody_playspeed_popwindow_layout;
        }
        View popview = View.inflate(getContext(), popId, null);
        mSppedPopWindow = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置背景
        mSppedPopWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置点击popupwindow外屏幕其它地方消失
        mSppedPopWindow.setOutsideTouchable(true);
        lvSpeed = popview.findViewById(R.id.live_business_lv_playspeed);
        int itemType = 1;
        if (!isPrimarySchool()) {
            itemType = 2;
        }
        final int speedItemUiType = itemType;
        mSpeedListAdapter = new CommonAdapter<Float>(speeds) {
            @Override
            public AdapterItemInterface<Float> getItemView(Object type) {
                PlaySpeedItem playSpeedItem = new PlaySpeedItem(getContext(), this, speedItemUiType);
                if (isHalfBody()) {
                    playSpeedItem.setPattern(pattern);
                }
                return playSpeedItem;
            }
        };
        lvSpeed.setAdapter(mSpeedListAdapter);

        // The adapter is tagged with the current speed so its items can tell which entry is
        // active; the tag is updated after each change.
        mSpeedListAdapter.setmTagObject(currentSpeed);
        lvSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Float speed = speeds.get(position);
                mSppedPopWindow.dismiss();
                tvSpeed.setText(speed + "×");
                if (contextLiveAndBackDebug == null) {
                    contextLiveAndBackDebug = ProxUtil.getProxUtil().get(getContext(), LiveAndBackDebug.class);
                }
                if (contextLiveAndBackDebug != null) {
                    LiveRoomLog.speed(contextLiveAndBackDebug, speed + "x");
                }
                // Re-selecting the active speed only updates the label and log and clears
                // autoResetSpeed; the player is not called and no toast or speed event is sent.
                if (speed == currentSpeed) {
                    autoResetSpeed = false;
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                mPlayer.setSpeed(speed);
                currentSpeed = speed;
                mSpeedListAdapter.setmTagObject(currentSpeed);
                // The toast is skipped when the click was simulated by resetSpeed, so automatic
                // resets are silent.
                if (!autoResetSpeed) {
                    BigLiveToast.showToast("已调整为" + speed + "倍速播放", isPrimarySchool());
                }
                autoResetSpeed = false;
                // Each real speed change sends a debug event with a fresh UUID plus the values
                // stored under the two ThreadMap keys for initialisation state and stream id.
                String uuid = UUID.randomUUID() + "";
                Map<String, String> setSpeedmap = new HashMap<String, String>();
                setSpeedmap.put("logtype", "usersetspeed");
                setSpeedmap.put("speed", "" + speed);
                setSpeedmap.put("uuid", "" + uuid);
                setSpeedmap.put("mInitialized", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_init"));
                setSpeedmap.put("streamId", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_streamid"));
                UmsAgentManager.umsAgentDebug(getContext(), LogConfig.PLAY_SET_SPEED, setSpeedmap);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Measuring with zero (unspecified) specs gives the content view the measured width and
        // height that showSpeedSelect positions with.
        popview.measure(0, 0);
    }

    /**
     * Set by resetSpeed just before its simulated click; the click handler clears it on both the
     * same-speed and changed-speed paths.
     */
    private boolean autoResetSpeed = false;

    /**
     * Selects the 1x entry by index, and only for half-body layouts whose speed popup has already
     * been built. Without 2x the list is 1.5, 1.25, 1, 0.8, so index 2 is 1x; with 2x in front,
     * index 3 is 1x.
     */
    private void resetSpeed() {
        if (isHalfBody()) {
            if (lvSpeed != null) {
                autoResetSpeed = true;
                int position = 2;
                if (canDoubleSpeed()) {
                    position = 3;
                }
                lvSpeed.performItemClick(lvSpeed.getChildAt(position), position, lvSpeed.getItemIdAtPosition(position));
            }
        }
    }

    /**
     * True for grade 0 or any grade XesGradeUtils reports as senior; false when there is no get
     * info.
     */
    private boolean canDoubleSpeed() {
        if (mGetInfo != null && (mGetInfo.getGrade() == 0 || XesGradeUtils.isSenior(mGetInfo.getGrade()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Source labels in popup order. setVideoModelList only appends and nothing here clears it, and
     * the source adapter reads this same list.
     */
    final ArrayList<String> videoModels = new ArrayList<>();

    /**
     * Adds the main-lecture label, then the before-class or generic tutoring label depending on
     * isBigLive, then the after-class label, each only if its file id is non-empty. The labels
     * must match the strings compared in the popup handler.
     */
    protected void setVideoModelList(VideoLivePlayBackEntity videoLivePlayBackEntity) {
        if (!TextUtils.isEmpty(videoLivePlayBackEntity.getFileId())) {
            videoModels.add("主讲回放");
        }
        if (!TextUtils.isEmpty(videoLivePlayBackEntity.getBeforeClassFileId())) {
            if (isBigLive) {
                videoModels.add("课前辅导");
            } else {
                videoModels.add("辅导回放");
            }
        }
        if (!TextUtils.isEmpty(videoLivePlayBackEntity.getAfterClassFileId())) {
            videoModels.add("课后辅导");
        }
    }

    /**
     * Only ever hides the source button, when fewer than two sources were registered; it never
     * makes it visible again.
     */
    private void setTvVideoChangeVisibility() {
        if (null != tvVideoChange && null != videoModels && videoModels.size() < 2) {
            tvVideoChange.setVisibility(View.GONE);
        }
    }

    protected void setBottomBarVideoMark(Boolean isMarkShow) {
        this.isMarkShow = isMarkShow;
    }

    /**
     * Codes 3 and 1 show the switch area and show the mark according to isMarkShow; every other
     * code hides both. The new flag feeds the arrow check in setViewVisiadle.
     */
    protected void setBottomSwitchMarks(boolean istrue) {
        isSwitchMarks = istrue;
        if ((3 == videoTeacher) || (1 == videoTeacher)) {
            setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
        } else {
            setViewVisiadle(View.GONE, View.GONE);
        }
    }

    /**
     * Built the same way as the speed popup, but over the shared videoModels list and tagged with
     * currentVideoModel; the popup is focusable and closes on outside touches.
     */
    private void initVideoChangePopWindow() {
        int popId = R.layout.live_business_ps_zhujianghuifang_popwindow_layout;
        if (isHalfBody()) {
            popId = R.layout.live_business_liveback_halfbody_zhujianghuifang_popwindow_layout;
        }
        View popview = View.inflate(getContext(), popId, null);
        mVideoChangeWindow = new PopupWindow(popview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 设置背景
        mVideoChangeWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // 设置点击popupwindow外屏幕其它地方消失
        mVideoChangeWindow.setOutsideTouchable(true);
        lvVideoChange = popview.findViewById(R.id.live_business_lv_videochange);
        int itemType = 1;
        if (!isPrimarySchool()) {
            itemType = 2;
        }
        final int speedItemUiType = itemType;
        mVideoChangeAdapter = new CommonAdapter<String>(videoModels) {
            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                VideoModelItem videoModelItem = new VideoModelItem(getContext(), this, speedItemUiType);
                if (isHalfBody()) {
                    videoModelItem.setPattern(pattern);
                }
                return videoModelItem;
            }
        };
        lvVideoChange.setAdapter(mVideoChangeAdapter);

        mVideoChangeAdapter.setmTagObject(currentVideoModel);
        lvVideoChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String videoModel = videoModels.get(position);
                mVideoChangeWindow.dismiss();
                // Picking the source already playing only closes the popup; no player call, log or
                // label change follows.
                if (TextUtils.equals(videoModel, currentVideoModel)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                int status = 0;//默认
                // Maps label to code and log status: main lecture gives 1 and status 1,
                // before-class or generic tutoring gives 5 and status 0, after-class gives 6 and
                // status 2. Each branch refreshes the bar and reports event 1001 to the player. An
                // unknown label keeps videoTeacher and logs status 0.
                if (TextUtils.equals(videoModel, "主讲回放")) {
                    videoTeacher = 1;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                    status = 1;
                } else if (TextUtils.equals(videoModel, "课前辅导")) {
                    status = 0;
                    videoTeacher = 5;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                } else if (TextUtils.equals(videoModel, "课后辅导")) {
                    status = 2;
                    videoTeacher = 6;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                } else if (TextUtils.equals(videoModel, "辅导回放")) {
                    status = 0;
                    videoTeacher = 5;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                }
                uploadSwitchPlayback(status);

                tvVideoChange.setText(videoModel);
                currentVideoModel = videoModel;
                mVideoChangeAdapter.setmTagObject(currentVideoModel);

                // Only code 1 sets playback mode "1", and every other code clears it; the seek
                // lock is then re-read from FinishCourseMgr for the new mode.
                FinishCourseMgr.setPlaybackVideoMode(videoTeacher == 1 ? "1" : "");
                setCanSeek(!FinishCourseMgr.isLockSeekBar());
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        popview.measure(0, 0);
    }

    private void uploadSwitchPlayback(int status) {
        if (contextLiveAndBackDebug == null) {
            contextLiveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        }
        if (contextLiveAndBackDebug != null) {
            LiveRoomLog.switchPlayback(contextLiveAndBackDebug, status);
        }

    }

    /**
     * 根据videoTeacher更新底部条目状态
     */
    @Override
    protected void setVideoTeacherStaus() {
        if (tvVideoChange != null) {
            if (videoTeacher == 0) {
                tvVideoChange.setVisibility(View.GONE);
                setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
            } else if (3 == videoTeacher) {
                resetSpeed();
                tvVideoChange.setVisibility(View.VISIBLE);
                tvVideoChange.setText("主讲回放");
                tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
                tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
                setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
            } else if (4 == videoTeacher) {
                resetSpeed();
                tvVideoChange.setVisibility(View.VISIBLE);
                tvVideoChange.setText("辅导回放");
                tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
                tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
                setViewVisiadle(View.GONE, View.GONE);
            } else {
                tvVideoChange.setVisibility(View.VISIBLE);
                if (1 == videoTeacher) {
                    // 1为主讲教师
                    resetSpeed();
                    tvVideoChange.setText("主讲回放");
                    currentVideoModel = "主讲回放";
                    setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
                } else if (5 == videoTeacher) {
                    // 5为辅导教师
                    resetSpeed();
                    if (isBigLive) {
                        tvVideoChange.setText("课前辅导");
                        currentVideoModel = "课前辅导";
                    } else {
                        tvVideoChange.setText("辅导回放");
                        currentVideoModel = "辅导回放";
                    }
                    setViewVisiadle(View.GONE, View.GONE);
                } else if (6 == videoTeacher) {
                    // 6为辅导老师
                    resetSpeed();
                    tvVideoChange.setText("课后辅导");
                    currentVideoModel = "课后辅导";
                    setViewVisiadle(View.GONE, View.GONE);
                }
                setTvVideoChangeVisibility();
            }
        } else if (LiveVideoConfig.isRecord(pattern)) {
            setViewVisiadle(isMarkShow ? View.VISIBLE : View.GONE, View.VISIBLE);
        }
        if (rlGoldContainer != null) {
            if ((videoTeacher == 1) || (videoTeacher == 3)) {
                rlGoldContainer.setVisibility(View.VISIBLE);
            } else {
                rlGoldContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置底部条目显示状态
     */
    public void setViewVisiadle(int markVisiable, int switchVisiable) {
        if (tvMark != null) {
            tvMark.setVisibility(markVisiable);
        }

        int signVisiable = View.GONE;
        if (markVisiable != View.GONE && isMarkShow && isSwitchMarks) {
            if (isShowNormalBottomCtr) {
                signVisiable = View.VISIBLE;
            }
        }else{
            signVisiable = View.GONE;
        }

        if(ivForwardSign!=null){
            ivForwardSign.setVisibility(signVisiable);
        }

        if(ivNextSign!=null){
            ivNextSign.setVisibility(signVisiable);
        }

        if(ivMark!=null){
            ivMark.setVisibility(View.GONE);
        }

        if(ivMarkList!=null){
            ivMarkList.setVisibility(markVisiable);
        }

        if (ivMarkList != null && !isShowNormalBottomCtr) {
            ivMarkList.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the given visibility to the screenshot button only when the layout has one.
     */
    public void setScreenShotVisible(int vsibility) {
        if (ivCatScreen != null) {
            ivCatScreen.setVisibility(vsibility);
        }
    }

    /**
     * 根据islocal设置底部条目显示状态
     */
    private void setLocalView(boolean visible) {
        int visibility = 0;
        if (visible) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }

        int signVisiable = View.GONE;
        if (!visible && isMarkShow && isSwitchMarks) {
            signVisiable = View.VISIBLE;
        }

        if(ivForwardSign!=null){
            ivForwardSign.setVisibility(signVisiable);
        }

        if(ivNextSign!=null){
            ivNextSign.setVisibility(signVisiable);
        }

        if(ivMark!=null){
            ivMark.setVisibility(visibility);
        }

        if(ivMarkList!=null){
            ivMarkList.setVisibility(visibility);
        }

        if (ivCatScreen != null && !isVerticalLive()) {
            ivCatScreen.setVisibility(View.VISIBLE);
        }
        if (ivCatScreen!=null && is1v6()){
            ivCatScreen.setVisibility(View.GONE);
        }
        if (tvMark != null) {
            tvMark.setVisibility(visibility);
        }

        if (tvVideoChange != null) {
            tvVideoChange.setVisibility(visibility);
        }

    }

    /**
     * 如果不是正常画面，设置固定的底部显示条目
     */
    private void setNotNormalView(boolean visible) {
        if (visible) {
            if (videoTimecurrent != null) {
                videoTimecurrent.setVisibility(View.VISIBLE);
            }

            if (tvSpeed != null) {
                tvSpeed.setVisibility(View.GONE);
            }

            if (ivForwardSign != null) {
                ivForwardSign.setVisibility(View.GONE);
            }

            if (ivNextSign != null) {
                ivNextSign.setVisibility(View.GONE);
            }

            if (ivMark != null) {
                ivMark.setVisibility(View.GONE);
            }

            if (ivMarkList != null) {
                ivMarkList.setVisibility(View.GONE);
            }

            if (ivCatScreen != null) {
                ivCatScreen.setVisibility(View.VISIBLE);
            }
            if (ivCatScreen != null && is1v6()) {
                ivCatScreen.setVisibility(View.GONE);
            }
            if (tvMark != null) {
                tvMark.setVisibility(View.GONE);
            }

            if (tvVideoChange != null) {
                tvVideoChange.setVisibility(View.GONE);
            }

            if (rlSeekBarLayout != null) {
                rlSeekBarLayout.setVisibility(View.GONE);
            }

            if (mPauseButton != null) {
                mPauseButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSetSpeedVisable(boolean visible) {
        if (visible && !isVerticalLive() && isShowNormalBottomCtr) {
            tvSpeed.setVisibility(View.VISIBLE);
        } else {
            tvSpeed.setVisibility(View.GONE);
        }
    }

    @Override
    public void setProgress(long duration, long position) {
        mDuration = duration;
        if (isHalfBody()) {
            mEndTime.setText(generateTime(duration));
        } else if (isPrimarySchool()) {
            mEndTime.setText(generateTime(duration));
        } else {
            mEndTime.setText(generateTime(duration));
        }
        mCurrentTime.setText(generateTime(position));
        if (!isShowNormalBottomCtr) {
            if (videoTimecurrent != null) {
                videoTimecurrent.setText(generateTime(position));
            }
        }

        if (duration > 0) {
            long pos = 1000L * position / duration;
            setProgress((int) pos);
        }

        // Sends a warning once, outside debug builds, for codes 1 or 3, when the video is more
        // than 900000 ms shorter than the class span. For example, a 3600 s class gives 3600000
        // ms, so any duration under 2700000 is reported.
        if (!hasReport && mGetInfo != null && !AppConfig.DEBUG) {
            long classDuration = (mGetInfo.geteTime() - mGetInfo.getsTime()) * 1000L;
            if (mDuration > 0 && mDuration < classDuration - 900000 && !hasReport && (1 == videoTeacher || 3 == videoTeacher)) {
                hasReport = true;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("videoPath", mGetInfo.getMainTeacherVieo());
                    jsonObject.put("liveid", mGetInfo.getId());
                    jsonObject.put("duration", mDuration);
                    jsonObject.put("classTime", classDuration);
                    jsonObject.put("info", "视频资源过短");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UmsAgentManager.warningLog("live_back_resource_too_short", jsonObject.toString());
            }
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss with hours unbounded: 3725000 ms is 3725 s, which becomes
     * 01:02:05. Sub-second remainders are dropped.
     */
    private String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    //  隐藏控制器
    @Override
    public void onHide() {
        if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
            mSppedPopWindow.dismiss();
        }
        if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
            mVideoChangeWindow.dismiss();
        }
        MediaCtrEvent mediaCtrEvent = new MediaCtrEvent();
        mediaCtrEvent.setType(2);
        LiveEventBus.getDefault(mContext).post(mediaCtrEvent);
        StaticVariable.BACK_MEDIA_CTR_SHOW = false;
    }

    @Override
    public void onShow() {
        mPauseButton.requestFocus();
        MediaCtrEvent mediaCtrEvent = new MediaCtrEvent();
        mediaCtrEvent.setType(1);
        LiveEventBus.getDefault(mContext).post(mediaCtrEvent);
        StaticVariable.BACK_MEDIA_CTR_SHOW = true;
        View decorView = ((Activity) mContext).getCurrentFocus();
        if (decorView != null) {
            try {
                KeyboardUtil.hideKeyboard(decorView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The controller always receives the lock state from FinishCourseMgr, while the NoTouchSeekBar
     * flag and the thumb, normal or lock icon, follow the canSeek argument.
     */
    public void setCanSeek(boolean canSeek) {
        controller.setCanSeek(!FinishCourseMgr.isLockSeekBar());
        if (mProgress instanceof NoTouchSeekBar) {
            ((NoTouchSeekBar) mProgress).setCanSeek(canSeek);
        }
        mProgress.setThumb(getContext().getDrawable(canSeek ? R.drawable.livevideo_huifang_jindu_icon_halfbody_normal : R.drawable.live_business_seekbar_lock));
    }

    /**
     * Used only for half-body layouts. User drags show the target time before the controller is
     * told: progress 250 on a 120000 ms video gives 30000 ms, or 00:00:30. Programmatic changes
     * are ignored.
     */
    protected SeekBar.OnSeekBarChangeListener mHalfBodySeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            controller.onStartTrackingTouch(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            long newposition = (mDuration * progress) / 1000L;
            String time = generateTime(newposition);
            mCurrentTime.setText(time);
            if (!isShowNormalBottomCtr) {
                if (videoTimecurrent != null) {
                    videoTimecurrent.setText(time);
                }
            }
            controller.onProgressChanged(bar, progress, fromuser);
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            controller.onStopTrackingTouch(bar);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

}
