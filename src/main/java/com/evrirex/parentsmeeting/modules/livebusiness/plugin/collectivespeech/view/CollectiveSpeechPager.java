/*
 * Draws the collective speech microphone panel and turns a stream of volume readings into
 * on-screen feedback. The constructor sizes the microphone, Lottie and sound-wave views from a
 * ViewSizeEntry. It also wires click handlers that pass close, permission-request and deny-tip
 * actions to the presenter set through setSpeechCollecPresenter. performVolume is the main entry:
 * each reading may start or stop the Lottie star animation and, throttled by timestamps, add level
 * 1 to 3 ripples to the sound wave view. Timer and callback UI changes are posted through
 * LiveMainHandler, and the Lottie start, stop and listener code share the flags animatoring and
 * animatorEndAndShow.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.CollspeechViewConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.entry.ViewSizeEntry;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import java.util.List;

public class CollectiveSpeechPager extends CollectiveSpeechView {

    private ConstraintLayout rootLayout;
    private SoundWaveView swvView;
    private ImageView ivClose;
    private Group microhpneGroup;
    private ImageView ivMicrophone;
    private TextView ivSpeechcollectiveNoVolume;
    RotateAnimation rotateAnimation;
    ObjectAnimator alphaAnimator;
    private LottieAnimationView lottieAnimationView;
    private RelativeLayout rlSpeechcollectiveNoperm;
    private TextView tvSpeechcollectiveNopermClick;
    ImageView ivDenyAudioTipClose;
    RelativeLayout rlDenyAudioPermission;
    BaseLivePluginDriver baseLivePluginDriver;
    ILiveRoomProvider liveRoomProvider;

    private CollectiveSpeechPresenter speechCollecPresenter;
    private ConstraintLayout groupStar;
    private SoundWareStarView soundWareStarView;
    private ImageView ivWare_1;
    private ImageView ivWare_2;
    private ImageView ivWare_3;
    private ImageView ivWare_4;
    private ImageView ivWare_5;
    private ImageView ivWare_6;
    private ImageView ivWare_7;
    private OnTipHide onTipHide;
    /**
     * These timestamps are milliseconds from System.currentTimeMillis. Starting at -1 makes the
     * first interval checks in performVolume pass, since currTime minus -1 is larger than any
     * interval.
     */
    private long lastVolumeTime = -1;
    private long lastOneLevelTime = -1;
    private long lastTwoLevelTime = -1;
    private boolean showNoVolume = false;
    private boolean haveVolume = false;
    private String voiceId;
    /**
     * start and startWithoutClose share this runnable. It shows the sound wave view, turns it on
     * and invalidates it so it redraws at once.
     */
    private Runnable microphoneShowRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            swvView.setVisibility(View.VISIBLE);
            swvView.setStart(true);
            swvView.invalidate();
        }
    };

    public CollectiveSpeechPager(Context context, String voiceId, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(context);
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        this.voiceId = voiceId;
        // resetViewSize reads liveRoomProvider, so it must run after the fields above are
        // assigned. It and initListener also dereference views found in initViews, so those fields
        // must already be set when super(context) returns.
        resetViewSize();
        initListener();
    }

    @Override
    public void initData() {

    }

    @Override
    public void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter) {
        this.speechCollecPresenter = speechCollecPresenter;
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_live_business_collective_speech_new;
    }

    @Override
    public void initViews() {

        rootLayout = findViewById(R.id.layout_livevideo_gold_microphone);
        ivClose = findViewById(R.id.iv_livevideo_gold_microphone_cancel);
        microhpneGroup = findViewById(R.id.group_livevideo_gold_microphone_microphone_group);
        swvView = findViewById(R.id.swv_livevideo_gold_microphone_sound_wave);
        ivMicrophone = findViewById(R.id.iv_livebusiness_gold_microphone_bg);
        swvView.setAutoCanvas(false);
        ivSpeechcollectiveNoVolume = findViewById(R.id.iv_livevideo_speechcollective_novolume);
        rlSpeechcollectiveNoperm = findViewById(R.id.rl_livevideo_speechcollective_noperm);
        tvSpeechcollectiveNopermClick = findViewById(R.id.tv_livevideo_speechcollective_noperm_click);
        lottieAnimationView = findViewById(R.id.lottie_livevideo_gold_microphone_gold_view);
        rlDenyAudioPermission = findViewById(R.id.rl_livebusiness_deny_audio_permission);
        ivDenyAudioTipClose = findViewById(R.id.iv_deny_audio_tip_close);
        tvResultText = findViewById(R.id.tv_result_text);
    }

    private void resetViewSize() {
        // The class-mode flag is passed on, but getViewSizeConfig here ignores it and returns the
        // default sizes. A subclass can override getViewSizeConfig to use it.
        boolean inClassMode = LiveBussUtil.isInClassMode(liveRoomProvider.getDataStorage().getRoomData().getMode());
        ViewSizeEntry viewSizeEntry = getViewSizeConfig(inClassMode);

        ConstraintLayout.LayoutParams micLayoutParams = (ConstraintLayout.LayoutParams) ivMicrophone.getLayoutParams();
        // ViewSizeEntry values are in dp and are converted to pixels before they are set as layout
        // params.
        micLayoutParams.bottomMargin = XesDensityUtils.dp2px(viewSizeEntry.getMarginBottom());
        micLayoutParams.width = XesDensityUtils.dp2px(viewSizeEntry.getImgWidth());
        micLayoutParams.height = XesDensityUtils.dp2px(viewSizeEntry.getImgHeight());
        ivMicrophone.setLayoutParams(micLayoutParams);

        ViewGroup.LayoutParams lottieLayoutParams = lottieAnimationView.getLayoutParams();
        lottieLayoutParams.width = XesDensityUtils.dp2px(viewSizeEntry.getLottieWidth());
        lottieLayoutParams.height = XesDensityUtils.dp2px(viewSizeEntry.getLottieHeight());
        lottieAnimationView.setLayoutParams(lottieLayoutParams);

        int rippleInnerRadius = XesDensityUtils.dp2px(viewSizeEntry.getRippleInnerRadius());
        int rippleRadiusWidth = XesDensityUtils.dp2px(viewSizeEntry.getRippleRadiusWidth());

        setRippleRadius(rippleInnerRadius);
        // The ripple width sets both the width and the height of the wave view's default size, so
        // the ripple area is square.
        swvView.setDefaultSize(rippleRadiusWidth, rippleRadiusWidth);
    }

    /**
     * 获取view的大小位置属性
     */
    protected ViewSizeEntry getViewSizeConfig(boolean isClass) {
        return (CollspeechViewConfig.getDefaultViewSize());
    }

    @Override
    public void setRippleRadius(int rippleRadius) {
        swvView.setInnerRadius(rippleRadius);
    }

    @Override
    public void onDeny() {
        rlDenyAudioPermission.setVisibility(View.VISIBLE);
    }

    @Override
    public void start() {
        LiveMainHandler.post(microphoneShowRunnable);
        // The close button appears only after 6 * 1000 * 10 = 60000 ms, one minute after start.
        // startWithoutClose skips this timer.
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivClose.setVisibility(View.VISIBLE);
            }
        }, 6 * 1000 * 10);
    }

    public void startWithoutClose() {
        LiveMainHandler.post(microphoneShowRunnable);
    }

    @Override
    public void setStart(boolean start) {
        swvView.setStart(start);
        // The view is invalidated only when starting, which asks the wave view to redraw. Stopping
        // just passes the flag on.
        if (start) {
            swvView.invalidate();
        }
    }

    public void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The presenter arrives later through setSpeechCollecPresenter, so each click
                // handler checks it for null. The click is still reported to
                // SensorsDataAutoTrackHelper either way.
                if (speechCollecPresenter != null) {
                    speechCollecPresenter.onClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvSpeechcollectiveNopermClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The no-permission panel is hidden before the presenter is asked to request
                // permission again.
                rlSpeechcollectiveNoperm.setVisibility(View.GONE);
                if (speechCollecPresenter != null) {
                    speechCollecPresenter.onRequest();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        ivDenyAudioTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                rlDenyAudioPermission.setVisibility(View.GONE);
                if (speechCollecPresenter != null) {
                    speechCollecPresenter.onDenyAudioClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onHaveVolume(OnTipHide onTipHide) {
        this.onTipHide = onTipHide;
    }

    @Override
    public void onNoVolume(final OnTipHide onTipHide, final String msg) {
        showNoVolume = true;
        baseLivePluginDriver.getDLLoggerToDebug().d("onNoVolume");
        // Shows msg in the no-volume text view. After 2000 ms the given callback's hide runs and
        // the text is hidden again, even if onHaveVolume() already hid it.
        ivSpeechcollectiveNoVolume.setVisibility(View.VISIBLE);
        ivSpeechcollectiveNoVolume.setText(msg);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTipHide.hide();
                ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onHaveVolume() {
        haveVolume = true;
        // Hides the no-volume text at once. Any hide already scheduled by onNoVolume still runs
        // later.
        ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
    }

    @Override
    public void showLottieView() {
    }

    boolean animatoring = false;
    boolean animatorEndAndShow = false;

    private void startLottieAnimation(long delay, final boolean repeat) {
        // animatoring is set before the delayed post. Calls made during the delay or while the
        // animation plays return here, so a second play never stacks.
        if (animatoring) {
            return;
        }
        animatoring = true;
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(lottieAnimationView != null){
                lottieAnimationView.setVisibility(View.VISIBLE);
                // Each start adds a new listener, so old ones are cleared first. Without this,
                // earlier listeners would also fire on every later play.
                lottieAnimationView.removeAllAnimatorListeners();
                lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // animatorEndAndShow is cleared 1000 ms after each start and set on a
                        // repeat event. So isLottieViewShowing reports true only after the
                        // animation has looped.
                        LiveMainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animatorEndAndShow = false;
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // A non-repeating run hides the view when it ends. Both end and cancel
                        // clear the flags so the next startLottieAnimation can run.
                        if (!repeat) {
                            lottieAnimationView.setVisibility(View.INVISIBLE);
                        }
                        animatoring = false;
                        animatorEndAndShow = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        animatoring = false;
                        animatorEndAndShow = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        animatorEndAndShow = true;
                    }
                });

                lottieAnimationView.playAnimation();
            }}
        }, delay);
    }

    private void stopLottieAnimation() {
        if (!animatoring) {
            return;
        }
        // The flags are cleared at once on the caller's thread. Cancelling the animation and
        // hiding the view are posted to the main handler.
        animatoring = false;
        animatorEndAndShow = false;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(lottieAnimationView != null){
                lottieAnimationView.cancelAnimation();
                lottieAnimationView.setVisibility(View.INVISIBLE);
            }}
        });
    }

    @Override
    public void addRipple(int size) {
        // size is the ripple level, 1 to 3, as chosen by performVolume.
        swvView.addRipple(new SoundWaveView.Circle(0, size));
    }

    @Override
    public List<SoundWaveView.Circle> getRipples() {
        return swvView.getRipples();
    }


    @Override
    public void startOrStopStarAnimation(long delay, boolean isStop) {
        if (isStop) {
            stopLottieAnimation();
        } else {
            // The start path passes 0 and false whatever delay is given. So the star animation
            // starts without delay and hides itself when it ends.
            startLottieAnimation(0,false);
        }
    }

    @Override
    public boolean isLottieViewShowing() {
        return animatorEndAndShow;
    }

    private void startGroupStarAnimator(long delay, final boolean repeat) {
        if (groupStar == null || animatoring) {
            return;
        }
        animatoring = true;
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                groupStar.setVisibility(View.VISIBLE);
                if (rotateAnimation == null) {
                    rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // 动画播放间隔
                    rotateAnimation.setDuration(5000);
                    // 播放次数0是1次
                    rotateAnimation.setRepeatCount(Animation.INFINITE);
                }

                ivWare_1.startAnimation(rotateAnimation);
                ivWare_2.startAnimation(rotateAnimation);
                ivWare_3.startAnimation(rotateAnimation);
                ivWare_4.startAnimation(rotateAnimation);
                ivWare_5.startAnimation(rotateAnimation);
                ivWare_6.startAnimation(rotateAnimation);
                if (alphaAnimator == null) {
                    alphaAnimator = ObjectAnimator.ofFloat(ivWare_7, "alpha", 1, 0f, 1);
                    alphaAnimator.setDuration(5000);
                    alphaAnimator.setRepeatCount(Animation.INFINITE);
                }
                alphaAnimator.start();
            }
        }, delay);
    }

    private void stopGroupStarAnimator() {
        if (groupStar == null) {
            return;
        }
        animatoring = false;
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {

                groupStar.setVisibility(View.GONE);
                ivWare_1.clearAnimation();
                ivWare_2.clearAnimation();
                ivWare_3.clearAnimation();
                ivWare_4.clearAnimation();
                ivWare_5.clearAnimation();
                ivWare_6.clearAnimation();
                ivWare_7.clearAnimation();
            }
        });
    }

    TextView tvResultText;

    public void setResultText(final String message) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvResultText != null) {
                    // Removing the pending hide restarts the 6000 ms timer for each new message.
                    // For example, text set at 0 ms and again at 4000 ms is hidden at 10000 ms,
                    // not 6000 ms.
                    LiveMainHandler.removeCallbacks(ResultRun);
                    if (tvResultText.getVisibility() != View.VISIBLE) {
                        tvResultText.setVisibility(View.VISIBLE);
                    }
                    tvResultText.setText(message);
                    LiveMainHandler.postDelayed(ResultRun, 6000);
                }
            }
        });
    }

    /**
     * This is kept as one instance so removeCallbacks in setResultText can find and cancel it.
     */
    private Runnable ResultRun = new Runnable() {
        @Override
        public void run() {
            if (tvResultText != null)
                tvResultText.setVisibility(View.GONE);
        }
    };


    int lastvolume;

    /**
     * The method is synchronized so concurrent readings don't interleave their reads and writes of
     * the timestamps.
     */
    public synchronized void performVolume(int volume) {
        // At or above ONE_GEAR_RIGHT the Lottie star animation is started; this is ignored if it
        // is already running. Below that level, the animation is stopped only while
        // isLottieViewShowing is true.
        if (volume >= SpeechCollectiveConfig.ONE_GEAR_RIGHT) {
            startOrStopStarAnimation(0,false);
        }else {
            if(isLottieViewShowing()){
                startOrStopStarAnimation(0,true);
            }
        }
        int lastTmp = lastvolume;
        lastvolume = volume;
        final long currTime = System.currentTimeMillis();

        // Nothing is added unless VOLUME_INTERVAL has passed since lastVolumeTime. Only the level
        // 2 and level 3 branches move lastVolumeTime, so level 1 ripples don't hold back the next
        // reading.
        if (currTime - lastVolumeTime > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> ripples = getRipples();
                // The second case fires when a louder ripple was added after the last level 1
                // ripple and the wave view is now empty. A level 1 ripple then appears without
                // waiting for GOLD_ONE_LEVEL_INTEVAL.
                if (currTime - lastOneLevelTime > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL
                        || (lastVolumeTime > lastOneLevelTime && ripples.size() == 0)) {
                    // 距上次1级打点超过间隔，或上次打点时间大于当前1级打点时间并且此刻没有动画
                    lastOneLevelTime = currTime;
                    addRipple(1);
                }
            } else if (volume >= SpeechCollectiveConfig.ONE_GEAR_RIGHT && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                // Level 2 covers volumes from ONE_GEAR_RIGHT up to, but not including,
                // TWO_GEAR_RIGHT. It updates both lastTwoLevelTime and lastVolumeTime.
                if (currTime - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    lastTwoLevelTime = currTime;
                    lastVolumeTime = currTime;
                    addRipple(2);
                }
            } else {
                // Every other reading reaches this branch: volumes at or above TWO_GEAR_RIGHT and
                // also those below ONE_GEAR_LEFT. It is timed against lastTwoLevelTime, which only
                // level 2 updates, and it moves only lastVolumeTime.
                if (currTime - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    lastVolumeTime = currTime;
                    addRipple(3);
                }
            }
        }
    }
}
