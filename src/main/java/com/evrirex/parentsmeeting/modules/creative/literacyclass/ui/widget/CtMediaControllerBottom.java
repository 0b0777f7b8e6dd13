/*
 * Builds the bottom bar of a video player controller. It inflates a portrait or fullscreen layout
 * and wires the play/pause button, the next button, the orientation toggle, the seek bar and a
 * speed picker, sending user actions either to the BackMediaPlayerControl or to the owning
 * CtMediaController. The controller pushes state in through the ControllerBottomInter methods:
 * setProgress stores the duration and moves the 0–1000 seek bar, updatePausePlay swaps the icon,
 * setVideoStatus restyles the replay-switch label, and onShow/onHide run the slide animations. The
 * slide-in animation's listener toggles a flag, so the next button responds only after the bar has
 * finished appearing.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget;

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
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.parentsmeeting.module.videoplayer.media.BackMediaPlayerControl;
import com.evrirex.parentsmeeting.module.videoplayer.media.ControllerBottomInter;
import com.evrirex.parentsmeeting.modules.creative.R;

import java.util.UUID;

/**
 * 类描述：播放控制bottom
 */
public class CtMediaControllerBottom extends FrameLayout implements ControllerBottomInter {
    String TAG = "MediaControllerBottom";
    private Context mContext;
    private ImageView mPauseButton;
    private ImageView mAllView;
    private TextView mSetSpeed;
    private TextView mCurrentSetSpeed;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private SeekBar mProgress;
    protected BackMediaPlayerControl mPlayer;
    /**
     * Duration from the last setProgress call. The seek listener scales bar positions back to time
     * with it, so it stays 0 until the first progress update.
     */
    protected long mDuration;
    private Animation mAnimSlideInTop;
    private Animation mAnimSlideOutTop;
    /**
     * Cleared when the slide-in animation starts and set when it ends. Because it starts false,
     * next clicks are ignored until the first show animation has completed.
     */
    private boolean isClickEnableNext = false;
    private ImageView mNext;
    private RelativeLayout rl_video_mediacontroller_speeds;
    private RelativeLayout rlVideoChange;
    private TextView tvVideoChange;
    private TextView tvMain;
    private TextView tvTutor;
    /**
     * The switch label's colors as inflated, kept so the highlighted branch can restore them after
     * the grey branches have overwritten them.
     */
    private ColorStateList mVideoChangeTextColors;
    /**
     * Last status2 received with code 1001. A value of 0 hides the switch label, 3 and 4 show it
     * greyed, and any other value shows it highlighted and marks one of the two panel options.
     */
    int videoTeacher = 0;
    CtMediaController controller;

    /**
     * mPlayer and controller must be assigned before initResources, because inflation reads the
     * player speed and the listeners it binds call the controller.
     */
    public CtMediaControllerBottom(Context context, CtMediaController controller, BackMediaPlayerControl mPlayer) {
        super(context);
        this.mContext = context;
        this.mPlayer = mPlayer;
        this.controller = controller;
        initResources();
    }

    protected void initResources() {
        inflateLayout();
        findViewItems();
        mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_in_top);
        mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.anim_mediactrl_slide_out_top);
        // Only the slide-in animation gets a listener; through onShowStart and onShowEnd it drives
        // isClickEnableNext.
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

    protected View inflateLayout() {
        // Orientation picks the layout unless the pad rules apply, in which case the page's own
        // fullscreen flag decides.
        final boolean isLandOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean isFullScreen = isLandOrientation;
        // These casts require the context to be an Activity and, when pad support is reported,
        // also a PadAdaptionPage.
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad((Activity) mContext)) {
            isFullScreen = ((PadAdaptionPage) mContext).isPadFullScreen();
        }
        int bottomId = R.layout.ct_pop_mediacontroller_bottom;
        if (isFullScreen) {
            bottomId = R.layout.ct_pop_mediacontroller_bottom_land;
        }
        // Because the layout is attached to this view, the ids can then be resolved directly on it
        // in findViewItems.
        return LayoutInflater.from(mContext).inflate(bottomId, this);
    }

    protected void findViewItems() {
        mEndTime = findViewById(R.id.tv_video_mediacontroller_controls_timetotal);
        mCurrentTime = findViewById(R.id.tv_video_mediacontroller_controls_timecurrent);
        mAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        tvVideoChange = findViewById(R.id.tv_video_mediacontroller_controls_main_or_tutor);
        // The switch views exist only in some layouts, hence the null checks here and in
        // setVideoTeacherStaus and onHide.
        if (tvVideoChange != null) {
            mVideoChangeTextColors = tvVideoChange.getTextColors();
        }
        rlVideoChange = findViewById(R.id.rl_video_mediacontroller_video_change_content);
        tvMain = findViewById(R.id.tv_video_mediacontroller_video_change_main);
        tvTutor = findViewById(R.id.tv_video_mediacontroller_video_change_tutor);
        mAllView.setOnClickListener(mAllViewClickListener);
        // The next button is optional. mNext stays null when the layout lacks it, and
        // setPlayNextVisable checks for that.
        if (findViewById(R.id.iv_video_mediacontroller_controls_playnext) != null) {
            mNext = findViewById(R.id.iv_video_mediacontroller_controls_playnext);
            mNext.setOnClickListener(mNextClickListener);
        }
        rl_video_mediacontroller_speeds = findViewById(R.id.rl_video_mediacontroller_speeds_content);
        mSetSpeed = findViewById(R.id.tv_video_mediacontroller_controls_speed);
        // The speed picker is built only when the layout contains the speed label.
        if (mSetSpeed != null) {
            mSetSpeed.setText(mPlayer.getSpeed() + "×");
            mSetSpeed.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The controller is shown first, then the switch panel is hidden so only one
                    // popup is open, then the speed panel is toggled.
                    controller.show();
                    if (rlVideoChange != null) {
                        rlVideoChange.setVisibility(INVISIBLE);
                    }
                    if (rl_video_mediacontroller_speeds.getVisibility() == VISIBLE) {
                        rl_video_mediacontroller_speeds.setVisibility(GONE);
                    } else {
                        rl_video_mediacontroller_speeds.setVisibility(VISIBLE);
                    }
                }
            });
            // Fixed speed choices. Each one becomes a label of 60×24 with side margins of 10, all
            // multiplied by getScreenDensity(); with a factor of 3 that gives 180×72 and margins
            // of 30.
            final float[] floats = new float[]{0.8f, 1, 1.25f, 1.5f, 2f};
            LinearLayout ll_ = findViewById(R.id.ll_video_mediacontroller_speeds_content);
            int width = (int) (XesScreenUtils.getScreenDensity() * 60);
            int height = (int) (XesScreenUtils.getScreenDensity() * 24);
            int leftMargin = (int) (XesScreenUtils.getScreenDensity() * 10);
            for (int i = 0; i < floats.length; i++) {
                final float speed = floats[i];
                final TextView tvSpeed = new TextView(getContext());
                // Exact float comparison: the option equal to the player's current speed starts
                // highlighted. If none matches, mCurrentSetSpeed stays null until the user picks
                // one.
                if (speed == mPlayer.getSpeed()) {
                    mCurrentSetSpeed = tvSpeed;
                    tvSpeed.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                }
                // Concatenating a float gives texts such as "1.0×" and "2.0×" for whole speeds.
                tvSpeed.setText(speed + "×");
                tvSpeed.setTextSize(14);
                tvSpeed.setGravity(Gravity.CENTER);
                tvSpeed.setTextColor(getResources().getColor(R.color.white));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.rightMargin = leftMargin;
                layoutParams.leftMargin = leftMargin;
                ll_.addView(tvSpeed, layoutParams);
                tvSpeed.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The previous highlight is cleared before it moves, so only one option
                        // carries the selected background.
                        if (mCurrentSetSpeed != null) {
                            mCurrentSetSpeed.setBackgroundDrawable(null);
                        }
                        mSetSpeed.setText(speed + "×");
                        mCurrentSetSpeed = tvSpeed;
                        // Each choice stores a fresh random id under a shared key before the
                        // player receives the new speed.
                        String speedUid = UUID.randomUUID() + "";
                        ThreadMap.getInstance().addKey("play_setspeed_uid", speedUid);
                        tvSpeed.setBackgroundResource(R.drawable.shape_video_bottom_speed_bg);
                        mPlayer.setSpeed(speed);
                        rl_video_mediacontroller_speeds.setVisibility(GONE);
                    }
                });
            }
        }
        mPauseButton = findViewById(R.id.iv_video_mediacontroller_controls_playpause);
        mPauseButton.setOnClickListener(mPauseListener);
        mProgress = findViewById(R.id.sbar_video_mediacontroller_controls_seekbar);
        mProgress.setOnSeekBarChangeListener(mSeekListener);
        // The bar uses a 0–1000 scale rather than time; setProgress and onProgressChanged convert
        // between the two with mDuration.
        mProgress.setMax(1000);
        mProgress.setPadding(0, 0, 0, 0);

    }

    /**
     * Restyles the switch label from videoTeacher. The last branch also needs tvMain, tvTutor and
     * rlVideoChange to be present in the layout.
     */
    private void setVideoTeacherStaus() {
        if (tvVideoChange != null) {
            if (videoTeacher == 0) {
                tvVideoChange.setVisibility(GONE);
            } else {
                if (3 == videoTeacher) {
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
                    // Any value other than 0, 3 or 4 lands here. A value of 1 highlights tvMain
                    // and every other value highlights tvTutor, and the panel is closed in both
                    // cases.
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
    }

    private View.OnClickListener mAllViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mPlayer.changeLOrP();
        }
    };
    private View.OnClickListener mNextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the slide-in animation runs, and before it has ever
            // finished.
            if (isClickEnableNext) {
                mPlayer.next();
            }
        }
    };

    @Override
    public void setProgress(long duration, long current) {
        // The duration is kept even when it is 0, so later seeks scale against the latest value.
        mDuration = duration;
        mEndTime.setText("/" + XesTimerUtils.generateTime(duration));
        mCurrentTime.setText(XesTimerUtils.generateTime(current));
        // This guards the division, so a zero or negative duration updates only the time texts.
        // For example, duration 200000 and current 50000 give pos 1000*50000/200000 = 250.
        if (duration > 0) {
            long pos = 1000L * current / duration;
            setProgress((int) pos);
        }
    }

    @Override
    public void setAutoOrientation(boolean enable) {
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the bar does not
        // shift.
        if (enable) {
            mAllView.setVisibility(VISIBLE);
        } else {
            mAllView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setVideoStatus(int status1, int status2, String msg) {
        // Only code 1001 is handled; all other status codes are ignored.
        switch (status1) {
            // 切换主讲/辅导回放
            case 1001:
                videoTeacher = status2;
                setVideoTeacherStaus();
                break;
        }
    }

    @Override
    public void setPlayNextVisable(boolean visable) {
        if (mNext != null) {
            if (visable) {
                mNext.setVisibility(VISIBLE);
            } else {
                mNext.setVisibility(GONE);
            }
        }
    }

    @Override
    public void setSetSpeedVisable(boolean visable) {
        if (mSetSpeed != null) {
            if (visable) {
                mSetSpeed.setVisibility(VISIBLE);
            } else {
                mSetSpeed.setVisibility(GONE);
            }
        }
    }

    /**
     * 播放按钮中间的播放暂停按钮点击事件监听
     */
    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            controller.pause();
        }
    };

    /**
     * 更新播放和暂停状态中间显示的按钮状态的方法实现
     *
     * @param playing 是否正在播放
     */
    @Override
    public void updatePausePlay(boolean playing) {
        if (playing) {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_pause);
        } else {
            mPauseButton.setImageResource(R.drawable.ic_playcontroller_play);
        }
    }

    @Override
    public void onShow() {
        // When playback is not initialized, the bar is hidden outright instead of animated in.
        // Focus goes to the pause button in both cases.
        if (mPlayer.isPlayInitialized()) {
            this.setVisibility(VISIBLE);
            startAnimation(mAnimSlideInTop);
        } else {
            this.setVisibility(GONE);
        }
        mPauseButton.requestFocus();
    }

    @Override
    public void onHide() {
        // Both popups are closed on every hide, so they do not reappear open on the next show.
        if (rl_video_mediacontroller_speeds != null) {
            rl_video_mediacontroller_speeds.setVisibility(INVISIBLE);
        }
        if (rlVideoChange != null) {
            rlVideoChange.setVisibility(INVISIBLE);
        }
        // Only the animation runs here; onHide itself never changes this view's visibility.
        if (mPlayer.isPlayInitialized()) {
            startAnimation(mAnimSlideOutTop);
        }
    }

    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            controller.onStopTrackingTouch(bar);
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            controller.onStartTrackingTouch(bar);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }
            // Maps the dragged position back to time for the label; for example, progress 250 with
            // mDuration 200000 shows 50000. The controller is notified afterwards.
            long newposition = (mDuration * progress) / 1000L;
            mCurrentTime.setText(XesTimerUtils.generateTime(newposition));
            controller.onProgressChanged(bar, progress, fromuser);
        }
    };

    private void setProgress(int pos) {
        mProgress.setProgress(pos);
    }

    /**
     * Runs when the slide-in animation starts and blocks next clicks while the bar is appearing.
     */
    public void onShowStart() {
        isClickEnableNext = false;
    }

    /**
     * Runs when the slide-in animation ends and re-enables next clicks.
     */
    public void onShowEnd() {
        isClickEnableNext = true;
    }
}
