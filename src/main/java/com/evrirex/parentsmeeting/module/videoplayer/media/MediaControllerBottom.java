/*
 * Runs the bottom control bar of a video player. It inflates a portrait or landscape layout and
 * wires its buttons for pause, seek, next, speed, fullscreen and teacher switching to the
 * BackMediaPlayerControl and the MediaController. State flows back in through the
 * ControllerBottomInter calls, such as setProgress, updatePausePlay, setVideoStatus and the
 * visibility setters, which redraw the bar. The speed panel and the teacher-switch panel share the
 * bar: opening one hides the other, and onHide hides both. The slide-in animation gates the next
 * button, turning it off when the animation starts and on when it ends.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.parentsmeeting.module.player.R;

import java.util.UUID;

public class MediaControllerBottom extends FrameLayout implements ControllerBottomInter {
    String TAG = "MediaControllerBottom";
    /**
     * 当前传入的context
     */
    private Context mContext;
    /**
     * 视频总时长
     */
    protected long mDuration;
    /**
     * 结束时间
     */
    private TextView mEndTime;
    /**
     * 当前播放时间
     */
    private TextView mCurrentTime;
    /**
     * 速度设置
     */
    private TextView mSetSpeed;
    /**
     * The speed option currently highlighted. It is set at build time when an option matches the
     * player's speed, and again on each click. It stays null if the player's speed matches no
     * listed option.
     */
    private TextView mCurrentSetSpeed;
    /**
     * Popup holding the speed options. The mSetSpeed label toggles it, and it is closed on onHide
     * or when the teacher-switch label is clicked.
     */
    private RelativeLayout rl_video_mediacontroller_speeds;
    /**
     * 拖动进度条
     */
    private SeekBar mProgress;
    /**
     * 全屏
     */
    private ImageView mAllView;
    /**
     * 下一个
     */
    private ImageView mNext;

    /**
     * Only the slide-in animation has a listener, which toggles isClickEnableNext. The slide-out
     * animation has none.
     */
    private Animation mAnimSlideInTop, mAnimSlideOutTop;
    protected BackMediaPlayerControl mPlayer;
    MediaController controller;
    /**
     * 暂停按钮
     */
    private ImageView mPauseButton;
    /**
     * Stays false until the first slide-in animation ends, and is reset to false at the start of
     * each slide-in, so next clicks during or before the animation are ignored.
     */
    private boolean isClickEnableNext = false;
    /**
     * 主副教标志，视频回放区分主副教视频功能，切换主副教
     */
    private TextView tvVideoChange;
    /**
     * Popup with the main (tvMain) and tutor (tvTutor) choices, opened from tvVideoChange.
     */
    private RelativeLayout rlVideoChange;
    private TextView tvMain;
    private TextView tvTutor;
    /**
     * Original text colours of tvVideoChange, saved so they can be restored after states 3 and 4
     * turn the label grey.
     */
    private ColorStateList mVideoChangeTextColors;
    // 0 不显示，1 主讲，2 辅导，3/4 对应视频不可切换
    int videoTeacher = 0;

    /**
     * The context is cast to Activity in inflateLayout, and to PadAdaptionPage when pad support
     * applies. The player must be ready here, because findViewItems reads its speed during
     * construction.
     */
    public MediaControllerBottom(Context context, MediaController controller, BackMediaPlayerControl player) {
        super(context);
        mContext = context;
        mPlayer = player;
        this.controller = controller;
        initResources();
    }

    protected void initResources() {
        // Must run before findViewItems, because the lookups search the children this inflation
        // attaches.
        inflateLayout();
        // 寻找在布局文件中定义的各种View并为之添加点击事件用于播放控制等
        findViewItems();
        // 动画
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);

        mAnimSlideInTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                onShowStart();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onShowEnd();
            }
        });
    }

    /**
     * 根据横竖屏加载底部控制栏布局
     */
    protected View inflateLayout() {
        // Placeholder only; both branches below overwrite it.
        int resId = -1;
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // 支持pad时以pad全屏状态决定布局
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            isLandscape = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        if (isLandscape) {
            resId = R.layout.pop_mediacontroller_bottom_land;
        } else {
            resId = R.layout.pop_mediacontroller_bottom;
        }
        // Inflating with this as the root attaches the layout to this FrameLayout, so the returned
        // view is this bar itself.
        View view = LayoutInflater.from(mContext).inflate(resId, this);
        return view;
    }

    /**
     * 寻找在布局文件中定义的各种View并为之添加点击事件用于播放控制等
     */
    protected void findViewItems() {
        // The end time, current time, fullscreen, pause and seek bar views are used without null
        // checks, so both layouts must contain them. The others are optional.
        mEndTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
        mAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        tvVideoChange = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
        if (tvVideoChange != null) {
            mVideoChangeTextColors = tvVideoChange.getTextColors();
        }
        rlVideoChange = (RelativeLayout) findViewById(R.id.rl_video_mediacontroller_video_change_content);
        tvMain = (TextView) findViewById(R.id.tv_video_mediacontroller_video_change_main);
        tvTutor = (TextView) findViewById(R.id.tv_video_mediacontroller_video_change_tutor);
        // Called after tvMain, tvTutor and rlVideoChange are looked up, because it installs click
        // listeners on them.
        setVideoTeacherChange();
        mAllView.setOnClickListener(mAllViewClickListener);
        /** 下一个 ***/
        if (findViewById(R.id.iv_video_mediacontroller_controls_playnext) != null) {
            mNext = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playnext);
            mNext.setOnClickListener(mNextClickListener);
        }
        rl_video_mediacontroller_speeds = (RelativeLayout) findViewById(R.id.rl_video_mediacontroller_speeds_content);
        /** 速度 ***/
        mSetSpeed = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_speed);
        // The speed controls are built only when the layout has the speed label. The speed popup
        // and its LinearLayout are then used unchecked, so such layouts must contain them.
        if (mSetSpeed != null) {
            mSetSpeed.setText(mPlayer.getSpeed() + "×");
            mSetSpeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    controller.show();
                    // Opening the speed panel closes the teacher panel, so at most one popup is
                    // visible.
                    if(rlVideoChange != null){
                        rlVideoChange.setVisibility(INVISIBLE);
                    }
                    if (rl_video_mediacontroller_speeds.getVisibility() == View.VISIBLE) {
                        rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
                    } else {
                        rl_video_mediacontroller_speeds.setVisibility(View.VISIBLE);
                    }
                }
            });
            // The five fixed playback speeds offered, in display order.
            float[] speedStrings = new float[]{0.8f,1.0f,1.25f,1.5f,2.0f};
            LinearLayout ll_video_mediacontroller_speeds_content = (LinearLayout) findViewById(R.id
                    .ll_video_mediacontroller_speeds_content);
            // Cell width, height and side margin in dp, converted to pixels by density. For
            // example, density 2.0 gives 120×48 px cells with 20 px on each side.
            int scv = 60;
            int hight = 24;
            int lr = 10;
            int w = (int) (XesScreenUtils.getScreenDensity() * scv);
            int h = (int) (XesScreenUtils.getScreenDensity() * hight);
            int l = (int) (XesScreenUtils.getScreenDensity() * lr);
            for (int i = 0; i < speedStrings.length; i++) {
                final float speed = speedStrings[i];
                final TextView tv = new TextView(getContext());
                // Exact float comparison. A player speed of 1.0f highlights the second option,
                // while a speed not in the list highlights none.
                if (speed == mPlayer.getSpeed()) {
                    mCurrentSetSpeed = tv;
                    tv.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                }
                // Float concatenation gives labels such as "0.8×", "1.0×" and "2.0×".
                tv.setText(speed + "×");
                tv.setTextSize(14f);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                lp.rightMargin = l;
                lp.leftMargin = l;
                ll_video_mediacontroller_speeds_content.addView(tv, lp);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clears the old highlight before moving it to the clicked option, so only
                        // one option is marked.
                        if (mCurrentSetSpeed != null) {
                            mCurrentSetSpeed.setBackgroundDrawable(null);
                        }
                        mSetSpeed.setText(speed + "×");
                        mCurrentSetSpeed = tv;
                        // A fresh random UUID is stored under "play_setspeed_uid" before the
                        // player's speed changes, so each click records a new value.
                        String uuid = UUID.randomUUID() + "";
                        ThreadMap.getInstance().addKey("play_setspeed_uid", uuid);
                        tv.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                        mPlayer.setSpeed(speed);
                        // Choosing a speed closes the panel.
                        rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
                    }
                });
            }

        }

        /** 暂停 **/
        mPauseButton = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        mPauseButton.setOnClickListener(mPauseListener);
        /** 拖动 **/
        mProgress = (SeekBar) findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // Progress is kept in thousandths of the duration. Both setProgress(long, long) and
        // onProgressChanged scale by this 1000.
        mProgress.setMax(1000);
        mProgress.setPadding(0, 0, 0, 0);
    }

    /**
     * Does nothing when the layout lacks tvVideoChange. Otherwise tvMain, tvTutor and
     * rlVideoChange are used unchecked, so they must exist alongside it.
     */
    private void setVideoTeacherChange() {
        if (tvVideoChange != null) {
            tvVideoChange.setText("主讲回放");
            setVideoTeacherStaus();
            tvVideoChange.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // States 3 and 4 mean the other video can't be switched to. State 4 is
                    // labelled tutor replay and asks for the main teacher's video; state 3 is
                    // labelled main replay and asks for the tutor's.
                    if (4 == videoTeacher) {
                        XesToastUtils.showToast("请下载主讲老师视频");
                    } else if (3 == videoTeacher) {
                        XesToastUtils.showToast("请下载辅导老师视频");
                    } else {
                        controller.show();
                        if (rl_video_mediacontroller_speeds != null) {
                            rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
                        }
                        if (rlVideoChange.getVisibility() == View.VISIBLE) {
                            rlVideoChange.setVisibility(View.INVISIBLE);
                        } else {
                            rlVideoChange.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });

            tvMain.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting main sets state 1, redraws, and reports to the player with code
                    // 1001, the same code setVideoStatus accepts.
                    videoTeacher = 1;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                }
            });
            tvTutor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tutor counterpart of the main click, with state 2.
                    videoTeacher = 2;
                    setVideoTeacherStaus();
                    mPlayer.onVideoStatusChange(1001, videoTeacher);
                }
            });
        }
    }

    //设置主副教视频显示标志
    private void setVideoTeacherStaus() {
        if (tvVideoChange != null) {
            // State 0 hides the label, and states 3 and 4 show it grey. Any other value gets the
            // active look with the saved colours restored; 1 highlights main and every other value
            // highlights tutor. Each active case also closes the popup.
            if (videoTeacher == 0) {
                tvVideoChange.setVisibility(GONE);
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
    }

    /**
     * 根据获取的时间更新当前的播放进度
     */
    @Override
    public void setProgress(long duration, long position) {
        // Stored so that drag previews in onProgressChanged can turn the bar position back into a
        // time.
        mDuration = duration;
        mEndTime.setText("/" + XesTimerUtils.generateTime(duration));
        mCurrentTime.setText(XesTimerUtils.generateTime(position));
        // Guards against dividing by zero. The product is formed in long before the cast; for
        // example, duration 200000 and position 50000 give 250.
        if (duration > 0) {
            setProgress((int) (position * 1000 / duration));
        }
    }

    @Override
    public void setAutoOrientation(boolean bool) {
        if (bool) {
            // INVISIBLE rather than GONE keeps the button's space in the layout when hidden.
            mAllView.setVisibility(VISIBLE);
        } else {
            mAllView.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置主副教视频状态
     *
     * @param changeStatus
     */
    @Override
    public void setVideoStatus(int changeStatus, int status, String str) {
        // Only change code 1001, the teacher switch, is handled; other codes leave the bar as is.
        if (1001 == changeStatus) {
            videoTeacher = status;
            setVideoTeacherStaus();
        }
    }

    @Override
    public void setPlayNextVisable(boolean bool) {
        if (mNext != null) {
            if (bool) {
                mNext.setVisibility(View.VISIBLE);
            } else {
                mNext.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setSetSpeedVisable(boolean bool) {
        if (mSetSpeed != null) {
            if (bool) {
                mSetSpeed.setVisibility(View.VISIBLE);
            } else {
                mSetSpeed.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新暂停/播放按钮图标
     */
    @Override
    public void updatePausePlay(boolean b) {
        if (b) {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_play);
        }
    }

    @Override
    public void onShow() {
        // The bar shows only once playback is initialized and is GONE otherwise. The pause button
        // requests focus in both cases.
        if (mPlayer.isPlayInitialized()) {
            setVisibility(View.VISIBLE);
            startAnimation(mAnimSlideInTop);
        } else {
            setVisibility(View.GONE);
        }
        mPauseButton.requestFocus();
    }

    @Override
    public void onHide() {
        // Both popups are closed whenever the bar hides.
        if (rl_video_mediacontroller_speeds != null) {
            rl_video_mediacontroller_speeds.setVisibility(View.INVISIBLE);
        }
        if(rlVideoChange != null){
            rlVideoChange.setVisibility(INVISIBLE);
        }
        // The slide-out runs only after initialization. Visibility is not changed here, so the
        // view stays VISIBLE after the animation.
        if (mPlayer.isPlayInitialized()) {
            startAnimation(mAnimSlideOutTop);
        }
    }

    private View.OnClickListener mAllViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The fullscreen button hands the orientation toggle to the player.
            mPlayer.changeLOrP();
        }
    };

    /**
     * Listener for the next button
     */
    private View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long current = System.currentTimeMillis();
            // Clicks are dropped until the slide-in animation has ended; see onShowEnd.
            if (isClickEnableNext) {
                mPlayer.next();
            }
        }
    };
    /**
     * Listener for the Play and Pause button
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The pause button only forwards to the controller. The icon changes later through
            // updatePausePlay.
            controller.pause();
        }
    };

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            controller.onStartTrackingTouch(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // Progress set from code, such as setProgress(int), arrives with fromuser false and is
            // ignored here.
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            long duration = mDuration;
            // Maps bar position back to time. For example, mDuration 200000 at progress 250 gives
            // 50000, which updates the time label during the drag before the controller is told.
            long newposition = (duration * progress) / 1000L;
            String time = XesTimerUtils.generateTime(newposition);
            mCurrentTime.setText(time);
            controller.onProgressChanged(bar, progress, fromuser);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            controller.onStopTrackingTouch(bar);
        }
    };

    /**
     * 进度设置
     */
    private void setProgress(int go) {
        // Goes through SeekBar.setProgress, which reports fromuser false, so mSeekListener ignores
        // it.
        mProgress.setProgress(go);
    }

    public void onShowStart() {
        // Called when the slide-in animation starts, blocking next clicks mid-animation.
        this.isClickEnableNext = false;
    }

    public void onShowEnd() {
        // Called when the slide-in animation ends, enabling next clicks.
        this.isClickEnableNext = true;
    }

}
