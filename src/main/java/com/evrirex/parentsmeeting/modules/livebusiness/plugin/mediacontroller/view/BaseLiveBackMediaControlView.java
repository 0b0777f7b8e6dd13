/*
 * Drives the playback controller overlay for a recorded lesson: a top bar with the title, a seek
 * bar scaled to 1000 steps with clickable markers for lesson events, speed and video-source pop-up
 * lists, and chat and hot-word controls. Player progress comes in through onPlaying and
 * updatePausePlay, and user actions go out through PlayerActionBridge, MessageActionBridge and the
 * inherited mClickListener. Progress locking is shared through FinishCourseMgr's static state:
 * when seeking is locked, drags, marker taps and forward/next clicks past the unlocked progress
 * show a toast instead of seeking. The constructor fixes the order: the course-finish flag and
 * intent extras are read first, then initOther fills the title, video list and seek listener, then
 * the bottom bar may be collapsed and the hot words bound.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.http.response.MetaDataEntity;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.logerhelper.XesMobAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants.FinishCourseMgr;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotItemClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.adapter.hotword.HotWordAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.MarkV2Data;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.ViewUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Builds on BaseMediaControlView's fields mDuration, mCurrentPosition, mDragging, mClickListener
 * and its show/hide. Subclasses adjust behaviour through the protected and public hooks near the
 * end: which events get markers, the marker and tip layouts, the pop-up layout ids, the
 * course-finish checks and the label for type 129.
 */
public class BaseLiveBackMediaControlView extends BaseMediaControlView {

    /**
     * Log tag built from the runtime class, so a subclass logs under its own simple name with the
     * suffix Log.
     */
    private String   TAG           = this.getClass().getSimpleName() + "Log";
    /**
     * 全部聊天
     */
    private final static int CHAT_SATE_ALL     = 1;
    /**
     * 老师回复
     */
    private final static int CHAT_SATE_TEACHER = 3;

    protected        RelativeLayout rlKeytip;
    protected        RelativeLayout rlKeyPoints;
    /**
     * Optional container of the seek bar; when it is present, showTip measures marker positions
     * relative to it instead of the grandparent of rlKeyPoints, and setBottomControlView hides it.
     */
    protected RelativeLayout rlSeekBarLayout;
    private   TextView       tvSpeed;
    private   ImageView      mAllView;
    private   View           mainClassUI;
    private   ImageView      mBottomAllView;
    private   TextView       tvFileName;
    protected RelativeLayout rlVideoChange;
    protected TextView       tvVideoChange;
    private   CommonAdapter  mVideoChangeAdapter;
    private   PopupWindow    mVideoChangeWindow;
    private ImageView ivSwFlow;
    /**
     * 时间轴
     */
    private TextView videoTimecurrent;
    protected TextView mEndTime;
    protected TextView mCurrentTime;
    protected ImageView mPauseButton;
    protected SeekBar mSeekBar;
    /**
     * 上一个
     */
    private ImageView ivForwardSign;
    /**
     * 下一个
     */
    private ImageView ivNextSign;
    /**
     * Not read anywhere in this class.
     */
    private boolean   isClickEnableNext     = false;
    private ImageView ivFlow;
    private TextView  tvFlow;
    /**
     * 开关聊天
     */
    protected Button      btnCloseChat;
    protected TextView    tvCloseChat;
    protected ImageView   ivCatScreen;
    protected ImageView   ivMark;
    protected ImageView   ivMarkList;
    private   Button      btMesOpen;
    private   Button      btMesOpenVoice;
    private   Button      btMsgState;
    protected RecyclerView rclHotWord;
    /**
     * Shared by both close-chat controls. autoDisableLiveMessage reads it so that an external
     * enable cannot reopen chat input the user closed.
     */
    private   boolean      isOpenChat  = true;//默认开启聊天
    private   ListView     lvSpeed;
    private   ListView     lvVideoChange;
    /**
     * Speed last applied from the list. initListener sets it to 1.0, and the list click compares
     * each pick against it to skip redundant speed changes.
     */
    private   float        currentSpeed;
    /**
     * Set by resetSpeed just before a simulated list click so that the click shows no toast. Both
     * exits of the click handler clear it again.
     */
    private boolean autoResetSpeed = false;
    private   CommonAdapter mSpeedListAdapter;
    private   PopupWindow   mSppedPopWindow;
    protected ArrayList<EmojiBean> mHotWordRes = EmojiHelper.getHotWordList();
    /**
     * Toggles between the two CHAT_SATE values in switchChatState. Only the bridge calls there
     * pass 0 or 1 to the message side; this field itself is never sent.
     */
    private   int                  mChatState  = CHAT_SATE_ALL;

    NoProgressTipDialog alertDialog;

    private ImageView mNext;

    private String rolePlaySubjectName;

    private boolean islocal;
    private String name;
    /**
     * Replaced in the constructor by isCourseFinish(). When false and the video is not local,
     * setBottomControlView strips the progress controls.
     */
    protected boolean isFinishCourse = true;

    protected DataStorage mDataStorage;
    BaseLivePluginDriver baseLivePluginDriver;

    /**
     * Seek bar callbacks. While the thumb is held, isSeeking blocks onPlaying from moving it. Only
     * the release performs a seek, and that seek goes through the lock check.
     */
    protected SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            XesLog.dt(TAG, "mSeekListener onStartTrackingTouch");
            isSeeking = true;
            seekOnStartTrackingTouch(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Progress set from code, for example by setProgress, must not rewrite the time label
            // or reach the seek hooks.
            if (!fromUser) {
                return;
            }
            // Bar progress is per mille of the duration. For example, with mDuration 3,600,000 ms
            // and progress 250, this gives 900,000 ms, which shows as 00:15:00.
            long newPosition = mDuration * progress / 1000L;
            String time = generateTime(newPosition);
            mCurrentTime.setText(time);
            seekOnProgressChanged(bar, progress, fromUser);
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar bar) {
            XesLog.dt(TAG, "mSeekListener onStopTrackingTouch bar.getProgress()=" + bar.getProgress());
            // The subclass hook runs while isSeeking is still true. The flag is cleared before the
            // seek, so later onPlaying calls update the bar again.
            seekOnStopTrackingTouch(bar);
            isSeeking = false;
            long newPosition = mDuration * bar.getProgress() / 1000L;
            // May be refused when seeking is locked, and in that case the bar snaps back to an
            // allowed position.
            checkAndSeekToNewPosition(newPosition);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    /**
     * Order matters: isFinishCourse and islocal must be set before initOther and
     * setBottomControlView read them. In this class showSeekBarWhenNotFinishCourse returns true,
     * so only an override that returns false lets setBottomControlView run.
     */
    public BaseLiveBackMediaControlView(@NonNull Context context, BaseLivePluginDriver baseLivePluginDriver,
                                        DataStorage dataStorage) {
        super(context, baseLivePluginDriver);
        this.baseLivePluginDriver = baseLivePluginDriver;
        mDataStorage              = dataStorage;
        isFinishCourse            = isCourseFinish();
        initIntentData();
        initOther();
        if (!showSeekBarWhenNotFinishCourse()) {
            setBottomControlView();
        }
        initCommonWord();
    }


    @Override
    public void initViews() {
        // Binds the view fields. The mark setters are called here with false so that their
        // FinishCourseMgr rules apply from the start.
        super.initViews();
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        mBack = (ImageView) findViewById(R.id.iv_video_mediacontroller_back);
        // ivFlow and ivSwFlow are looked up with the same id, so both fields refer to one view:
        // ivSwFlow gets the click listener and ivFlow gets the visibility changes.
        ivFlow = findViewById(R.id.live_business_iv_sw_flow);
        tvFlow = findViewById(R.id.live_business_tv_sw_flow);
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);
        ivHelpCenter = findViewById(R.id.live_business_help_center);

        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        mEndTime = findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
        mainClassUI = findViewById(R.id.ll_livevideo_bottom_controller);
        btMsgState = findViewById(R.id.btn_livevideo_halbody_msg_state);
        btMesOpen = findViewById(R.id.bt_livevideo_message_open);
        btMesOpenVoice = findViewById(R.id.bt_livevideo_message_open_voice);
        rclHotWord = findViewById(R.id.rl_livevideo_halbody_hotword);
        mPauseButton = findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        ivForwardSign = findViewById(R.id.iv_forward_sign);
        ivNextSign = findViewById(R.id.iv_next_sign);
        mNext = findViewById(R.id.iv_video_mediacontroller_controls_playnext);
        // The next-lesson button starts hidden; setIvNextVisible is the only thing here that shows
        // it.
        mNext.setVisibility(GONE);
        ivMark = findViewById(R.id.iv_liveback_halfbody_mark);
        ivMarkList = findViewById(R.id.iv_liveback_halfbody_mark_list);
        setMarkVisible(false);
        setMarkListVisible(false);
        setMarkSwitchVisible(false);

        videoTimecurrent = findViewById(R.id.tv_video_timecurrent);
        mSeekBar = findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        mSeekBar.setMax(1000);//进度按千分比计算
        mSeekBar.setPadding(15, 0, 0, 0);
        rlKeyPoints = findViewById(R.id.rl_video_mediacontroller_keypoints);
        rlKeytip = findViewById(R.id.rl_video_mediacontroller_keytip);//弹出的控件布局（点）
        rlSeekBarLayout = findViewById(R.id.rl_seek_bar_layout);
        ivCatScreen = findViewById(R.id.iv_liveback_halfbody_cat_screen);//截屏
        tvSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        tvSpeed.setVisibility(VISIBLE);
        tvVideoChange = findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
        rlVideoChange = findViewById(R.id.rl_video_mediacontroller_video_change_content);
        mAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview_top);
        mAllView.setVisibility(View.GONE);
        mBottomAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        mBottomAllView.setVisibility(View.GONE);
        tvCloseChat = findViewById(R.id.live_business_tv_close_chat_msg);
        btnCloseChat = findViewById(R.id.btn_livevideo_halbody_msg_close_state);
    }

    private void initIntentData() {
        // The cast requires mContext to be an Activity. A missing islocal extra reads as false.
        Intent intent = ((Activity) mContext).getIntent();
        islocal = intent.getBooleanExtra("islocal", false);
    }

    public void initOther() {
        // The plan name is kept for setFileName, which puts it in the top bar title.
        name = mDataStorage.getPlanInfo().getName();
        // The listener is attached here, in the constructor body, where the mSeekListener field
        // initializer has already run.
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        setLocalView(islocal);
        // Must run before any tap on tvVideoChange, because the pop-up adapter is built over
        // videoModels.
        initVideoModelList();
        setFileName();
    }

    public void setRolePlaySubjectName(String rolePlaySubjectName) {
        this.rolePlaySubjectName = rolePlaySubjectName;
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Hands the flow switch to the outer click listener; nothing happens when no listener is
        // set.
        ivSwFlow.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (null != mClickListener) {
                    mClickListener.swFlowOnClick();
                }
            }
        });
        mPauseButton.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (null != mClickListener) {
                    mClickListener.pauseOnClick();
                }
            }
        });
        ivForwardSign.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View view) {
                // While FinishCourseMgr locks the seek bar, jumping between marks is blocked with
                // the same toast used for refused drags.
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    return;
                }
                if (null != mClickListener) {
                    mClickListener.forwardSignOnClick();
                }
            }
        });
        ivNextSign.setOnClickListener(new OnUnDoubleClickListener() {

            @Override
            public void onUnDoubleClick(View view) {
                if (FinishCourseMgr.isLockSeekBar()) {
                    FinishCourseMgr.showToast();
                    return;
                }
                if (null != mClickListener) {
                    mClickListener.nextOnClick();
                }
            }
        });

        if (ivMark != null) {
            ivMark.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (null != mClickListener) {
                        mClickListener.markOnClick(ivMark);
                    }
                }
            });
        }

        if (ivMarkList != null) {
            ivMarkList.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (null != mClickListener) {
                        mClickListener.markListOnClick();
                    }
                }
            });
        }

        if (tvCloseChat != null) {
            tvCloseChat.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Flips the current chat-open state, updates the label, then reports the new
                    // state outward.
                    boolean is_open_chat = !isOpenChat;
                    setCloseChatState(is_open_chat);
                    if (null != mClickListener) {
                        mClickListener.closeChatOnClick(is_open_chat);
                    }
                }
            });
        }

        if (btnCloseChat != null) {
            btnCloseChat.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Same toggle for the button variant. setCloseChatBtnBg also turns chat input
                    // off or back on through autoDisableLiveMessage.
                    boolean is_open_chat = !isOpenChat;
                    setCloseChatBtnBg(is_open_chat);
                    if (null != mClickListener) {
                        mClickListener.closeChatOnClick(is_open_chat);
                    }
                }
            });
        }

        ivCatScreen.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (null != mClickListener) {
                    // The controller is hidden after the screenshot call only when a listener
                    // exists; without one the tap does nothing.
                    mClickListener.screenShotOnClick(ivCatScreen, mContext);
                    hide();
                }
            }
        });

        // Matches the 1.0 entry in the speed list, so the first pick of 1.0 counts as no change.
        currentSpeed = 1.0f;
        tvSpeed.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // show() keeps the controller up while the list is open. The two pop-ups are
                // mutually exclusive, the speed window is created on first use, and a second tap
                // closes it.
                show();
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
            }
        });

        tvVideoChange.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                // Same pattern as the speed label: close the other pop-up, create the video-source
                // window on first use, and toggle it.
                show();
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
            }
        });

        mAllView.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                if (null != mClickListener) {
                    mClickListener.allViewOnClick();
                }
            }
        });

        if (tvSelectMsgType != null) {
            tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View view) {
                    if (null != mClickListener) {
                        mClickListener.selectMsgTypeOnClick();
                    }
                }
            });
        }

        if (btMsgState != null) {
            btMsgState.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    switchChatState();
                }
            });
        }

        if (btMesOpen != null) {
            btMesOpen.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Opens chat input in mode 0 from the text button.
                    MessageActionBridge.showChatInput(BaseLiveBackMediaControlView.class, 0);
                }
            });
        }

        if (btMesOpenVoice != null) {
            btMesOpenVoice.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // The controller is hidden before opening chat input in mode 1 from the voice
                    // button.
                    hide();
                    MessageActionBridge.showChatInput(BaseLiveBackMediaControlView.class, 1);
                }
            });
        }
    }

    /**
     * 更新是否 播放状态
     */
    private boolean isPlaying;

    /**
     * Also stores the state that a marker-tip tap reads to decide whether to resume playback after
     * seeking.
     */
    public void updatePausePlay(boolean isPlaying) {
        this.isPlaying = isPlaying;
        if (isPlaying) {
            mPauseButton.setImageResource(R.drawable.live_business_icon_mediactr_play_halfbody);
        } else {
            mPauseButton.setImageResource(R.drawable.live_business_halfbody_icon_mediactr_pause);
        }
    }

    private long mRealPlayProgress;

    /**
     * Receives player progress and duration in milliseconds. mDuration is assigned first because
     * generateTime clamps to it; otherwise the total-time label would be cut to the old duration.
     */
    public void onPlaying(long playProgress, long duration) {
        mRealPlayProgress = playProgress;
        mDuration = duration;
        // 绘制时间总长度
        mEndTime.setText(generateTime(duration));
        // This second time label is also refreshed during a drag; only the seek bar and
        // mCurrentTime are frozen.
        if (null != videoTimecurrent) {
            videoTimecurrent.setText(generateTime(playProgress));
        }

        // 拖动时不重新设定进度
        if (isSeeking) {
            return;
        }
        setProgress(playProgress);
    }

    /**
     * 根据当前位置设置seekbar进度
     *
     * @param currentPosition
     */
    private void setProgress(long currentPosition) {
        // Also records mCurrentPosition, which gestures and onRealGestureEnd use as the shown
        // position. For example, with mDuration 600,000 ms and position 150,000 ms, the bar is set
        // to 250. With no duration yet, only the text changes, which avoids a division by zero.
        mCurrentPosition = currentPosition;
        mCurrentTime.setText(generateTime(currentPosition));
        if (mDuration > 0) {
            // 转换成seekbar的value，max为1000
            long pos = 1000L * currentPosition / mDuration;
            mSeekBar.setProgress((int) pos);
        }
    }

    /**
     * 将毫秒数转换成时分秒格式
     *
     * @param time
     * @return String
     */
    private String generateTime(long time) {
        // Clamps to [0, mDuration] before formatting. For example, 3,725,000 ms gives 3725
        // seconds, shown as 01:02:05. While mDuration is 0, every value shows as 00:00:00.
        if (time < 0) {
            time = 0;
        }
        if (time > mDuration) {
            time = mDuration;
        }

        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * 滑动seekbar任意位置
     *
     * @param newPosition
     */
    private void checkAndSeekToNewPosition(long newPosition) {
        // The unlocked progress is multiplied by 1000 to compare with millisecond positions. The
        // lock only applies when free seeking is off.
        long lockedProgress = FinishCourseMgr.getUnLockedProgress() * 1000;

        if (!isFreeSeek && lockedProgress < newPosition) {
            // 不可自由进度拖动进度且已到达锁定进度
            FinishCourseMgr.showToast();
            // When the locked limit is still ahead of real playback, the player moves forward to
            // the limit. Otherwise the bar returns to where playback actually is.
            if (lockedProgress > mRealPlayProgress) {
                PlayerActionBridge.seekTo(getClass(), lockedProgress);
                setProgress(lockedProgress);
            } else {
                setProgress(mRealPlayProgress);
            }
        } else {
            // 避免seek到与总长度相同的位置
            if (mDuration > 0 && mDuration - newPosition < 500) {
                newPosition = mDuration - 500;
            }
            PlayerActionBridge.seekTo(getClass(), newPosition);
            setProgress(newPosition);
        }
    }

    /**
     * 清除点View
     */
    public void clearPointView() {
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
        }
    }

    /**
     * 添加了所有被打点的点
     */
    public void initPointView(final long duration) {
        // Rebuilds one marker per unanswered event over the seek bar. It needs plan info, a
        // non-zero duration and a laid-out rlKeyPoints. If the width is still 0, it waits for the
        // first pre-draw and calls itself again with the same duration.
        if (mDataStorage == null) {
            return;
        }
        if (mDataStorage.getPlanInfo() == null) {
            return;
        }
        // Analytics prefix shared by all marker logs, built from the plan type. Suffix 0 means no
        // duration, 1 means marker tap, 2 means tip tap and 3 means tip closed.
        final String wher = "playback" + mDataStorage.getPlanInfo().getType() + "-";
        final MetaDataEntity metadataEntity = mDataStorage.getMetadataEntity();
        // Also keeps the position division below from dividing by zero.
        if (0 == duration) {// 打开播放器后无法得到duration
            XesMobAgent.videoPointClick(wher + "0");
            return;
        }
        if (rlKeyPoints != null) {
            rlKeyPoints.removeAllViews();
            if (rlKeyPoints.getWidth() == 0) {
                // The listener removes itself before re-entering, so the layout pass triggers
                // exactly one rebuild.
                rlKeyPoints.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rlKeyPoints.getViewTreeObserver().removeOnPreDrawListener(this);
                        initPointView(duration);
                        return true;
                    }
                });
                return;
            }
            // The thumb bitmap is decoded only for its width, which becomes each marker's width
            // and centres it on its time.
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.ic_scrubber_control_selector_holo_spjd);
            int bmpWidth = bmp.getWidth();
            int sbarWidht = rlKeyPoints.getWidth();
            float density = XesScreenUtils.getScreenDensity();
            ViewGroup.MarginLayoutParams rlktParams = (ViewGroup.MarginLayoutParams) rlKeytip.getLayoutParams();
            rlKeytip.setLayoutParams(rlktParams);
            if (metadataEntity != null && metadataEntity.getEvent() != null) {
                for (int i = 0; i < metadataEntity.getEvent().size(); i++) {
                    final MetaDataEvent eve = metadataEntity.getEvent().get(i);
                    // Hook for subclasses to drop event types; the base class keeps all types.
                    if (!pointIsShow(eve.getIrcType())) {
                        continue;
                    }
                    RelativeLayout rl = (RelativeLayout) ((Activity) mContext)
                            .getLayoutInflater().inflate(getPointLayoutId(), rlKeyPoints, false);
                    ImageView ivPoint = (ImageView) rl.findViewById(R.id.iv_video_ques_point);
                    final String finalKey;
                    // Every unanswered event gets the point drawable, except 178, which uses the
                    // fixed point shape even if getPointDrawableRes is overridden. The key ends
                    // with a dash in the listed types and has no dash in the fallback branch.
                    if (1 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (110 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (108 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (112 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (114 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (116 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (133 == eve.getIrcType()) {//超级演讲秀
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (135 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (199 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else if (178 == eve.getIrcType()) {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            ivPoint.setBackgroundResource(R.drawable.shape_liveplayback_point);
                            finalKey = eve.getIrcType() + "-";
                        }
                    } else {
                        if (eve.isAnswered()) {
                            finalKey = "";
                        } else {
                            // In the fallback branch, unanswered type 30 events get no marker at
                            // all.
                            if ( eve.getIrcType() == 30) {
                                continue;
                            }
                            finalKey = eve.getIrcType() + "";
                            ivPoint.setBackgroundResource(getPointDrawableRes());
                        }
                    }
                    // Answered events get no marker even though they have a key, so they cannot be
                    // tapped.
                    if (!eve.isAnswered()) {
                        RelativeLayout.LayoutParams tempParam = new RelativeLayout
                                .LayoutParams(bmpWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        long tempPoint = eve.getBeginTime();
                        // beginTime is in seconds. Multiplying by 1,000,000 and dividing by the
                        // millisecond duration gives per mille. For example, 150 s of 600,000 ms
                        // gives 250. On a 1000 px bar with a 20 px thumb at density 2, left = 250
                        // - 10 + 6 = 246.
                        long point = tempPoint * 1000000 / duration;
                        int left = (int) (sbarWidht * point / 1000 - bmpWidth / 2 + 3 * density);
                        tempParam.leftMargin = left;
                        PointTypeBean typeBean = new PointTypeBean(PointTypeBean.TYPE_META_DATA);
                        typeBean.beginTime = tempPoint;
                        // The tag lets other code tell metadata markers apart by their
                        // PointTypeBean type and start time.
                        rl.setTag(typeBean);
                        rlKeyPoints.addView(rl, tempParam);

                        rl.setOnClickListener(new View.OnClickListener() {

                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                XesMobAgent.videoPointClick(wher + "1$" + finalKey);
                                // Keeps the controller visible while the tip is shown; showTip
                                // toggles the tip if it is already open for this event.
                                show();
                                showTip(wher, finalKey, eve, duration);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }

                        });
                    }
                }
            }
        }

    }


    /**
     * Position captured at the start of a swipe gesture; later swipe deltas are added to it
     * instead of to the moving position.
     */
    long  tempSeekPosition;

    /**
     * Shared by the seek bar drag and by swipe gestures; while true, onPlaying leaves the bar
     * alone.
     */
    boolean isSeeking;//重写的是拖动seekBar

    /**
     * 手势拖动进度
     *
     * @param addition
     */
    public void onRealSeekControl(float addition) {
        // The start position is captured only on the first call of a gesture, because isSeeking is
        // still false then. The computed target goes to the listener and to the bar, but no seek
        // happens until onRealGestureEnd.
        mDragging = true;
        if (!isSeeking) {
            tempSeekPosition = mCurrentPosition;
        }
        // A full-width swipe, addition 1.0, moves a quarter of the duration. For example, 0.1 on a
        // 400,000 ms video moves 10,000 ms. The result is not clamped here, and generateTime
        // clamps only the label.
        float addition1 = addition * mDuration / 4 ;
        long temp = (long) (tempSeekPosition + addition1);


        mClickListener.onRealSeekControl(temp, mDuration);
        isSeeking = true;
        Log.e("onRealSeekControl","onRealSeekControl: " +temp + "  mCurrentPosition  " + mCurrentPosition + "  changeNumber  " + addition1 + "   mDuration  " + mDuration);
        setProgress(temp);
    }

    public void onRealGestureEnd() {
        isSeeking = false;
        // Swipes that end within 1000 ms of real playback are dropped. A longer move goes through
        // the same lock and end-of-video checks as a seek bar drag.
        if (Math.abs(mCurrentPosition - mRealPlayProgress) > 1000) {
            XesLog.dt(TAG, "gesture newPosition=" + mCurrentPosition);
            checkAndSeekToNewPosition(mCurrentPosition);
        }
    }

    /**
     * 根据事件类型显示提示条
     *
     * @param key
     */
    protected void showTip(final String wher, final String key, final MetaDataEvent eve, final long duration) {

        // Tapping the marker whose tip is already open closes it and logs suffix 3. The tip view
        // is tagged with its event, so the check compares the event objects themselves.
        if (rlKeytip.getChildCount() > 0) {
            if ((MetaDataEvent) rlKeytip.getChildAt(0).getTag() == eve) {
                rlKeytip.removeAllViews();
                XesMobAgent.videoPointClick(wher + "3$" + key);
                return;
            }
        }
        rlKeytip.removeAllViews();

        final View view = ((Activity) mContext)
                .getLayoutInflater().inflate(getShowTipLayoutId(), rlKeytip, false);
        view.setTag(eve);
        TextView tv = (TextView) view.findViewById(R.id.tv_liveplayback_point_name);
        ImageView iv = (ImageView) view.findViewById(R.id.live_business_iv_event_pt);
        // Only the red packet type, and the card and box types below, show an icon; every other
        // type hides it.
        if (2 == eve.getIrcType()) {//红包
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(LiveBussUtil.isPrimary(mDataStorage) ? R.drawable.live_business_ps_eventpt_redpkg : R.drawable.live_business_eventpt_redpkg);
        } else {
            iv.setVisibility(View.GONE);
        }
        if (2 == eve.getIrcType()) {//红包
            tv.setText("红包");
        } else if (1 == eve.getIrcType()) {//互动题
            tv.setText("互动题");
        } else if (110 == eve.getIrcType()) {//大题互动题
            tv.setText("大题互动题");
        } else if (106 == eve.getIrcType()) {//互动题
            tv.setText("互动题");
        } else if (108 == eve.getIrcType()) {//实验
            tv.setText("实验");
        } else if (112 == eve.getIrcType()) {//语音评测
            tv.setText("语音评测");
        } else if (116 == eve.getIrcType()) {//投票
            tv.setText("投票");
        } else if (114 == eve.getIrcType()) {//角色扮演
            // The role-play label reads roleplay only when the subject name set through
            // setRolePlaySubjectName is english.
            if (TextUtils.equals("english", rolePlaySubjectName)) {
                tv.setText("roleplay");
            } else {
                tv.setText("角色扮演");
            }
        } else if (118 == eve.getIrcType()) {//ai主观题
            tv.setText("ai主观题");
        } else if (125 == eve.getIrcType()) {//视频连麦
            tv.setText("视频连麦");
        } else if (133 == eve.getIrcType()) {//超级演讲秀
            tv.setText("超级演讲秀");
        } else if (127 == eve.getIrcType()) {//互动题
            tv.setText("互动题");
        } else if (146 == eve.getIrcType()) {//互动题
            tv.setText("互动题");
        } else if (129 == eve.getIrcType()) {//视频发言
            // Label for type 129 comes from an overridable method, so subclasses can rename it.
            tv.setText(getSpeakAllText());
        } else if (131 == eve.getIrcType()) {//点名发言
            tv.setText("点名发言");
        } else if (176 == eve.getIrcType()) {//顺次发言
            tv.setText("顺次发言");
        } else if (163 == eve.getIrcType()) {//单人发言
            tv.setText("单人发言");
        } else if (154 == eve.getIrcType()) {//语音发言
            tv.setText("语音发言");
        } else if (137 == eve.getIrcType()) {//考试
            tv.setText("考试");
        } else if (139 == eve.getIrcType()) {//编程题
            tv.setText("编程题");
        } else if (150 == eve.getIrcType()) {//课堂总结
            tv.setText("课堂总结");
        } else if (300 == eve.getIrcType()) {//课堂合影
            tv.setText("课堂合影");
        } else if (157 == eve.getIrcType()) {//卡牌
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.live_business_eventpt_card);
            tv.setText("卡牌");
        } else if (162 == eve.getIrcType()) {//宝箱
            iv.setVisibility(View.VISIBLE);
            iv.setImageResource(R.drawable.live_business_eventpt_common_box);
            tv.setText("宝箱");
        } else if (2000 == eve.getIrcType()) {
        } else if (2002 == eve.getIrcType()) {//打招呼
            tv.setText("打招呼");
        } else if (2003 == eve.getIrcType()) {//再见
            tv.setText("再见");
        } else if (160 == eve.getIrcType()) {//购物口袋
            tv.setText("购物口袋");
        } else if (190 == eve.getIrcType()) {//口令互动
            tv.setText("口令互动");
        } else if (178 == eve.getIrcType() || 144 == eve.getIrcType()) {//课间休息
            tv.setText("课间休息");
        } else if (135 == eve.getIrcType()) {//拍照答题
            tv.setText("拍照答题");
        } else if (199 == eve.getIrcType()) {//拍照上墙
            tv.setText("拍照上墙");
        } else if (152 == eve.getIrcType()) {//轻问答
            tv.setText("轻问答");
        } else if (303 == eve.getIrcType()){
            tv.setText("PK宝箱");
        }else {
            tv.setText("未知");
        }

        final ImageView img = (ImageView) view.findViewById(R.id.iv_liveplayback_point_play);
        final long beginTime = eve.getBeginTime();

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rlKeytip.addView(view, rlp);

        // Positions can only be computed after the tip is measured. The listener removes itself so
        // the placement runs once per tip.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] loc = null;
                if (rlSeekBarLayout != null) {
                    // loc holds the offset of the point row inside the container the tip is drawn
                    // in, so tip coordinates line up with the markers.
                    loc = ViewUtil.getLoc(rlKeyPoints, rlSeekBarLayout);
                } else {
                    loc = ViewUtil.getLoc(rlKeyPoints, (ViewGroup) rlKeyPoints.getParent().getParent());
                }

                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_liveplayback_point_top);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_liveplayback_point_arrow);
                int sbarWidht = rlKeyPoints.getWidth();
                float density = XesScreenUtils.getScreenDensity();
                long point = beginTime * 1000000 / duration;
                RelativeLayout.LayoutParams ivParam = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                // The arrow is centred on the marker using the same per-mille formula as
                // initPointView, plus the container offset.
                int leftTemp = (int) (sbarWidht * point / 1000 - iv.getWidth() / 2 + 3 * density + loc[0]);
                ivParam.leftMargin = leftTemp;
                iv.setLayoutParams(ivParam);
                RelativeLayout.LayoutParams rlParam = (RelativeLayout.LayoutParams) rl.getLayoutParams();
                int tempLeft = (int) (sbarWidht * point / 1000 - rl.getWidth() / 2 + 3 * density + loc[0]);
                // The box is kept on screen. A left edge at or below 0 becomes 12. For example,
                // with a screen width of 1080, left 900 and box width 300, curRight is -120, so
                // left becomes 768 and the right edge sits 12 px from the screen edge.
                if (tempLeft <= 0) {
                    tempLeft = 12;
                } else {
                    //如果超出屏幕右边
                    int sw = XesScreenUtils.getScreenWidth();
                    int curRight = sw - tempLeft - rl.getWidth();
                    if (curRight <= 0) {
                        tempLeft = tempLeft + curRight - 12;
                    }
                }
                rlParam.leftMargin = tempLeft;
                rl.setLayoutParams(rlParam);
                // Returning false cancels this frame, so the next draw already uses the new
                // margins.
                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // A locked tip past the unlocked progress only shows the toast. This comparison
                // uses seconds for both values, while the seek below converts to milliseconds.
                if (FinishCourseMgr.isLockSeekBar() && beginTime > FinishCourseMgr.getUnLockedProgress()) {
                    FinishCourseMgr.showToast();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                XesMobAgent.videoPointClick(wher + "2$" + key);
                rlKeytip.removeAllViews();
                hide();
                // Seeks the player and moves the bar at once, then resumes playback if it was
                // paused, so the user lands on the event while it plays.
                PlayerActionBridge.seekTo(getClass(), beginTime * 1000);
                setProgress(beginTime * 1000);
                if (!isPlaying) {
                    PlayerActionBridge.toggle(getClass());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }
    //显示PopupWindow 位置
    int mPopWinOffX;
    int mPopWinOffY;
    /**
     * Needs the measured size from initSpeedPopWindow's root.measure. The window is centred over
     * the label, moved left by a third of its width and lifted 6 dp. For example, label x 500,
     * label width 60 and window width 150 give 500 - 45 - 50 = 405.
     */
    private void showSpeedSelect() {
        int[] location = new int[2];
        tvSpeed.getLocationInWindow(location);
        int offX = location[0] - (mSppedPopWindow.getContentView().getMeasuredWidth() - tvSpeed.getMeasuredWidth()) / 2 - mSppedPopWindow.getContentView().getMeasuredWidth() / 3;
        int offY = location[1] - mSppedPopWindow.getContentView().getMeasuredHeight();
        mPopWinOffX = offX;
        mPopWinOffY = offY - XesDensityUtils.dp2px(6);
        mSppedPopWindow.showAtLocation(tvSpeed, Gravity.NO_GRAVITY, mPopWinOffX, mPopWinOffY);
    }

    //显示PopupWindow 位置
    int mVideoChangeOffX;
    int mVideoChangeOffY;

    /**
     * Centred over the label, then moved 2 dp right and lifted 6 dp above it. The measured size
     * comes from initVideoChangePopWindow.
     */
    private void showVideoChangeSelect() {
        int[] location = new int[2];
        tvVideoChange.getLocationInWindow(location);
        int offX = location[0] - (mVideoChangeWindow.getContentView().getMeasuredWidth() - tvVideoChange.getMeasuredWidth()) / 2;
        int offY = location[1] - mVideoChangeWindow.getContentView().getMeasuredHeight();
        mVideoChangeOffX = offX + XesDensityUtils.dp2px(2);
        mVideoChangeOffY = offY - XesDensityUtils.dp2px(6);
        mVideoChangeWindow.showAtLocation(tvVideoChange, Gravity.NO_GRAVITY, mVideoChangeOffX, mVideoChangeOffY);
    }

    private void initSpeedPopWindow() {
        // Order is fixed from fastest to slowest, and resetSpeed depends on it: 1.0 is at index 3
        // when 2× is offered and at index 2 when it is not.
        final ArrayList<Float> speeds = new ArrayList<Float>();
        if (canDoubleSpeed()) {
            speeds.add(2f);
        }
        speeds.add(1.5f);
        speeds.add(1.25f);
        speeds.add(1.0f);
        speeds.add(0.8f);
        int popWindowLayoutId = getSpeedPopWindowLayoutId();
        View root = View.inflate(getContext(), popWindowLayoutId, null);
        mSppedPopWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置popwindow背景，如果不设置点击页面不能自动销毁
        mSppedPopWindow.setBackgroundDrawable(new ColorDrawable(0));
        mSppedPopWindow.setOutsideTouchable(true);
        lvSpeed = (ListView) root.findViewById(R.id.live_business_lv_playspeed);
        final int speedItemUiType;
        // Item style 1 for primary rooms and 2 otherwise; the same split is used for the
        // video-source list.
        if (!LiveBussUtil.isPrimary(mDataStorage)) {
            speedItemUiType = 2;
        } else {
            speedItemUiType = 1;
        }
        mSpeedListAdapter = new CommonAdapter<Float>(speeds) {

            @Override
            public AdapterItemInterface<Float> getItemView(Object type) {
                return new PlaySpeedItem(getContext(), this, speedItemUiType);
            }
        };
        lvSpeed.setAdapter(mSpeedListAdapter);
        // The adapter tag marks the current speed, which the item views read to highlight it.
        mSpeedListAdapter.setmTagObject(currentSpeed);
        lvSpeed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The label always shows the picked value, even when it matches the current speed.
                float postion = speeds.get(position);
                mSppedPopWindow.dismiss();
                tvSpeed.setText(postion + "×");
                // Re-picking the current speed changes nothing except clearing the reset flag.
                if (postion == currentSpeed) {
                    autoResetSpeed = false;
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                PlayerActionBridge.changeSpeed(getClass(), postion);
                currentSpeed = postion;
                mSpeedListAdapter.setmTagObject(currentSpeed);
                // Automatic resets after a video switch stay silent; only user picks show the
                // toast.
                if (!autoResetSpeed) {
                    BigLiveToast.showToast("已调整为" + postion + "倍速播放", LiveBussUtil.isPrimary(mDataStorage));
                }
                autoResetSpeed = false;
                String uuid = UUID.randomUUID() + "";
                HashMap<String, String> umsParams = new HashMap<>();
                umsParams.put("logtype", "usersetspeed");
                umsParams.put("speed", "" + postion);
                umsParams.put("uuid", "" + uuid);
                // Both ThreadMap entries are taken and removed, so each value is logged at most
                // once.
                umsParams.put("mInitialized", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_init"));
                umsParams.put("streamId", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_streamid"));
                UmsAgentManager.umsAgentDebug(getContext(), LogConfig.PLAY_SET_SPEED, umsParams);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // Measuring with unspecified specs fills in the content size that showSpeedSelect needs
        // before the window is shown for the first time.
        root.measure(0, 0);
    }

    /**
     * Does nothing when the speed list has never been opened. It also skips when the label text
     * equals 倍速, because every pick from the list overwrites the label with the speed followed by
     * ×. Otherwise it simulates a click on the 1.0 entry, so the normal click path applies the
     * speed without a toast.
     */
    public void resetSpeed() {
        //触发播放速度重设
        if (lvSpeed != null) {
            if (tvSpeed != null && "倍速".equals(tvSpeed.getText().toString())) {
                return;
            }
            autoResetSpeed = true;
            int speedIndex = 0;
            // Index of 1.0 in initSpeedPopWindow's list, which starts with 2× only when doubling
            // is allowed.
            if (canDoubleSpeed()) {
                speedIndex = 3;
            } else {
                speedIndex = 2;
            }
            // 恢复为1.0倍速
            lvSpeed.performItemClick(lvSpeed.getChildAt(speedIndex), speedIndex, lvSpeed.getItemIdAtPosition(speedIndex));
        }
    }

    private boolean canDoubleSpeed() {
        // 2× is offered when the grade is 0 or counts as senior, and never without plan info.
        return mDataStorage != null && mDataStorage.getPlanInfo() != null && (mDataStorage.getPlanInfo().getGrade() == 0 || XesGradeUtils.isSenior(mDataStorage.getPlanInfo().getGrade()));
    }

    protected void initVideoModelList() {
        // Entries are added only for file ids that are present, in the fixed order: main,
        // before-class, after-class.
        if (!TextUtils.isEmpty(mDataStorage.getEnterConfig().getFileId())) {
            videoModels.add("主讲回放");
        }
        if (!TextUtils.isEmpty(mDataStorage.getEnterConfig().getBeforeClassFileId())) {
            videoModels.add("课前辅导");
        }
        if (!TextUtils.isEmpty(mDataStorage.getEnterConfig().getAfterClassFileId())) {
            videoModels.add("课后辅导");
        }
        setTvVideoChangeVisibility();
    }

    private void setTvVideoChangeVisibility() {
        if (tvVideoChange != null) {
            // With fewer than two sources there is nothing to switch, so the label is hidden.
            // Otherwise the label and currentVideoModel follow the room's playback mode, 1 to 3;
            // other modes leave both unchanged.
            if (videoModels != null && videoModels.size() < 2) {
                tvVideoChange.setVisibility(GONE);
            } else if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "1")) {
                tvVideoChange.setText("主讲回放");
                currentVideoModel = "主讲回放";
            } else if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "2")) {
                tvVideoChange.setText("课前辅导");
                currentVideoModel = "课前辅导";
            } else if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "3")) {
                tvVideoChange.setText("课后辅导");
                currentVideoModel = "课后辅导";
            }
        }
    }

    private String currentVideoModel;

    final ArrayList<String> videoModels  = new ArrayList<>();

    private void initVideoChangePopWindow() {
        int popWindowLayoutId = getVideoChangePopWindowLayoutId();
        View rootView = View.inflate(getContext(), popWindowLayoutId, null);
        // Built once on first tap, over the same videoModels list that initVideoModelList filled.
        mVideoChangeWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        mVideoChangeWindow.setBackgroundDrawable(new ColorDrawable(0));
        mVideoChangeWindow.setOutsideTouchable(true);
        lvVideoChange = rootView.findViewById(R.id.live_business_lv_videochange);
        final int speedItemUiType;
        if (!LiveBussUtil.isPrimary(mDataStorage)) {
            speedItemUiType = 2;
        } else {
            speedItemUiType = 1;
        }
        mVideoChangeAdapter = new CommonAdapter<String>(videoModels) {
            @Override
            public AdapterItemInterface<String> getItemView(Object type) {
                return new VideoModelItem(getContext(), this, speedItemUiType);
            }
        };
        lvVideoChange.setAdapter(mVideoChangeAdapter);
        mVideoChangeAdapter.setmTagObject(currentVideoModel);
        lvVideoChange.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = videoModels.get(position);
                // 取消弹窗
                mVideoChangeWindow.dismiss();
                // Picking the current source only closes the window.
                if (TextUtils.equals(item, currentVideoModel)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                // Each source sets the room's playback mode string, switches the provider mode
                // (in-class for the main video, in-training for both tutoring videos), notifies
                // the listener and loads that source's file id with the shared protocol and
                // strategy.
                if (TextUtils.equals(item, "主讲回放")) {
                    mDataStorage.getRoomData().setPlaybackVideoMode("1");
                    baseLivePluginDriver.getLiveRoomProvider().changeMode("in-class");
                    if (null != mClickListener) {
                        mClickListener.switchUrlOnClick();
                    }
                    PlayerActionBridge.changeMode(getClass(), "1",
                            mDataStorage.getEnterConfig().getFileId(), mDataStorage.getEnterConfig().getProtocol(), mDataStorage.getEnterConfig().getStrategyType());
                } else if (TextUtils.equals(item, "课前辅导")) {
                    mDataStorage.getRoomData().setPlaybackVideoMode("2");
                    baseLivePluginDriver.getLiveRoomProvider().changeMode("in-training");
                    if (null != mClickListener) {
                        mClickListener.switchUrlOnClick();
                    }
                    PlayerActionBridge.changeMode(getClass(), "2",
                            mDataStorage.getEnterConfig().getBeforeClassFileId(), mDataStorage.getEnterConfig().getProtocol(), mDataStorage.getEnterConfig().getStrategyType());
                } else if (TextUtils.equals(item, "课后辅导")) {
                    mDataStorage.getRoomData().setPlaybackVideoMode("3");
                    baseLivePluginDriver.getLiveRoomProvider().changeMode("in-training");
                    if (null != mClickListener) {
                        mClickListener.switchUrlOnClick();
                    }
                    PlayerActionBridge.changeMode(getClass(), "3",
                            mDataStorage.getEnterConfig().getAfterClassFileId(), mDataStorage.getEnterConfig().getProtocol(), mDataStorage.getEnterConfig().getStrategyType());
                }
                // videoChange runs after the mode is written because it reads the mode to decide
                // whether the screenshot button shows.
                videoChange();
                tvVideoChange.setText(item);
                currentVideoModel = item;
                mVideoChangeAdapter.setmTagObject(currentVideoModel);
                //切换视频后要重设速度、锁定seekbar
                resetSpeed();
                // FinishCourseMgr's mode is updated before the unlocked-seek notice, so the notice
                // relates to the new video.
                FinishCourseMgr.setPlaybackVideoMode(mDataStorage.getRoomData().getPlaybackVideoMode());
                FinishCourseMgr.showUnlockedSeekNotice();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        rootView.measure(0, 0);
    }


    protected void setFileName() {
        tvFileName.setText(name);
    }

    @Override
    public void hide() {
        // Besides the base hide, clears any open marker tip and closes both pop-ups, so none of
        // them outlives the controller.
        super.hide();
        if (null != rlKeytip) {
            rlKeytip.removeAllViews();
        }
        if (mSppedPopWindow != null && mSppedPopWindow.isShowing()) {
            mSppedPopWindow.dismiss();
        }
        if (mVideoChangeWindow != null && mVideoChangeWindow.isShowing()) {
            mVideoChangeWindow.dismiss();
        }
    }

    public void setMarkVisible(boolean ivmarkVisible) {
        // When the seek bar is hidden, the mark button stays hidden unless the v2 mark mode is on.
        if (FinishCourseMgr.isHideSeekBar() && !MarkV2Data.isMarkV2()) {
            //隐藏seekBar时打点置为隐藏
            ivmarkVisible = false;
        }
        if (ivMark != null) {
            ivMark.setVisibility(!ivmarkVisible ? GONE : VISIBLE);
        }
    }

    public void setMarkEnable(boolean enable) {
        if (ivMark != null) {
            ivMark.setEnabled(enable);
            ivMark.setAlpha(enable ? 1.0F : 0.6F);
        }
    }

    public void setMarkListVisible(boolean ivMarkListVisible) {
        // When the seek bar is hidden, the mark list button is forced hidden, with no v2
        // exception.
        if (FinishCourseMgr.isHideSeekBar()) {
            //隐藏seekBar时打点置为隐藏
            ivMarkListVisible = false;
        }
        if (ivMarkList != null) {
            ivMarkList.setVisibility(!ivMarkListVisible ? GONE : VISIBLE);
        }
    }

    public void setMarkSwitchVisible(boolean isVisible) {
        // Both mark-navigation arrows share one visibility and are forced hidden when the seek bar
        // is hidden.
        if (FinishCourseMgr.isHideSeekBar()) {
            //隐藏seekBar时打点置为隐藏
            isVisible = false;
        }
        if (ivForwardSign != null) {
            ivForwardSign.setVisibility(isVisible ? VISIBLE : GONE);
        }
        if (ivNextSign != null) {
            ivNextSign.setVisibility(!isVisible ? GONE : VISIBLE);
        }
    }

    public void setSwFlowVisible(boolean isVisible) {
        if (ivFlow != null) {
            ivFlow.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setSelectFlowVisible(boolean isVisible) {
        if (tvFlow != null) {
            tvFlow.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }


    public void setIvNextVisible(boolean isVisible) {
        if (mNext != null) {
            mNext.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setScreenVisible(boolean isVisible) {
        if (ivCatScreen != null) {
            ivCatScreen.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setCloseChatVisible(boolean isVisible) {
        if (tvCloseChat != null) {
            tvCloseChat.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setCloseChatBtnVisible(boolean isVisible) {
        // The message-filter button is hidden on every call, whatever the argument.
        if (btMsgState != null) {
            btMsgState.setVisibility(GONE);
        }
        if (btnCloseChat != null) {
            btnCloseChat.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    public void setCloseChatState(boolean check) {
        if (tvCloseChat == null) {
            return;
        }
        // When the label is missing, isOpenChat is not updated either.
        isOpenChat = check;
        if (isOpenChat) {
            tvCloseChat.setText("关闭聊天区");
        } else {
            tvCloseChat.setText("打开聊天区");
        }
    }

    public void setCloseChatBtnBg(boolean check) {
        if (btnCloseChat == null) {
            return;
        }
        // Returns early without changing isOpenChat when the button is missing. Closing chat
        // (check false) disables input. Opening enables it again, since isOpenChat is already true
        // when autoDisableLiveMessage checks it.
        isOpenChat = check;
        if (isOpenChat) {
            btnCloseChat.setBackgroundResource(R.drawable.live_business_close_msg);
        } else {
            btnCloseChat.setBackgroundResource(R.drawable.live_business_open_msg);
        }
        autoDisableLiveMessage(!check);
    }

    /**
     * 视频切换
     */
    protected void videoChange() {
        if (null != rlKeytip) {
            rlKeytip.removeAllViews();
        }
        // The screenshot button shows only for playback mode 1; any open tip is cleared first
        // because its marker belongs to the old video.
        if (TextUtils.equals(mDataStorage.getRoomData().getPlaybackVideoMode(), "1")) {
            setScreenVisible(true);
        } else {
            setScreenVisible(false);
        }
    }


    public void setMainClassUIVisibility() {
        if (null != mainClassUI) {
            // The bottom chat bar needs both the flag from setShowPlaybackChatButton and the room
            // in in-class mode. The hot-word row is made visible on every call.
            boolean canShowPlaybackChatButton = isShowPlaybackChatButton && "in-class".equals
                    (mDataStorage.getRoomData().getMode());
            mainClassUI.setVisibility(canShowPlaybackChatButton ? VISIBLE : GONE);
        }
        if (rclHotWord != null) {
            rclHotWord.setVisibility(VISIBLE);
        }
    }

    private void setBottomControlView() {
        // Applies only to a non-local video of an unfinished course. It sets FinishCourseMgr's
        // hide flag, which the mark setters read later, hides the progress, speed, source and
        // navigation controls, and shows the no-progress tip.
        if (!islocal && !isFinishCourse) {
            FinishCourseMgr.setHideSeekBar(true);
            if (this.videoTimecurrent != null) {
                videoTimecurrent.setVisibility(VISIBLE);
            }
            if (tvSpeed != null) {
                tvSpeed.setVisibility(GONE);
            }
            if (tvCloseChat != null) {
                tvCloseChat.setVisibility(GONE);
            }
            if (ivForwardSign != null) {
                ivForwardSign.setVisibility(GONE);
            }
            if (ivNextSign != null) {
                ivNextSign.setVisibility(GONE);
            }
            if (ivMark != null) {
                ivMark.setVisibility(GONE);
            }
            if (ivMarkList != null) {
                ivMarkList.setVisibility(GONE);
            }
            if (ivCatScreen != null) {
                ivCatScreen.setVisibility(VISIBLE);
            }
            if (tvVideoChange != null) {
                tvVideoChange.setVisibility(GONE);
            }
            if (rlSeekBarLayout != null) {
                rlSeekBarLayout.setVisibility(GONE);
            }
            if (mPauseButton != null) {
                mPauseButton.setVisibility(View.GONE);
            }
            if (mBottomAllView != null) {
                mBottomAllView.setVisibility(View.GONE);
            }
            showNoProgressDialogTip();
        }
    }

    public void showNoProgressDialogTip() {
        // Shown at most once while alertDialog is held. The not-focusable flag keeps the dialog
        // from taking input focus from the activity. onDestroy clears the reference, so a later
        // call would create a new dialog.
        if (alertDialog == null) {
            alertDialog = new NoProgressTipDialog(mContext);
            if (alertDialog.getAlertDialog() != null) {
                alertDialog.getAlertDialog().getWindow()
                        .setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            alertDialog.showDialog(false, false);
            // Closes the tip after 5000 ms if it is still showing.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != alertDialog && alertDialog.isDialogShow()) {
                        alertDialog.cancelDialog();
                    }
                }
            }, 5000);
        }
    }

    private void switchChatState() {
        if (btMsgState == null) {
            return;
        }

        // Teacher-only view sends filter 1, the full view sends 0, and the button background
        // follows the state.
        if (mChatState == CHAT_SATE_ALL) {
            mChatState = CHAT_SATE_TEACHER;
            btMsgState.setBackgroundResource(R.drawable.live_business_teacher_msg);
            MessageActionBridge.filterMsg(BaseLiveBackMediaControlView.class, 1);
        } else if (mChatState == CHAT_SATE_TEACHER) {
            mChatState = CHAT_SATE_ALL;
            btMsgState.setBackgroundResource(R.drawable.live_business_all_msg);
            MessageActionBridge.filterMsg(BaseLiveBackMediaControlView.class, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets FinishCourseMgr's shared state along with this view, then closes any open tip
        // dialog.
        FinishCourseMgr.onDestroy();
        if (alertDialog != null) {
            if (alertDialog.isDialogShow()) {
                alertDialog.cancelDialog();
            }
            alertDialog = null;
        }
    }

    /**
     * 进度条上是否给该类型的互动打点
     */
    protected boolean pointIsShow(int ircType) {
        // Hook used by initPointView to skip event types; the base class keeps every type.
        return true;
    }

    @LayoutRes
    protected int getPointLayoutId() {
        return R.layout.item_video_ques_point;
    }


    /**
     * @return 打点的背景资源
     */
    @DrawableRes
    protected int getPointDrawableRes() {
        // Background for most unanswered markers; type 178 ignores this hook.
        return R.drawable.shape_liveplayback_point;
    }


    protected boolean isNoLockGrade() {
        // Any exception, including missing plan info, is treated as a non-senior grade.
        try {
            return XesGradeUtils.isSenior(mDataStorage.getPlanInfo().getGrade());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 打点类型
     */
    public class PointTypeBean {
        /**
         * Only TYPE_META_DATA is created in this class, in initPointView, where each marker view
         * is tagged with a bean holding its start time in seconds. curIcon and extra are not set
         * here.
         */
        public static final int ICON_MARK_COMPLETE = 1113;
        public static final int ICON_MARK          = 1114;
        public static final int ICON_META_DATA_COMPLETE = 1111;
        public static final int ICON_META_DATA          = 1112;
        public static final int TYPE_MARK      = 112;
        public static final int TYPE_META_DATA = 111;
        /**
         * 当前时间
         */
        public long   beginTime;

        /**
         * 当前的 icon
         */
        public  int    curIcon;
        private int    type;
        public  Object extra;

        public PointTypeBean(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

    }


    /**
     * 设置seekBar是否自由拖动
     */
    private boolean isFreeSeek = true;

    public void setIsFreeSeek(boolean isFreeSeek) {
        // The thumb shows a lock icon when free seeking is off; checkAndSeekToNewPosition reads
        // the same flag.
        this.isFreeSeek = isFreeSeek;
        mSeekBar.setThumb(ContextCompat.getDrawable(mContext,
                isFreeSeek ? R.drawable.livevideo_huifang_jindu_icon_halfbody_normal : R
                .drawable.live_business_seekbar_lock));
    }


    private boolean isShowPlaybackChatButton = false;

    public void setShowPlaybackChatButton(boolean showPlaybackChatButton) {
        // Only stored; setMainClassUIVisibility applies it later.
        isShowPlaybackChatButton = showPlaybackChatButton;
    }

    @LayoutRes
    protected int getShowTipLayoutId() {
        // Primary rooms use their own tip layout; otherwise the default layout is used.
        int rid = R.layout.live_business_playback_eventpt;
        if (LiveBussUtil.isPrimary(mDataStorage)) {
            rid = R.layout.live_business_ps_playback_eventpt;
        }
        return rid;
    }

    /**
     * 初始化常用语
     */
    private void initCommonWord() {
        if (rclHotWord == null) {
            return;
        }
        // The hot-word row scrolls horizontally; a tap sends the word's text through the message
        // bridge.
        rclHotWord.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        HotWordAdapter hotAdapter = new HotWordAdapter(mHotWordRes, new HotItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // disableChat turns this row off, and taps are then ignored even though items
                // still receive them.
                if (rclHotWord.isEnabled()) {
                    MessageActionBridge.sendHotWord(LiveHalfBodyMediaControlView.class, mHotWordRes.get(postion).text);
                }
            }
        });
        rclHotWord.setAdapter(hotAdapter);
        // Added only when no decoration exists yet, so repeated calls don't stack the spacing.
        if (rclHotWord.getItemDecorationCount() == 0) {
            rclHotWord.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    // 15 dp gap before every item except the first, and 7 dp after the last one
                    // only.
                    int dx = position == 0 ? 0 : XesDensityUtils.dp2px(15);
                    int rt = position == state.getItemCount() - 1 ? XesDensityUtils.dp2px(7) : 0;
                    outRect.set(dx, 0, rt, 0);
                }
            });
        }
    }

    public void setChatStatus(int chatSwithOn) {
        // 0 turns chat input on, which still respects a user's closed chat, and any other value
        // turns it off. The close-chat button is disabled or enabled to match.
        if (chatSwithOn == 0) {
            autoDisableLiveMessage(false);
        } else {
            autoDisableLiveMessage(true);
        }
        setChatSwitchStatus(chatSwithOn != 0);
    }

    public void autoDisableLiveMessage(boolean disable) {
        // Without the text button the whole method does nothing. Enabling is skipped while the
        // user has chat closed, so an external switch cannot override that choice.
        if (btMesOpen == null) {
            return;
        }
        if (disable) {
            disableChat();
        } else {
            if (!isOpenChat) {
                return;
            }
            enableChat();
        }
    }

    private void disableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(0.4f);
            btMesOpen.setEnabled(false);
        }
        if (rclHotWord != null) {
            rclHotWord.setAlpha(0.4f);
            rclHotWord.setEnabled(false);
        }
        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(0.4f);
            btMesOpenVoice.setEnabled(false);
        }
        // Also tells the message side to close chat input, with mode -1.
        MessageActionBridge.showChatInput(LiveHalfBodyMediaControlView.class, -1);
    }

    private void enableChat() {
        if (btMesOpen != null) {
            btMesOpen.setAlpha(1.0f);
            btMesOpen.setEnabled(true);
        }

        if (rclHotWord != null) {
            rclHotWord.setAlpha(1.0f);
            rclHotWord.setEnabled(true);
        }

        if (btMesOpenVoice != null) {
            btMesOpenVoice.setAlpha(1.0f);
            btMesOpenVoice.setEnabled(true);
        }
    }

    private void setChatSwitchStatus(boolean disable) {
        // The close-chat button changes only while it is on screen; if hidden, it keeps its
        // previous enabled state.
        if (btnCloseChat != null && btnCloseChat.isShown()) {
            if (disable) {
                btnCloseChat.setAlpha(0.4f);
                btnCloseChat.setEnabled(false);
            } else {
                btnCloseChat.setAlpha(1.0f);
                btnCloseChat.setEnabled(true);
            }
        }
    }

    protected boolean showSeekBarWhenNotFinishCourse() {
        // Hook read in the constructor: true skips setBottomControlView.
        return true;
    }

    protected boolean isCourseFinish() {
        // Hook read in the constructor; true means the course counts as finished, so progress
        // controls stay available.
        return true;
    }

    private void setLocalView(boolean isLocal) {
    }

    @Override
    public int getLayoutId() {
        // Base value 0. A subclass supplies the real controller layout.
        return 0;
    }

    public String getSpeakAllText() {
        return "视频发言";
    }

    public int getSpeedPopWindowLayoutId() {
        // Inflated by initSpeedPopWindow on first tap; the base value is 0.
        return 0;
    }

    public int getVideoChangePopWindowLayoutId() {
        // Inflated by initVideoChangePopWindow on first tap; the base value is 0.
        return 0;
    }

    public void setGold(int gold) {

    }
}
