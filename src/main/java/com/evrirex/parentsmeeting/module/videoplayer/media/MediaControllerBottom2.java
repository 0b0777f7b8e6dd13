/*
 * Builds the bottom bar of a playback media controller: it inflates a portrait or landscape layout
 * and wires a play/pause button, a seek bar scaled to 0..1000, a full-screen toggle, an optional
 * next button, a speed picker and a teacher-video switch. User actions go either to the
 * IPlayBackMediaCtr controller (pause, seek tracking, show) or to the BackMediaPlayerControl
 * player (speed, orientation, next, video switch). The owner pushes state back through
 * setProgress, updatePausePlay, setVideoStatus and onShow/onHide. The videoTeacher field is shared
 * by the switch handlers and setVideoTeacherStaus, which redraws the switch from it, and the next
 * button only acts after the slide-in animation has ended.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrirex.common.pad.PadAdaptionPage;
import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.parentsmeeting.module.player.R;
import com.evrirex.parentsmeeting.module.videoplayer.config.LogConfig;

import java.util.HashMap;
import java.util.UUID;

public class MediaControllerBottom2 extends FrameLayout implements ControllerBottomInter {

    /**
     * Set to false by both constructors; this class does not read it afterwards.
     */
    protected Boolean isMarkShow;

    String TAG = "MediaControllerBottom2";

    private Animation mAnimSlideInTop;
    private Animation mAnimSlideOutTop;
    protected TextView mCurrentTime, mEndTime;
    private ImageView mAllView;
    private ImageView mNext;
    /**
     * Gate for the next button: false until the first slide-in animation ends, and reset to false
     * at the start of every slide-in.
     */
    private boolean isClickEnableNext = false;
    protected TextView mSetSpeed;
    private TextView mCurrentSetSpeed;
    protected RelativeLayout rlVideoChange;
    protected RelativeLayout rl_video_mediacontroller_speeds;
    protected TextView tvVideoChange;
    private TextView tvMain;
    private TextView tvTutor;
    /**
     * Original text colors of the switch label, captured before any redraw so they can be restored
     * for states 1 and 2 after the grey states 3 and 4 have overridden them.
     */
    private ColorStateList mVideoChangeTextColors;
    protected ImageView mPauseButton;
    protected SeekBar mProgress;
    /**
     * Duration from the last setProgress call, used to turn a dragged seek position back into a
     * time; it is zero until setProgress runs, so an early drag shows time zero.
     */
    protected long mDuration;

    /**
     * Switch state read by setVideoTeacherStaus: 0 hides the switch, 1 and 2 highlight one entry,
     * 3 and 4 show it greyed and block opening it; any other value takes the same path as 2.
     */
    protected int videoTeacher = 0;

    /**
     * Stored by the second constructor, default true; this class does not read it.
     */
    protected boolean isShowNormalBottomCtr = true;

    /**
     * Fields are assigned before initResources because inflation casts mContext and the speed
     * setup reads mPlayer.
     */
    public MediaControllerBottom2(Context context, IPlayBackMediaCtr controller, BackMediaPlayerControl mPlayer) {
        super(context);
        this.mContext = context;
        this.mPlayer = mPlayer;
        this.controller = controller;
        isMarkShow = false;
        initResources();
    }

    public MediaControllerBottom2(Context context, IPlayBackMediaCtr controller,
                                  BackMediaPlayerControl mPlayer, boolean isShowNormalBottomCtr) {
        super(context);
        this.mContext = context;
        this.mPlayer = mPlayer;
        this.controller = controller;
        this.isShowNormalBottomCtr = isShowNormalBottomCtr;
        isMarkShow = false;
        initResources();
    }

    protected IPlayBackMediaCtr controller;
    protected BackMediaPlayerControl mPlayer;
    protected Context mContext;


    /**
     * 初始化各种View
     */
    protected void initResources() {
        // Views must be inflated before findViewItems looks them up.
        inflateLayout();
        findViewItems();
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        // Only the slide-in animation has a listener; its start disables the next button and its
        // end enables it.
        mAnimSlideInTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onShowStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onShowEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected View inflateLayout() {
        int res = R.layout.pop_mediacontroller_bottom;
        boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isFullScreen = isLand;
        // The context is cast to Activity, and when pad adaption applies the page's own
        // full-screen flag replaces the orientation check when choosing the layout.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            isFullScreen = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        if (isFullScreen) {
            res = R.layout.pop_mediacontroller_bottom_land;
        }
        // Inflates into this frame as root, so the returned view is this frame itself.
        return LayoutInflater.from(mContext).inflate(res, this);
    }

    protected void findViewItems() {
        mEndTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);

        mAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        mAllView.setOnClickListener(mAllViewClickListener);

        // The next button exists only in some layouts; otherwise mNext stays null and
        // setPlayNextVisable skips it.
        if (findViewById(R.id.iv_video_mediacontroller_controls_playnext) != null) {
            mNext = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playnext);
            mNext.setOnClickListener(mNextClickListener);
        }

        rl_video_mediacontroller_speeds = (RelativeLayout) findViewById(R.id.rl_video_mediacontroller_speeds_content);
        mSetSpeed = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_speed);

        tvVideoChange = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
        // Colors are saved here, before setVideoTeacherChange below can recolor the label.
        if (tvVideoChange != null) {
            mVideoChangeTextColors = tvVideoChange.getTextColors();
        }
        rlVideoChange = (RelativeLayout) findViewById(R.id.rl_video_mediacontroller_video_change_content);
        tvMain = (TextView) findViewById(R.id.tv_video_mediacontroller_video_change_main);
        tvTutor = (TextView) findViewById(R.id.tv_video_mediacontroller_video_change_tutor);
        // Both setup calls must run after the lookups above, since they use the speed label, both
        // panels and the switch entries.
        setSpeedInfo();
        setVideoTeacherChange();


        mPauseButton = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        mPauseButton.setOnClickListener(mPauseListener);

        mProgress = (SeekBar) findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // The bar works in parts per thousand; the 1000L factors in the seek listener and
        // setProgress depend on this maximum.
        mProgress.setMax(1000);
        mProgress.setPadding(0, 0, 0, 0);
    }

    protected void setSpeedInfo() {
        if (mSetSpeed != null) {
            // The label shows the player's current speed followed by a multiplication sign.
            mSetSpeed.setText(mPlayer.getSpeed() + "×");
            mSetSpeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    controller.show();
                    if (rlVideoChange != null) {
                        rlVideoChange.setVisibility(INVISIBLE);
                    }
                    // The switch panel is closed first so at most one popup panel is open, then
                    // the speed panel toggles.
                    if (rl_video_mediacontroller_speeds.getVisibility() == View.VISIBLE) {
                        rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
                    } else {
                        rl_video_mediacontroller_speeds.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Fixed choices; only the entry exactly equal to the player's speed is highlighted, so
            // at 1.0 the second entry is marked, while at 1.1 none is and mCurrentSetSpeed stays
            // null.
            final float[] speeds = new float[]{0.8f, 1f, 1.25f, 1.5f, 2};
            LinearLayout ll_video_mediacontroller_speeds_content = (LinearLayout) findViewById(R.id.ll_video_mediacontroller_speeds_content);

            // Density-scaled pixel sizes for 60 by 24 entries with 10 margins; at density 2.0 that
            // gives 120 by 48 pixels and 20-pixel margins.
            int v60 = (int) (XesScreenUtils.getScreenDensity() * 60);
            int v24 = (int) (XesScreenUtils.getScreenDensity() * 24);
            int v10 = (int) (XesScreenUtils.getScreenDensity() * 10);
            for (int i = 0; i < speeds.length; i++) {
                final float speed = speeds[i];
                final TextView tvSpeed = new TextView(getContext());
                if (speed == mPlayer.getSpeed()) {
                    mCurrentSetSpeed = tvSpeed;
                    mCurrentSetSpeed.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                }
                tvSpeed.setText(speed + "×");
                tvSpeed.setTextSize(14);
                tvSpeed.setGravity(Gravity.CENTER);//居中显示
                tvSpeed.setTextColor(getResources().getColor(R.color.white));

                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                        v60, v24);
                ((LinearLayout.LayoutParams) params).rightMargin = v10;
                ((LinearLayout.LayoutParams) params).leftMargin = v10;
                ll_video_mediacontroller_speeds_content.addView(tvSpeed, params);
                tvSpeed.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the previous highlight; null when no entry matched the starting
                        // speed.
                        if (mCurrentSetSpeed != null) {
                            mCurrentSetSpeed.setBackgroundDrawable(null);
                        }
                        mSetSpeed.setText(speed + "×");
                        mCurrentSetSpeed = tvSpeed;
                        mCurrentSetSpeed.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                        // A fresh id is stored under a shared key before the player call and the
                        // same id goes into the log record.
                        String uuid = "" + UUID.randomUUID();
                        ThreadMap.getInstance().addKey("play_setspeed_uid", uuid);
                        mPlayer.setSpeed(speed);
                        rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
                        HashMap<String, String> dataMap = new HashMap<>();
                        dataMap.put("logtype", "usersetspeed");
                        dataMap.put("speed", "" + speed);
                        dataMap.put("uuid", "" + uuid);
                        // getAndRemoveKey consumes these entries, so each value is logged at most
                        // once.
                        dataMap.put("mInitialized", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_init"));
                        dataMap.put("streamId", "" + ThreadMap.getInstance().getAndRemoveKey("play_setspeed_streamid"));
                        UmsAgentManager.umsAgentDebug(getContext(), LogConfig.PLAY_SET_SPEED, dataMap);
                    }
                });
            }
        }
    }

    protected void setVideoTeacherChange() {
        if (tvVideoChange != null) {
            tvVideoChange.setText("主讲回放");

            setVideoTeacherStaus();
            tvVideoChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greyed states 3 and 4 show a toast and return, so the panel never opens for
                    // them.
                    if (4 == videoTeacher) {
                        XesToastUtils.showToast("请下载主讲老师视频");
                        return;
                    }
                    if (3 == videoTeacher) {
                        XesToastUtils.showToast("请下载辅导老师视频");
                        return;
                    }
                    controller.show();
                    // Closes the speed panel so only one popup panel is open at a time.
                    if (rl_video_mediacontroller_speeds != null) {
                        rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
                    }
                    if (rlVideoChange.getVisibility() == View.VISIBLE) {
                        rlVideoChange.setVisibility(INVISIBLE);
                    } else {
                        rlVideoChange.setVisibility(VISIBLE);
                    }
                }
            });

            tvMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing an entry updates the shared state, redraws the switch (which also
                    // closes the panel) and reports status 1001 with the new value to the player.
                    videoTeacher = 1;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                }
            });

            tvTutor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoTeacher = 2;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                }
            });
        }
    }

    protected void setVideoTeacherStaus() {
        if (tvVideoChange == null) {
            return;
        }
        // Redraw dispatch on videoTeacher; each branch sets visibility, text, background and color
        // together so no stale style survives a state change.
        if (videoTeacher == 0) {
            tvVideoChange.setVisibility(View.GONE);
        } else if (3 == videoTeacher) {
            tvVideoChange.setVisibility(VISIBLE);
            tvVideoChange.setText("主讲回放");
            tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
            tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
        } else if (4 == videoTeacher) {
            tvVideoChange.setVisibility(VISIBLE);
            tvVideoChange.setText("辅导回放");
            tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
            tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
        } else {
            tvVideoChange.setVisibility(VISIBLE);
            tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
            if (mVideoChangeTextColors != null) {
                tvVideoChange.setTextColor(mVideoChangeTextColors);
            }
            // Both selectable branches also close the panel, so picking an entry dismisses it.
            if (1 == videoTeacher) {
                tvMain.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                tvTutor.setBackgroundDrawable(null);
                rlVideoChange.setVisibility(INVISIBLE);
                tvVideoChange.setText("主讲回放");
            } else {
                tvTutor.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                tvMain.setBackgroundDrawable(null);
                rlVideoChange.setVisibility(INVISIBLE);
                tvVideoChange.setText("辅导回放");
            }
        }
    }

    /**
     * 进度条操作listener ，滑动拖拽
     */
    protected SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Tracking start and stop go straight to the controller; this bar only updates its
            // time label.
            controller.onStartTrackingTouch(bar);

        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Ignores programmatic changes, so setProgress updates do not echo back to the
            // controller.
            if (!fromuser) {
                return;
            }
            // Maps bar position back to time, e.g. mDuration 600 and progress 250 give
            // 600*250/1000 = 150.
            long newposition = (mDuration * progress) / 1000L;
            String time = XesTimerUtils.generateTime(newposition);
            mCurrentTime.setText(time);
            controller.onProgressChanged(bar, progress, fromuser);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            controller.onStopTrackingTouch(bar);
        }
    };

    @Override
    public void setProgress(long duration, long progress) {
        mDuration = duration;
        // The total time label is prefixed with a slash so it reads after the current time.
        mEndTime.setText("/" + XesTimerUtils.generateTime(duration));
        mCurrentTime.setText(XesTimerUtils.generateTime(progress));
        // A zero or negative duration skips the division and leaves the bar where it was;
        // otherwise progress 30 of duration 120 gives 1000*30/120 = 250, computed in long to avoid
        // overflow before dividing.
        if (duration > 0) {
            long pos = 1000L * progress / duration;
            setProgress((int) pos);
        }
    }

    @Override
    public void setAutoOrientation(boolean isAutoOrientation) {
        // GONE rather than INVISIBLE, so the hidden button frees its space in the bar.
        if (isAutoOrientation) {
            mAllView.setVisibility(VISIBLE);
        } else {
            mAllView.setVisibility(GONE);
        }
    }

    @Override
    public void setPlayNextVisable(boolean playNextVisable) {
        if (mNext != null) {
            if (playNextVisable) {
                mNext.setVisibility(View.VISIBLE);
            } else {
                mNext.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSetSpeedVisable(boolean setSpeedVisable) {
        if (mSetSpeed != null) {
            if (setSpeedVisable) {
                mSetSpeed.setVisibility(View.VISIBLE);
            } else {
                mSetSpeed.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setVideoStatus(int status, int state, String msg) {
        // 1001: teacher video changed
        if (status == 1001) {
            // Any status other than 1001 is ignored; the value is applied exactly as the switch
            // handlers apply it.
            videoTeacher = state;
            setVideoTeacherStaus();
        }
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
        if (isPlaying) {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_play);
        }
    }

    @Override
    public void onShow() {
        // Before the player is initialized the bar stays GONE and no animation runs; focus goes to
        // the pause button either way.
        if (mPlayer.isPlayInitialized()) {
            setVisibility(VISIBLE);
            this.startAnimation(mAnimSlideInTop);
        } else {
            setVisibility(GONE);
        }
        mPauseButton.requestFocus();
    }

    @Override
    public void onHide() {
        // Popup panels are collapsed first so they do not reappear open on the next show.
        if (rl_video_mediacontroller_speeds != null) {
            rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
        }
        if (rlVideoChange != null) {
            rlVideoChange.setVisibility(INVISIBLE);
        }
        // Only the slide-out animation is started; visibility is not changed here.
        if (mPlayer.isPlayInitialized()) {
            this.startAnimation(mAnimSlideOutTop);
        }
    }

    protected void setProgress(int progress) {
        mProgress.setProgress(progress);
    }

    /**
     * 全屏按钮监听事件
     */
    private OnClickListener mAllViewClickListener = new OnClickListener() {
        public void onClick(View v) {
            mPlayer.changeLOrP();
        }
    };

    /**
     * 下一个按钮监听事件
     */
    private OnClickListener mNextClickListener = new OnClickListener() {
        public void onClick(View v) {
            long time = System.currentTimeMillis();
            // Clicks are ignored until the slide-in animation has ended, including before the
            // first one.
            if (isClickEnableNext) {
                mPlayer.next();
            }
        }
    };

    /**
     * 播放暂停按钮监听事件
     */
    protected OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            // Pause is delegated to the controller; the icon changes only when updatePausePlay is
            // called.
            controller.pause();
        }
    };

    /**
     * Called from the slide-in listener at animation start.
     */
    public void onShowStart() {
        isClickEnableNext = false;
    }

    /**
     * Called from the slide-in listener at animation end.
     */
    public void onShowEnd() {
        isClickEnableNext = true;
    }

}
