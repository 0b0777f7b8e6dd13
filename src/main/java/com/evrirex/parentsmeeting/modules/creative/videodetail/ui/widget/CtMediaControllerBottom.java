/*
 * Builds the bottom bar of a video player controller by inflating its layout, wiring the
 * play/pause, seek bar, full-screen, next and speed controls, and forwarding user actions to the
 * owning CtMediaController or to the BackMediaPlayerControl. The owner pushes state in through the
 * ControllerBottomInter methods: progress, play state, teacher status and button visibility. The
 * seek bar runs on a 0–1000 scale that setProgress and the seek listener share, using mDuration to
 * convert between that scale and a playback position. onShow and onHide run slide animations. The
 * slide-in listener toggles isClickEnableNext, so the next button only responds after the bar has
 * finished sliding in.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerBottomInter;
import com.evrirex.parentsmeeting.modules.creative.R;

import java.util.UUID;

/**
 * 底部播放条
 */
public class CtMediaControllerBottom extends FrameLayout implements ControllerBottomInter {
    private Context mContext;
    CtMediaController controller;//控制播放器
    protected BackMediaPlayerControl mPlayer;
    private ImageView mPauseButton;//播放暂停按钮
    protected long mDuration;//视频长度
    private SeekBar mProgress;//播放进度条
    private TextView mEndTime, mCurrentTime;//总时长、当前播放时间
    private Animation mAnimSlideInTop;//进场动画
    private Animation mAnimSlideOutTop;
    private TextView mSetSpeed;//倍速按钮
    private ImageView mNext;//播放下一个按钮
    private RelativeLayout rl_video_mediacontroller_speeds;//倍速布局
    private TextView mCurrentSetSpeed;//当前设置的倍速
    private ImageView mAllView;//全屏按钮
    private boolean isClickEnableNext = false;//是否可以点击下一个
    private TextView tvVideoChange;//切换视频按钮
    private RelativeLayout rlVideoChange;//切换视频内容
    private TextView tvMain;//主讲
    private TextView tvTutor;//辅导
    private ColorStateList mVideoChangeTextColors;

    public CtMediaControllerBottom(Context context, CtMediaController controller, BackMediaPlayerControl mPlayer) {
        super(context);
        mContext = context;
        this.mPlayer = mPlayer;
        this.controller = controller;
        // mPlayer and controller must be assigned before this call, because findViewItems reads
        // mPlayer.getSpeed() and the listeners it installs call both.
        initResources();
    }

    /**
     * Views are inflated and bound first, then the two slide animations are loaded. Only the
     * slide-in animation gets a listener, which sets isClickEnableNext around the animation.
     */
    protected void initResources() {
        inflateLayout();
        findViewItems();
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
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

    /**
     * Inflates with this FrameLayout as the attach root, so findViewItems can look up the children
     * directly on this view.
     */
    protected View inflateLayout() {
        return LayoutInflater.from(mContext).inflate(R.layout.ct_video_pop_mediacontroller_bottom, this);
    }

    protected void findViewItems() {
        mEndTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
        mAllView = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_allview);
        tvVideoChange = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
        // tvVideoChange may be missing from the layout. Its original text colors are saved so
        // setVideoTeacherStaus can restore them after switching to the grey style.
        if (tvVideoChange != null) {
            mVideoChangeTextColors = tvVideoChange.getTextColors();
        }
        rlVideoChange = (RelativeLayout) findViewById(R.id.rl_video_mediacontroller_video_change_content);
        tvMain = (TextView) findViewById(R.id.tv_video_mediacontroller_video_change_main);
        tvTutor = (TextView) findViewById(R.id.tv_video_mediacontroller_video_change_tutor);
        mAllView.setOnClickListener(mAllViewClickListener);
        // The next button is optional. When it is absent, mNext stays null and setPlayNextVisable
        // does nothing.
        if (findViewById(R.id.iv_video_mediacontroller_controls_playnext) != null) {
            mNext = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playnext);
            mNext.setOnClickListener(mNextClickListener);
        }

        rl_video_mediacontroller_speeds = (RelativeLayout) findViewById(R.id.rl_video_mediacontroller_speeds_content);
        mSetSpeed = (TextView) findViewById(R.id.tv_video_mediacontroller_controls_speed);

        // The speed popup is only built when the speed button exists. Without it, the speed list
        // stays empty and mCurrentSetSpeed stays null.
        if (mSetSpeed != null) {
            mSetSpeed.setText(mPlayer.getSpeed() + "×");
            mSetSpeed.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    controller.show();
                    // Hides the teacher-switch panel before toggling the speed panel, so the two
                    // popups never show together.
                    if (rlVideoChange != null) {
                        rlVideoChange.setVisibility(View.INVISIBLE);
                    }
                    if (rl_video_mediacontroller_speeds.getVisibility() == View.VISIBLE) {
                        rl_video_mediacontroller_speeds.setVisibility(View.GONE);
                    } else {
                        rl_video_mediacontroller_speeds.setVisibility(View.VISIBLE);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Adds one TextView for each fixed speed, with sizes in dp converted by screen
            // density. At density 2.0, for example, each item is 120×48 px with a 20 px margin on
            // each side.
            float[] speeds = {0.8f, 1.0f, 1.25f, 1.5f, 2.0f};
            LinearLayout ll_video_mediacontroller_speeds_content = (LinearLayout) findViewById(R.id.ll_video_mediacontroller_speeds_content);
            int itemWidth = (int) (XesScreenUtils.getScreenDensity() * 60);
            int itemHeight = (int) (XesScreenUtils.getScreenDensity() * 24);
            int itemMargin = (int) (XesScreenUtils.getScreenDensity() * 10);
            for (int i = 0; i < speeds.length; i++) {
                float speed = speeds[i];
                TextView tvSpeed = new TextView(getContext());
                // Uses exact float equality to highlight the option that matches the player's
                // current speed. If the player's speed is none of these five values, nothing is
                // highlighted and mCurrentSetSpeed stays null.
                if (speed == mPlayer.getSpeed()) {
                    mCurrentSetSpeed = tvSpeed;
                    tvSpeed.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                }
                tvSpeed.setText(speed + "×");
                tvSpeed.setTextSize(14);
                tvSpeed.setGravity(Gravity.CENTER);
                tvSpeed.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                layoutParams.rightMargin = itemMargin;
                layoutParams.leftMargin = itemMargin;
                ll_video_mediacontroller_speeds_content.addView(tvSpeed, layoutParams);
                tvSpeed.setOnClickListener(new OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        // Clears the old highlight before moving it to this option, so at most one
                        // option is highlighted at a time.
                        if (mCurrentSetSpeed != null) {
                            mCurrentSetSpeed.setBackgroundDrawable(null);
                        }
                        mSetSpeed.setText(speed + "×");
                        mCurrentSetSpeed = tvSpeed;
                        // Stores a fresh random id under "play_setspeed_uid" in ThreadMap just
                        // before setSpeed, so each speed change gets its own value.
                        String uuid = UUID.randomUUID() + "";
                        ThreadMap.getInstance().addKey("play_setspeed_uid", uuid);
                        tvSpeed.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                        mPlayer.setSpeed(speed);
                        rl_video_mediacontroller_speeds.setVisibility(View.GONE);
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
        }
        // The play/pause button and seek bar are wired whether or not the speed controls exist.
        mPauseButton = (ImageView) findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        mPauseButton.setOnClickListener(mPauseListener);
        mProgress = (SeekBar) findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // The seek bar holds a fraction in thousandths, not a raw position.
        mProgress.setMax(1000);
        mProgress.setPadding(0, 0, 0, 0);
    }

    private View.OnClickListener mAllViewClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            mPlayer.changeLOrP();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private View.OnClickListener mNextClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // Clicks are ignored from onShowStart until onShowEnd. The flag starts false, so
            // clicks are also ignored until the first slide-in completes. The click is tracked in
            // either case.
            if (isClickEnableNext) {
                mPlayer.next();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    private OnClickListener mPauseListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            controller.pause();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * 当主讲辅导转换时，设置文案
     */
    int videoTeacher = 0;

    /**
     * Picks the switch button's look from videoTeacher. 0 hides it. 3 and 4 show a grey label on
     * the teacher-change background. Any other value uses the speed background, restores the saved
     * colors, highlights tvMain for 1 (tvTutor otherwise) and closes the switch panel.
     */
    private void setVideoTeacherStaus() {
        if (tvVideoChange == null) {
            return;
        }
        if (videoTeacher == 0) {
            tvVideoChange.setVisibility(View.GONE);
        } else if (videoTeacher == 3) {
            tvVideoChange.setVisibility(View.VISIBLE);
            tvVideoChange.setText("主讲回放");
            tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
            tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
        } else if (videoTeacher == 4) {
            tvVideoChange.setVisibility(View.VISIBLE);
            tvVideoChange.setText("辅导回放");
            tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_teacher_change_bg);
            tvVideoChange.setTextColor(getResources().getColor(R.color.grey_middle));
        } else {
            tvVideoChange.setVisibility(View.VISIBLE);
            tvVideoChange.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
            if (mVideoChangeTextColors != null) {
                tvVideoChange.setTextColor(mVideoChangeTextColors);
            }
            if (1 == videoTeacher) {
                tvMain.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                tvTutor.setBackgroundDrawable(null);
                rlVideoChange.setVisibility(View.INVISIBLE);
                tvVideoChange.setText("主讲回放");
            } else {
                tvTutor.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                tvMain.setBackgroundDrawable(null);
                rlVideoChange.setVisibility(View.INVISIBLE);
                tvVideoChange.setText("辅导回放");
            }
        }
    }

    @Override
    public void setAutoOrientation(boolean auto) {
        if (auto) {
            mAllView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the full-screen button's space in the row.
            mAllView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setVideoStatus(int status, int videoTeacher, String msg) {
        // Only status 1001 is acted on, and msg is unused. videoTeacher is stored before the
        // refresh because setVideoTeacherStaus reads the field.
        if (status == 1001) {
            this.videoTeacher = videoTeacher;
            setVideoTeacherStaus();
        }
    }

    @Override
    public void setPlayNextVisable(boolean isVisable) {
        if (mNext != null) {
            if (isVisable) {
                mNext.setVisibility(View.VISIBLE);
            } else {
                mNext.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setSetSpeedVisable(boolean isVisable) {
        if (mSetSpeed != null) {
            if (isVisable) {
                mSetSpeed.setVisibility(View.VISIBLE);
            } else {
                mSetSpeed.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setProgress(long duration, long pos) {
        mDuration = duration;
        // The total time gets a "/" prefix so that, together with mCurrentTime, it reads as
        // current/total.
        String endTime = "/" + XesTimerUtils.generateTime(duration);
        mEndTime.setText(endTime);
        String currentTime = XesTimerUtils.generateTime(pos);
        mCurrentTime.setText(currentTime);
        if (duration > 0) {
            // Multiplying before dividing keeps precision. For example, duration 200000 and pos
            // 50000 give 1000*50000/200000 = 250, a quarter of the bar. If duration is 0 or less,
            // the bar is left as it is but both time texts still update.
            long percent = 1000L * pos / duration;
            setProgress((int) percent);
        }
    }

    private void setProgress(int percent) {
        mProgress.setProgress(percent);
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            controller.onStartTrackingTouch(seekBar);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Reverses the setProgress mapping: progress 250 with mDuration 200000 gives 50000.
            // That time is shown during the drag before the controller is notified. Until
            // setProgress has run, mDuration is 0, so this is always 0.
            long newPosition = (mDuration * progress) / 1000;
            String time = XesTimerUtils.generateTime(newPosition);
            mCurrentTime.setText(time);
            controller.onProgressChanged(seekBar, progress, fromuser);
        }

        @Override
        @SensorsDataInstrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            controller.onStopTrackingTouch(seekBar);
            SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
        }
    };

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
        // The bar only slides in once the player is initialized and is otherwise removed with
        // GONE. The pause button requests focus in both cases.
        if (mPlayer.isPlayInitialized()) {
            setVisibility(VISIBLE);
            startAnimation(mAnimSlideInTop);
        } else {
            setVisibility(GONE);
        }
        mPauseButton.requestFocus();
    }

    /**
     * Called from the slide-in listener to block next-button clicks while the animation runs.
     */
    public void onShowStart() {
        isClickEnableNext = false;
    }

    public void onShowEnd() {
        isClickEnableNext = true;
    }

    @Override
    public void onHide() {
        // Closes both popups immediately. The bar is only animated out when the player is
        // initialized, and this method never changes the bar's own visibility.
        if (rl_video_mediacontroller_speeds != null) {
            rl_video_mediacontroller_speeds.setVisibility(INVISIBLE);
        }
        if (rlVideoChange != null) {
            rlVideoChange.setVisibility(INVISIBLE);
        }
        if (mPlayer.isPlayInitialized()) {
            startAnimation(mAnimSlideOutTop);
        }
    }
}
