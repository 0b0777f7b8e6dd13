/*
 * Shows a live-class overlay where students speak together: a sound-wave view with a sized
 * microphone, a star Lottie animation, and tips for silence, missing microphone permission and
 * results. The constructor inflates and sizes the views from plugin properties under mode id 218,
 * then tags the log and wires the click handlers. A presenter and an optional listener are
 * injected afterwards through setters. Each volume sample goes to performVolume, which starts or
 * stops the star animation and turns the sample into ripples of level 1, 2 or 3, throttled by
 * timestamps kept in fields. Timers and view changes are posted to mainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.config.SpeechCollectiveConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.presenter.CollectiveSpeechPresenter;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.collectivespeech.view.SoundWaveView;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import java.util.List;

public class CollectiveSpeechPager extends LiveBasePager implements CollectiveSpeechView {
    /**
     * Kept only so initData can attach it to every log line as the common field "voiceId".
     */
    private final String voiceId;
    /**
     * 麦克风图
     */
    private ConstraintLayout rootLayout;
    /**
     * 关闭
     */
    private ImageView ivClose;
    /**
     * 麦克风布局
     */
    private Group microhpneGroup;
    /**
     * 波浪
     */
    private SoundWaveView swvView;
    /**
     * 金币区域
     */
    private ConstraintLayout groupStar;
    /**
     * 金色star
     */
    private ImageView ivWare_1;
    private ImageView ivWare_2;
    private ImageView ivWare_3;
    private ImageView ivWare_4;
    private ImageView ivWare_5;
    private ImageView ivWare_6;
    private ImageView ivWare_7;
    /**
     * 金色麦克风
     */
    private ImageView ivMicrophone;
    /**
     * 无音量提示
     */
    private TextView ivSpeechcollectiveNoVolume;
    /**
     * 无权限提示
     */
    private RelativeLayout rlSpeechcollectiveNoperm;
    /**
     * 获取权限
     */
    private TextView tvSpeechcollectiveNopermClick;
    /**
     * 星光lottie
     */
    private LottieAnimationView lottieAnimationView;
    /**
     * 用户无权限的提示弹窗
     */
    RelativeLayout rlDenyAudioPermission;
    ImageView ivDenyAudioTipClose;

    TextView tvResultText;
    /**
     * Last time a level-2 or level-3 ripple was added. Level-1 ripples leave it unchanged, so it
     * also throttles the whole ripple block in performVolume.
     */
    private long lastVolumeTime = -1;
    /**
     * Start at -1, so the first interval check in performVolume passes at any real clock time.
     */
    private long lastOneLevelTime = -1;
    private long lastTwoLevelTime = -1;
    private boolean showNoVolume = false;
    private boolean haveVolume = false;
    // 旋转动画
    RotateAnimation rotateAnimation;
    // 透明度动画
    ObjectAnimator alphaAnimator;
    /**
     * One busy flag shared by the Lottie and star-group animations, so while either is marked
     * running the other will not start.
     */
    boolean animatoring = false;
    /**
     * Becomes true once the Lottie animation has repeated at least once. Through
     * isLottieViewShowing it decides whether quiet volume stops the animation.
     */
    boolean animatorEndAndShow = false;
    LiveGetInfo liveGetInfo;

    /**
     * The order matters: mRootView and liveGetInfo must be set before initView, which inflates
     * against the root and reads its sizes from liveGetInfo. initListener then needs the views
     * that initView found.
     */
    public CollectiveSpeechPager(Context context, String voiceId, ViewGroup mRootView, LiveGetInfo liveGetInfo) {
        super(context, false);
        this.mRootView = mRootView;
        this.voiceId = voiceId;
        this.liveGetInfo = liveGetInfo;
        mView = initView();
        initData();
        initListener();
    }

    ViewGroup mRootView;
    private CollectiveSpeechPresenter speechCollecPresenter;

    public void setSpeechCollecPresenter(CollectiveSpeechPresenter speechCollecPresenter) {
        this.speechCollecPresenter = speechCollecPresenter;
    }

    private boolean isHalfBodyLive() {
        return liveGetInfo != null && liveGetInfo.isHalfBodyLive();
    }

    /**
     * 创建View
     *
     * @return
     */
    @Override
    public View initView() {
        // The view is inflated with the root's layout params but not attached (last argument
        // false), so the caller decides when to add mView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_business_collective_speech, mRootView, false);
        rootLayout = view.findViewById(R.id.layout_livevideo_gold_microphone);
        ivClose = view.findViewById(R.id.iv_livevideo_gold_microphone_cancel);
        microhpneGroup = view.findViewById(R.id.group_livevideo_gold_microphone_microphone_group);
        swvView = view.findViewById(R.id.swv_livevideo_gold_microphone_sound_wave);
        ivMicrophone = view.findViewById(R.id.iv_livebusiness_gold_microphone_bg);


        // 调整麦克风和波纹的位置
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ivMicrophone
                .getLayoutParams();
        // The bottom margin is the common business offset plus the mode-218 "margin_bottom" value
        // converted from dp. Width and height below come from the same mode in dp.
        params.bottomMargin = BusinessLiveUtil.getBottomMargin(liveGetInfo) + XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "margin_bottom"));
        params.width = XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "img_width"));
        params.height = XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "img_height"));
        ivMicrophone.setLayoutParams(params);

        // Turns off the wave view's own automatic drawing, so it redraws through setStart and
        // invalidate in this class.
        swvView.setAutoCanvas(false);

        ivSpeechcollectiveNoVolume = view.findViewById(R.id.iv_livevideo_speechcollective_novolume);
        rlSpeechcollectiveNoperm = view.findViewById(R.id.rl_livevideo_speechcollective_noperm);
        tvSpeechcollectiveNopermClick = view.findViewById(R.id.tv_livevideo_speechcollective_noperm_click);


        lottieAnimationView = view.findViewById(R.id.lottie_livevideo_gold_microphone_gold_view);
        ViewGroup.LayoutParams paramsLottie = lottieAnimationView.getLayoutParams();
        // The star Lottie is sized separately from the microphone, using the mode-218
        // "lottie_width" and "lottie_height" values in dp.
        paramsLottie.width = XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "lottie_width"));
        paramsLottie.height = XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "lottie_height"));
        lottieAnimationView.setLayoutParams(paramsLottie);


        rlDenyAudioPermission = view.findViewById(R.id.rl_livebusiness_deny_audio_permission);
        ivDenyAudioTipClose = view.findViewById(R.id.iv_deny_audio_tip_close);
        tvResultText = view.findViewById(R.id.tv_result_text);

        // 内圆直径
        int innerCircleDiameter = XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "ripple_inner_radius"));
        // 外圆宽度
        int outerRingDiameter = XesDensityUtils
                .dp2px(LivePluginUtil.getPropertyByModeId(liveGetInfo, 218,
                        "ripple_radius_width"));

        // 设置内圆半径
        setRippleRadius(innerCircleDiameter);
        // 设置外圆半径
        swvView.setDefaultSize(outerRingDiameter, outerRingDiameter);

        return view;
    }

    /**
     * 初始化变量
     */
    @Override
    public void initData() {
        // Any failure while tagging the log is reported through LiveCrashReport and swallowed, so
        // construction carries on.
        try {
            mLogtf.addCommon("voiceId", voiceId);
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    @Override
    public void setRippleRadius(int radius) {
        // Only forwards to the wave view. Ripples added later are drawn from this inner radius.
        swvView.setInnerRadius(radius);
    }

    @Override
    public void onDeny() {
        // Shows the permission-denied panel. Only the tap on ivDenyAudioTipClose hides it again.
        rlDenyAudioPermission.setVisibility(View.VISIBLE);
    }

    @Override
    public void start() {
        // The wave view appears at once, but the close button stays hidden for 60000 ms, so the
        // user can close only after a minute.
        mainHandler.post(microphoneShowRunnable);
        //60s后显示关闭按钮
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivClose.setVisibility(View.VISIBLE);
            }
        }, 60000);
    }

    public void startWithoutClose() {
        // Same as start() without the delayed close button, so ivClose keeps whatever visibility
        // it has.
        mainHandler.post(microphoneShowRunnable);
    }

    @Override
    public void setStart(boolean isStart) {
        // Invalidates only when starting, so a redraw begins at once. Stopping just flips the flag
        // in the wave view.
        swvView.setStart(isStart);
        if (isStart) {
            swvView.invalidate();
        }
    }

    /**
     * 监听
     */
    @Override
    public void initListener() {
        super.initListener();
        // onPagerClose comes from LiveBasePager and is dereferenced without a check.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onPagerClose.onClose(CollectiveSpeechPager.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The tap hides the no-permission tip and asks the presenter to request permission again.
        // speechCollecPresenter is used unchecked, so setSpeechCollecPresenter has to be called
        // before this tip can be tapped.
        tvSpeechcollectiveNopermClick.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                rlSpeechcollectiveNoperm.setVisibility(View.GONE);
                speechCollecPresenter.onRequest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The listener is optional; without one, the tap only hides the panel.
        ivDenyAudioTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                rlDenyAudioPermission.setVisibility(View.GONE);
                if (null != listener) {
                    listener.onDenyAudioClose();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    SpeechPagerListener listener;

    public void setSpeechPagerListener(SpeechPagerListener listener) {
        this.listener = listener;
    }

    /**
     * 收起无音量提示
     */
    private OnTipHide onTipHide;

    @Override
    public void onHaveVolume(OnTipHide onTipHide) {
        // Only stores the callback. It does not hide a silence tip that is already showing.
        this.onTipHide = onTipHide;
    }

    @Override
    public void onNoVolume(OnTipHide onTipHide, String text) {
        showNoVolume = true;
        mLogtf.d("onNoVolume");
        ivSpeechcollectiveNoVolume.setVisibility(View.VISIBLE);
        ivSpeechcollectiveNoVolume.setText(text);
        // After 2000 ms this calls the onTipHide passed to this method, not the stored field, and
        // then hides the tip. Two quick calls schedule two hides, and the first one hides the
        // second tip early.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onTipHide.hide();
                ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onHaveVolume() {
        // Hides the silence tip at once. The runnable that onNoVolume already posted still fires
        // later and calls its callback.
        haveVolume = true;
        ivSpeechcollectiveNoVolume.setVisibility(View.GONE);
    }

    private void startLottieAnimation(long delay, boolean roll) {
        // If the flag is already set, the call returns at once. In performVolume, repeated loud
        // samples therefore leave the running animation alone instead of restarting it.
        if (animatoring) {
            return;
        }
        animatoring = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (lottieAnimationView != null) {
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    // Old listeners are removed before a new one is added, so repeated plays don't
                    // stack callbacks that each change the flags.
                    lottieAnimationView.removeAllAnimatorListeners();
                    lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // One second after a play starts, the shown flag is cleared again.
                            // This undoes a true value left over from an earlier run, unless a
                            // repeat sets it again.
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    animatorEndAndShow = false;
                                }
                            }, 1000);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // With roll false the Lottie view hides when the animation ends. With
                            // roll true it stays visible on its last frame.
                            if (!roll) {
                                lottieAnimationView.setVisibility(View.INVISIBLE);
                            }
                            animatoring = false;
                            animatorEndAndShow = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            animatoring = false;
                            animatorEndAndShow = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            animatorEndAndShow = true;
                        }
                    });
                    lottieAnimationView.playAnimation();
                }
            }
        }, delay);
    }

    private void stopLottieAnimation() {
        if (!animatoring) {
            return;
        }
        // Both flags are reset before the posted cancel runs. A performVolume call in between
        // therefore already sees the animation as stopped and may start a new one.
        animatoring = false;
        animatorEndAndShow = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (lottieAnimationView != null) {
                    lottieAnimationView.cancelAnimation();
                    lottieAnimationView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void addRipple(int level) {
        // New circles start at value 0 and carry the level as their second value. The wave view
        // draws them from there.
        swvView.addRipple(new SoundWaveView.Circle(0, level));
    }

    @Override
    public List<SoundWaveView.Circle> getRipples() {
        // performVolume's level-1 rule reads this list: an empty list counts as no ripple still on
        // screen.
        return swvView.getRipples();
    }

    @Override
    public void showLottieView() {
    }

    @Override
    public void startOrStopStarAnimation(long delay, boolean isStop) {
        if (isStop) {
            stopLottieAnimation();
        } else {
            // The delay argument is not passed on: the animation is started with delay 0 and roll
            // false, so the view also hides when it ends.
            startLottieAnimation(0, false);
        }
    }

    @Override
    public boolean isLottieViewShowing() {
        return animatorEndAndShow;
    }

    private void startGroupStarAnimator(long delay, boolean roll) {
        if (groupStar == null) {
            return;
        }
        if (animatoring) {
            return;
        }
        animatoring = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                groupStar.setVisibility(View.VISIBLE);
                // The rotation is built once and shared by six star views: a full turn around each
                // view's centre every 5000 ms, repeated forever.
                if (rotateAnimation == null) {
                    // 创建旋转动画
                    rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setDuration(5000); // 旋转时间为5秒
                    rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限循环
                }
                // 开始前六张star的旋转动画
                ivWare_1.startAnimation(rotateAnimation);
                ivWare_2.startAnimation(rotateAnimation);
                ivWare_3.startAnimation(rotateAnimation);
                ivWare_4.startAnimation(rotateAnimation);
                ivWare_5.startAnimation(rotateAnimation);
                ivWare_6.startAnimation(rotateAnimation);
                // 开始最里面star循环透明度
                if (alphaAnimator == null) {
                    // 创建透明度动画
                    alphaAnimator = ObjectAnimator.ofFloat(ivWare_7, "alpha", 1f, 0.0f, 1.0f);
                    // 设置动画时长（毫秒）
                    alphaAnimator.setDuration(5000);
                    // 设置动画重复次数（-1表示无限循环）
                    alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
                }
                // 开始动画
                alphaAnimator.start();
            }
        }, delay);
    }

    private void stopGroupStarAnimator() {
        if (groupStar == null) {
            return;
        }
        // The shared flag is cleared at once, while the views are hidden and their animations
        // cleared later on the main thread.
        animatoring = false;
        mainHandler.post(new Runnable() {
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

    /**
     * Posted by start and startWithoutClose so that visibility and drawing happen on the main
     * thread.
     */
    private Runnable microphoneShowRunnable = new Runnable() {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        public void run() {
            swvView.setVisibility(View.VISIBLE);
            swvView.setStart(true);
            swvView.invalidate();
        }
    };

    public interface SpeechPagerListener {
        void onDenyAudioClose();
    }

    /**
     * The previous volume sample, kept only so the performVolume log can show the old and new
     * values.
     */
    int lastvolume;

    private Runnable ResultRun = new Runnable() {
        @Override
        public void run() {
            if (tvResultText != null) {
                tvResultText.setVisibility(View.GONE);
            }
        }
    };

    public void setResultText(String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (tvResultText != null) {
                    // The pending hide is removed and posted again, so each new text stays for a
                    // full 6000 ms. Calls at 0 s and 4 s hide the text at 10 s, not at 6 s.
                    mainHandler.removeCallbacks(ResultRun);
                    if (tvResultText.getVisibility() != View.VISIBLE) {
                        tvResultText.setVisibility(View.VISIBLE);
                    }
                    tvResultText.setText(text);
                    mainHandler.postDelayed(ResultRun, 6000);
                }
            }
        });
    }

    /**
     * Synchronized so that samples arriving from several threads update the timestamps one at a
     * time. Loud samples start the Lottie stars. Quiet ones stop them only after a first repeat
     * has been seen.
     */
    public synchronized void performVolume(int volume) {
        int fvolume = lastvolume;
        lastvolume = volume;
        long time = System.currentTimeMillis();
        if (volume >= SpeechCollectiveConfig.ONE_GEAR_RIGHT) {
            startOrStopStarAnimation(0, false);
        } else {
            if (isLottieViewShowing()) {
                startOrStopStarAnimation(0, true);
            }
        }
        // Nothing past this point runs until VOLUME_INTERVAL has passed since the last level-2 or
        // level-3 ripple. Level-1 ripples do not reset this timer.
        if (time - lastVolumeTime > SpeechCollectiveConfig.VOLUME_INTERVAL) {
            int gear = 0;
            /** 1档 */
            if (volume < SpeechCollectiveConfig.ONE_GEAR_RIGHT
                    && volume >= SpeechCollectiveConfig.ONE_GEAR_LEFT) {
                List<SoundWaveView.Circle> ripples = getRipples();
                boolean isToAdd = false;
                // A level-1 ripple is added when its own interval has passed. It is also added
                // when a louder ripple came after the last level-1 ripple and no ripples remain.
                // Example: level 1 at t=800 and level 2 at t=1000 give lastVolumeTime 1000 > 800,
                // so once the list is empty, level 1 is added again at once.
                if (time - lastOneLevelTime > SpeechCollectiveConfig.GOLD_ONE_LEVEL_INTEVAL) {
                    isToAdd = true;
                } else if (lastVolumeTime > lastOneLevelTime && ripples.size() == 0) {
                    isToAdd = true;
                }
                if (isToAdd) {
                    gear = 1;
                    lastOneLevelTime = time;
                    addRipple(1);
                }
                /** 2档 */
            } else if (volume > SpeechCollectiveConfig.ONE_GEAR_RIGHT
                    && volume < SpeechCollectiveConfig.TWO_GEAR_RIGHT) {
                // Strict bounds: a volume exactly equal to ONE_GEAR_RIGHT or TWO_GEAR_RIGHT skips
                // this branch and is handled by the last one.
                if (time - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_TWO_LEVEL_INTEVAL) {
                    gear = 2;
                    lastTwoLevelTime = time;
                    lastVolumeTime = time;
                    addRipple(2);
                }
                /** 3档 */
            } else {
                // Level 3 is throttled against lastTwoLevelTime with its own interval but does not
                // update it. It does set lastVolumeTime, which holds back the whole block.
                if (time - lastTwoLevelTime > SpeechCollectiveConfig.GOLD_THREE_LEVEL_INTEVAL) {
                    gear = 3;
                    lastVolumeTime = time;
                    addRipple(3);
                }
            }
            // gear stays 0 when a band matched but its throttle blocked the ripple, so the log
            // also shows samples that added nothing.
            logger.i("performVolume:volume=" + volume + ",flastvolume=" + fvolume + ",gear=" + gear);
        }
    }

}
