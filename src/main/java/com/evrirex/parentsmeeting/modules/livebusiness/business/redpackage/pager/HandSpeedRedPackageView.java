/*
 * Runs one hand-speed red package round as a live-class overlay. The round has an opening
 * animation, then a timed tapping phase that counts combo taps, then one submit of the combo
 * through ReceiveGold, then a result screen that closes after five seconds or when the close
 * button is tapped. Taps reaching the combo cap and the end of the circle countdown both lead to
 * startSendReceiveGold, which is guarded so the combo is submitted once. Its callbacks feed
 * initResult, which tears down the tapping views and picks a result screen from the returned gold.
 * The result timer or close button then leads to updateGold, which credits the gold to the
 * achievement system before onDismiss stops sounds, timers and animations and reports the close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.utils.Utils;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.EnhanceLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.XesLottieAnimView;
import com.evrirex.parentsmeeting.modules.livevideo.achievement.business.RTCVideoAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手速红包
 */
public class HandSpeedRedPackageView extends LiveBasePager implements IRedPackageView {
    /**
     * 手速红包王者
     */
    private static final int LEVEL_KING = 1;

    /**
     * 手速红包高手
     */
    private static final int LEVEL_ADVANCE = 2;

    /**
     * 手速红包新手
     */
    private static final int LEVEL_NEW = 3;

    private static final int SUBMIT_MAX = 2;

    private LiveViewAction liveViewAction;

    /**
     * Identifies this round; it is passed to the submit call and to every log and crash report
     * made here.
     */
    private String interactionId;

    /**
     * 是否为直播
     */
    private boolean isLive;

    /**
     * 是否是半身直播模式
     */
    private boolean isHalfBodyLiveState;

    /**
     * Bound in initView. lvBusiRedPackStart plays the opening and lvBusiRedPackLight is the
     * package the user taps. lvCircleCountdown times the tapping phase, and lvClickCount with
     * lvClickCountLight shows the combo. flyLottieParent hosts the per-tap fly animations, and
     * lvBusiRedPackRedResult and lvBusiOpenRedPack are the two result screens.
     */
    private EnhanceLottieAnimView lvBusiRedPackStart;
    private XesLottieAnimView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private LottieAnimationView lvBusiOpenRedPack;
    private RelativeLayout rlCloseParent;
    private ImageView ivBusiRedPackClose;
    private TextView tvCountdownTime;
    private EnhanceLottieAnimView lvCircleCountdown;
    private LottieAnimationView lvClickCount;
    private RelativeLayout flyLottieParent;
    private LottieAnimationView lvClickCountLight;
    /**
     * Injected through setReceiveGold. It must be set before a submit starts, because
     * sendReceiveGold calls it directly.
     */
    private ReceiveGold receiveGold;

    /**
     * 最终提交的单击次数
     */
    private int currentCombo = 0;
    /**
     * Combo cap read in initData; reaching it submits early. Zero is the value when no property is
     * present and means no cap, so tapping lasts until the circle countdown ends.
     */
    private int maxCombo = 0;
    /**
     * Combo value last drawn into lvClickCount, so updateClickCount can skip a redraw when the
     * value has not changed.
     */
    private int clickViewCount = 0;
    /**
     * Result sentinel that initResult sets and that the close button and the result timer read
     * later. -10 means the submit failed, -1 means the open-package screen without an amount (gold
     * already received, or luckyStatus 1), and zero or more is the gold won.
     */
    private int luckyGold = 0;
    /**
     * A value of 1 skips the tapping phase and opens straight to the open-package result; any
     * other value starts a normal round. Only the long constructor sets it.
     */
    private int luckyStatus = 0;
    /**
     * Set at the start of the first submit, so that the combo cap and the end of the countdown,
     * which can both fire in one round, lead to a single request.
     */
    private AtomicBoolean hasSendReceiveGold = new AtomicBoolean(false);
    /**
     * Set when gold is credited. updateGold and onDismiss both check it, so the same round is not
     * credited twice.
     */
    private AtomicBoolean hasAddGold = new AtomicBoolean(false);
    /**
     * Set by the close button, so the finish handler leaves the countdown text as it is instead of
     * writing 0s.
     */
    private boolean clickClose = false;
    private int submitCount = 0;
    /**
     * Five-second result timer created by startCountDownTimer; onDismiss cancels it and clears the
     * field.
     */
    private CountDownTimer countDownTimer;

    protected LiveSoundPool liveSoundPool;
    /**
     * Pool of finished fly animations, capped at 20. getFlyLottie reuses them, so rapid tapping
     * does not build a new view and parse the animation JSON for every tap.
     */
    private LinkedBlockingQueue<LottieAnimationView> flyLottieQueue = new LinkedBlockingQueue<>(20);

    /**
     * Resting scale of the package. It matches the 1.4 that the three-point scaleAnimator starts
     * and ends its per-tap pulses at.
     */
    private float scaleValue = 1.4f;
    /**
     * Read from the system animation scale in initData and written to the log there.
     */
    private float systemAnimDurationscale = 1.0f;

    /**
     * Shared with updateCountDownTextTime. countDownText holds the text last drawn into the
     * package image, and currentTime holds the animator step it was drawn for; neither is reset
     * between draws.
     */
    String countDownText = "还剩余8s";
    int currentTime = 0;

    /**
     * Indexed by digit value 0 to 9; updateCount loads ids[number], so the order of this array
     * must follow the digits.
     */
    private int[] ids = {R.drawable.live_business_lucky_click_coin_0,
            R.drawable.live_business_lucky_click_coin_1,
            R.drawable.live_business_lucky_click_coin_2,
            R.drawable.live_business_lucky_click_coin_3,
            R.drawable.live_business_lucky_click_coin_4,
            R.drawable.live_business_lucky_click_coin_5,
            R.drawable.live_business_lucky_click_coin_6,
            R.drawable.live_business_lucky_click_coin_7,
            R.drawable.live_business_lucky_click_coin_8,
            R.drawable.live_business_lucky_click_coin_9};

    /**
     * Cache of the ten scaled digit bitmaps filled by initClickCountBitmaps. Once it holds ten,
     * updateCount hands out these shared instances instead of decoding again.
     */
    private List<Bitmap> clickConutBitmaps = new ArrayList<>();

    /**
     * 连击数字图尺寸（image_0），默认46*59
     */
    private int otherPicWidth = 0;
    /**
     * Filled from the Lottie asset sizes the first time the delegate in initClickCountLottie sees
     * image_0 or image_1. Zero means the size is not known yet, and updateCount then uses its
     * fixed fallback sizes.
     */
    private int otherPicHeight = 0;

    /**
     * 连击数字图尺寸（image_1），用于数字1，默认35*57
     */
    private int zeroPicWidth = 0;
    private int zeroPicHeight = 0;
    /**
     * Most recent sound started by playVoice; stopVoice can stop only this one.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;

    /**
     * Null when the short constructor is used. In that case maxCombo stays 0, and isPrimary,
     * check1V6Pager and check1v2RtcPager all return false.
     */
    private LiveGetInfo mGetInfo;
    /**
     * Zero when the short constructor is used; getOpenLottieTranslat then reads the screen height
     * itself.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Both constructors keep this order. initView must run before initData, which moves
     * rlCloseParent, and initListener runs last because it starts the opening animation or the
     * result screen. This form leaves mGetInfo null and luckyStatus 0, so it always starts the
     * tapping phase with no combo cap.
     */
    public HandSpeedRedPackageView(Context context, LiveViewAction liveViewAction, String interactionId,
                                   boolean isLive, boolean isHalfBodyLiveState) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        mView = initView();
        initData();
        initListener();
    }

    /**
     * Carries the live info, so the combo cap, the class-type checks for crediting and the toast
     * style all apply. A luckyStatus of 1 opens the result screen directly.
     */
    public HandSpeedRedPackageView(Context context, LiveViewAction liveViewAction, String interactionId,
                                   boolean isLive, boolean isHalfBodyLiveState, LiveGetInfo mGetInfo, int luckyStatus,
                                   int screenWidth, int screenHeight) {
        super(context, false);
        this.liveViewAction = liveViewAction;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mGetInfo = mGetInfo;
        this.luckyStatus = luckyStatus;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        mView = initView();
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // The root view comes from liveViewAction.inflateView, and the constructors store it in
        // mView.
        View view = liveViewAction.inflateView(R.layout.live_business_handspeed_red_pkg_layout);
        lvBusiRedPackStart = (EnhanceLottieAnimView) view.findViewById(R.id.lv_live_busi_red_pack_start);
        lvBusiRedPackLight = (XesLottieAnimView) view.findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) view.findViewById(R.id.lv_live_busi_red_pack_red_res);
        lvBusiOpenRedPack = (LottieAnimationView) view.findViewById(R.id.lv_live_business_open_red_pack);
        rlCloseParent = (RelativeLayout) view.findViewById(R.id.rl_red_pack_close_parent);
        ivBusiRedPackClose = (ImageView) view.findViewById(R.id.iv_live_busi_red_pack_close);
        tvCountdownTime = (TextView) view.findViewById(R.id.tv_countdown_time);
        lvCircleCountdown = view.findViewById(R.id.lv_live_busi_circle_countdown);
        flyLottieParent = view.findViewById(R.id.rl_fly_lottie_parent);
        lvClickCount = view.findViewById(R.id.lv_live_busi_double_click);
        lvClickCountLight = view.findViewById(R.id.lv_live_busi_click_count_light);
        // An empty listener makes the whole overlay consume taps so they do not reach views below
        // it; the close button removes it again as the overlay closes.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件
            }
        });
        return view;
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public void initData() {
        super.initData();
        mLogtf = new LogToFile(mContext, TAG);
        systemAnimDurationscale = Utils.getAnimationScale(mContext);
        if (mLogtf != null) {
            mLogtf.d("systemAnimDurationscale = " + systemAnimDurationscale);
        }
        // Reads property 666 under the key luckyMaxCombo. An empty or missing value leaves
        // maxCombo at 0, which means no cap, and a non-numeric value makes Integer.valueOf throw.
        if (mGetInfo != null) {
            String combo = mGetInfo.getProperties(666, "luckyMaxCombo");
            if (!TextUtils.isEmpty(combo)) {
                maxCombo = Integer.valueOf(combo);
            }
        }
        currentCombo = 0;
        hasAddGold.set(false);
        clickClose = false;
        // The cast assumes rlCloseParent is laid out inside a RelativeLayout. Both margins come
        // from LiveVideoPoint through getRightMargin and getTopMargin.
        if (rlCloseParent != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCloseParent.getLayoutParams();
            layoutParams.rightMargin = getRightMargin();
            layoutParams.topMargin = getTopMargin();
            rlCloseParent.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // rlCloseParent is made visible by the two result screens, and luckyGold is set by
        // initResult just before either one shows. A positive luckyGold logs a result dismissal;
        // zero or a negative value logs an open-screen dismissal.
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (luckyGold > 0) {
                    HandSpeedRedPackageLog.snoDismissResult(getLiveAndBackDebug(), interactionId);
                } else {
                    HandSpeedRedPackageLog.snoDismissOpen(getLiveAndBackDebug(), interactionId);
                }
                // Stops the overlay from swallowing taps while it is closing.
                mView.setOnClickListener(null);
                mView.setClickable(false);
                clickClose = true;
                // Runs the timer's finish logic at once instead of waiting out the five seconds. A
                // later real finish from the same timer either never comes, because onDismiss
                // cancelled the timer, or returns early in updateGold because hasAddGold is
                // already set.
                countDownTimer.onFinish();
            }
        });

        // Chooses the entry point. A luckyStatus of 1 goes straight to initResult(-1, -1), which
        // shows the open-package screen with its five-second timer; any other value starts the
        // ready-go opening and then the tapping round.
        if (luckyStatus == 1) {
            initResult(-1, -1);
        } else {
            startReadyGo();
        }
    }

    /**
     * Pulses a view from 1.4 to endValue and back to 1.4, so it assumes the view already rests at
     * 1.4. Each tap calls it for both the package, shrinking to 1.2 over 300 ms, and the
     * countdown, shrinking to 1.0 over 200 ms.
     */
    private void scaleAnimator(final View view, float endValue, long duration) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1.4f, endValue, 1.4f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1.4f, endValue, 1.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * With the 10 ms duration used by showRedpackageAndCircleView, this is in effect an instant
     * jump from value to endValue.
     */
    private void scaleAnimator(final View view, float value, float endValue, long duration) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "scaleX", value, endValue);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(view, "scaleY", value, endValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animator1, animator2);
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    /**
     * openRedPackageLottie calls it with a 10 ms duration, so the vertical shift is near-instant.
     */
    private void translatAnimator(final View view, float value, float endValue, long duration) {

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationY", value, endValue);
        animator1.setDuration(duration);
        animator1.start();
    }

    /**
     * 开始“Ready Go”动画红包起飞，并开始显示点击view和返回
     */
    private void startReadyGo() {
        // Clears the combo so every tap of this round counts from zero.
        currentCombo = 0;
        lvBusiRedPackStart.useHardwareAcceleration(true);
        lvBusiRedPackStart.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the opening finishes it is cancelled and hidden, and the tappable package
                // and circle countdown take over; the rest of the round is chained from here.
                lvBusiRedPackStart.cancelAnimation();
                lvBusiRedPackStart.setVisibility(View.GONE);
                showRedpackageAndCircleView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        lvBusiRedPackStart.playAnimation();

        playVoice(R.raw.live_business_handspeed_start_countdown);
        // Builds the ten digit bitmaps now, while the opening plays, so the first taps do not have
        // to decode and scale images.
        initClickCountBitmaps();
    }

    /**
     * 显示红包和倒计时
     */
    private void showRedpackageAndCircleView() {
        //展示红包lottie
        lvBusiRedPackLight.setVisibility(View.VISIBLE);
        // Sets the package straight to the 1.4 resting scale that each per-tap pulse returns to.
        scaleAnimator(lvBusiRedPackLight, 1.0f, scaleValue, 10);
        lvBusiRedPackLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the first full play the animation restarts and jumps to 55%, so the later
                // part repeats as a loop until removeFlyRedpackageView cancels it.
                lvBusiRedPackLight.playAnimation();
                lvBusiRedPackLight.setProgress(0.55f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        lvBusiRedPackLight.playAnimation();
        // Replaces image_0 in the package with the starting countdown text drawn onto a bitmap;
        // updateCountDownTextTime redraws it as the seconds pass.
        lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap("还剩余8s", "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
        lvBusiRedPackLight.setClickImgPaddingScale(0.2f, 0.2f, 0.2f, 0.2f);
        // Only taps on image_4 count. Each one plays a sound, bumps the combo, redraws the count,
        // launches a fly animation and pulses both views.
        lvBusiRedPackLight.setImgClickListenerV2("image_4", new XesLottieAnimView.ImgClickListener() {
            @Override
            public void onImgClick() {
                playVoice(R.raw.live_business_handspeed_double_click);
                currentCombo++;
                showClickCountView(currentCombo);
                // With a cap of 5, the fifth tap reaches it. That tap detaches the tap listener so
                // later taps do nothing, and submits unless the countdown already did. With no
                // cap, which is 0, this block is skipped and only the countdown ends the round.
                if (maxCombo > 0) {
                    if (currentCombo >= maxCombo) {
                        //开始发送红包请求
                        lvBusiRedPackLight.cancleImgClickListener();
                        if (!hasSendReceiveGold.get()) {
                            startSendReceiveGold();
                        }
                    }
                }
                addFlyLottieToView();
                scaleAnimator(lvBusiRedPackLight, 1.2f, 300);
                scaleAnimator(lvCircleCountdown, 1.0f, 200);
            }
        });
        //展示圆形倒计时lottie
        showCricleCountdownView();
        initClickCountLottie();
    }


    /**
     * 显示倒计时lotie动画
     */
    private void showCricleCountdownView() {
        // Starts the 9150 ms text countdown at the same moment as the circle animation, so the
        // number in the package and the circle run together.
        updateCountDownTextTime();
        lvCircleCountdown.setVisibility(View.VISIBLE);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/countdown_redpackage/images", "handspeed/countdown_redpackage/data.json");
        lvCircleCountdown.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "countdown_redpackage");
        lvCircleCountdown.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lvCircleCountdown, asset.getFileName(), asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvCircleCountdown.setImageAssetDelegate(assetDelegate);

        lvCircleCountdown.useHardwareAcceleration(true);
        lvCircleCountdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end of the circle animation is the time limit. Taps stop counting, the last
                // frame is held, and the combo is submitted unless reaching the cap already did.
                lvBusiRedPackLight.cancleImgClickListener();
                lvCircleCountdown.pauseAnimation();
                if (!hasSendReceiveGold.get()) {
                    //开始发送红包请求
                    startSendReceiveGold();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        lvCircleCountdown.playAnimation();

    }

    /**
     * Animates 0 to 9 linearly over 9150 ms, so the integer steps about every 1017 ms. Values 0
     * and 1 keep the initial text. From 2 on, the text shows 9 minus the value, so 2 shows 7 and 9
     * shows 0 when the animator ends.
     */
    private void updateCountDownTextTime() {
        ValueAnimator animator = ValueAnimator.ofInt(0, 9);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // The check on currentTime keeps the bitmap from being rebuilt on every frame; a
                // redraw happens only when the integer step changes.
                if (value > 1 && value != currentTime) {
                    countDownText = mContext.getString(R.string.hand_speed_countdown_time, (9 - value));
                    lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap(countDownText, "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
                    currentTime = value;
                }
            }
        });

        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(9150);
        animator.start();
    }

    /**
     * 新增红包星星到当前parent中
     */
    private void addFlyLottieToView() {
        LottieAnimationView lottieAnimationView = getFlyLottie();
        if (lottieAnimationView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) lottieAnimationView.getParent();
        flyLottieParent.addView(lottieAnimationView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        lottieAnimationView.playAnimation();
        // playAnimation followed by setProgress(0) makes a reused view play again from its first
        // frame rather than from where it stopped.
        lottieAnimationView.setProgress(0);
    }

    /**
     * 获取flylottie
     *
     * @return LottieAnimationView
     */
    private LottieAnimationView getFlyLottie() {
        LottieAnimationView lottieAnimationView = null;
        if (flyLottieQueue == null) {
            flyLottieQueue = new LinkedBlockingQueue<>(20);
        }
        // A finished view is reused when one is pooled. Only newly built views load the JSON and
        // get a listener, so a reused view does not collect duplicate listeners.
        if (!flyLottieQueue.isEmpty()) {
            lottieAnimationView = flyLottieQueue.poll();
        } else {
            lottieAnimationView = new LottieAnimationView(mContext);
            addFlyLottieListener(lottieAnimationView);
        }
        return lottieAnimationView;
    }

    private void addFlyLottieListener(LottieAnimationView lottieAnimationView) {
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/redpackage_fly/images", "handspeed/redpackage_fly/data.json");
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "redpackage_fly");
        lottieAnimationView.useHardwareAcceleration(true);
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When a fly animation ends, the view leaves the screen and goes back to the pool
                // for a later tap.
                lottieAnimationView.pauseAnimation();
                flyLottieParent.removeView(lottieAnimationView);
                try {
                    // The size check keeps the pool at 20, and surplus views are dropped. add on a
                    // full LinkedBlockingQueue throws IllegalStateException, which is caught here
                    // and reported as a crash log instead of propagating.
                    if (flyLottieQueue.size() < 20) {
                        flyLottieQueue.add(lottieAnimationView);
                    }
                } catch (Exception e) {
                    StableLogHashMap logHashMap = new StableLogHashMap("crashLog");
                    logHashMap.addSno("100").addStable("1").addInteractionId(interactionId);
                    logHashMap.put("exception", e.getMessage());
                    HandSpeedRedPackageLog.reportCrashMsg(mContext, logHashMap);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 初始化连点的lottie
     */
    private void initClickCountLottie() {
        lvClickCount.useHardwareAcceleration(true);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/click_count/images", "handspeed/click_count/data.json");
        lvClickCount.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));

        final ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                // Returning null for image_0 leaves that slot blank until updateClickCount
                // supplies a digit with updateBitmap. Its size is recorded first so updateCount
                // can scale digits to match.
                if (asset.getId().equals("image_0")) {
                    if (otherPicWidth <= 0) {
                        otherPicWidth = asset.getWidth();
                        otherPicHeight = asset.getHeight();
                    }
                    //单个数字用自定义的bitmap展示
                    return null;
                } else if (asset.getId().equals("image_1")) {
                    // image_1 keeps its asset bitmap until a digit replaces it; only its size is
                    // recorded here.
                    if (zeroPicWidth <= 0) {
                        zeroPicWidth = asset.getWidth();
                        zeroPicHeight = asset.getHeight();
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvClickCount, asset.getFileName(), asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvClickCount.setImageAssetDelegate(assetDelegate);
        lvClickCount.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // Holds the count animation at 13.5%: once the fraction reaches it, progress is
                // pinned and playback pauses. updateClickCount restarts from 9%, so each new count
                // plays 9% to 13.5% and then freezes.
                if (progress >= 0.135f) {
                    lvClickCount.setProgress(0.135f);
                    lvClickCount.pauseAnimation();
                }
            }
        });
    }

    private void showClickCountView(int currentCombo) {
        // A combo of 1 plays the count animation's intro without swapping any digits and records
        // 1. From 2 on, updateClickCount swaps in digit bitmaps.
        if (currentCombo > 1) {
            updateClickCount(currentCombo);
        } else {
            this.clickViewCount = currentCombo;
            lvClickCount.setVisibility(View.VISIBLE);
            lvClickCount.playAnimation();
        }
    }

    /**
     * 更新点击次数
     *
     * @param clickCount
     */
    private void updateClickCount(final int clickCount) {
        // Without a loaded composition there is nothing to update, so the call only logs and
        // returns; the next tap tries again with the new count.
        if (lvClickCount.getComposition() == null) {
            if (mLogtf != null) {
                mLogtf.d("lvClickCount  Composition is null");
            }
            return;
        }
        // The same count is not redrawn, which avoids restarting the animation for nothing.
        if (clickViewCount == clickCount) {
            return;
        }
        if (lvClickCount.isAnimating()) {
            lvClickCount.pauseAnimation();
        }
        lvClickCount.playAnimation();
        clickViewCount = clickCount;

        // Splits the count into digits. For example 23 gives 2 in image_1 and 3 in image_0, and 7
        // gives 7 in image_1 alone. Counts above 99 show 99.
        int tenPosition = Math.min(clickCount, 99) / 10;
        int singlePosition = (Math.min(clickCount, 99) % 10);
        if (tenPosition > 0) {
            lvClickCount.updateBitmap("image_1", updateCount(tenPosition));
            lvClickCount.updateBitmap("image_0", updateCount(singlePosition));
            // Every count from 10 to 19 has a tens digit of 1. Counts rise by one per tap, so the
            // light starts when the combo first reaches 10, and showClickCountLight ignores later
            // calls.
            if (tenPosition == 1) {
                showClickCountLight();
            }

        } else {
            lvClickCount.updateBitmap("image_1", updateCount(singlePosition));
        }
        //定格
        lvClickCount.setProgress(0.09f);
    }

    /**
     * @param number 所要替换数字图的值
     * @return bitmap对象
     */
    private Bitmap updateCount(int number) {
        // number must be 0 to 9, because it indexes both ids and the cache. Once the cache is
        // full, the same shared bitmap is returned each time, so callers must not recycle it.
        if (clickConutBitmaps.size() >= 10) {
            return clickConutBitmaps.get(number);
        }
        Bitmap bitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), ids[number]);
        // Digit 1 is scaled to the recorded image_1 size and every other digit to the image_0
        // size. The decoded source is recycled after scaling, and only the scaled copy is
        // returned.
        if (number == 1) {//数字1的图片尺寸不同，单独缩放
            Bitmap result = null;
            if (zeroPicWidth > 0 && zeroPicHeight > 0) {//默认值为35*57
                result = Bitmap.createScaledBitmap(bitmap, zeroPicWidth, zeroPicHeight, true);
            } else {
                result = Bitmap.createScaledBitmap(bitmap, 35, 57, true);
            }
            bitmap.recycle();
            return result;
        } else {//其它数字的比例
            Bitmap result = null;
            if (otherPicWidth > 0 && otherPicHeight > 0) {//默认值为46*59
                result = Bitmap.createScaledBitmap(bitmap, otherPicWidth, otherPicHeight, true);
            } else {
                result = Bitmap.createScaledBitmap(bitmap, 46, 59, true);
            }
            bitmap.recycle();
            return result;
        }
    }

    /**
     * Fills the cache once with digits 0 to 9, calling updateCount while the list is still short
     * of ten. It runs from startReadyGo, before initClickCountLottie installs the delegate that
     * records asset sizes, so the size fields are still zero and the fallback sizes apply.
     */
    private void initClickCountBitmaps() {
        if (clickConutBitmaps.size() == 0) {
            for (int i = 0; i < 10; i++) {
                Bitmap bitmap = updateCount(i);
                clickConutBitmaps.add(bitmap);
            }
        }
    }

    /**
     * Guard so that the light animation and its listeners are set up only once per view.
     */
    boolean showClickCountLight = false;

    /**
     * 显示十位数的光效
     */
    private void showClickCountLight() {
        if (showClickCountLight) {
            return;
        }
        showClickCountLight = true;
        lvClickCountLight.setVisibility(View.VISIBLE);
        lvClickCountLight.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = animation.getAnimatedFraction();
                // Loops the light between 10% and 90%: near the end it restarts and jumps back to
                // 10%, and this repeats until removeFlyRedpackageView cancels it.
                if (progress >= 0.9f) {
                    lvClickCountLight.pauseAnimation();
                    lvClickCountLight.playAnimation();
                    lvClickCountLight.setProgress(0.1f);
                }
            }
        });
        lvClickCountLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lvClickCountLight.playAnimation();
    }

    /**
     * 开始发送提交红包请求
     */
    private void startSendReceiveGold() {
        // Set first, before the request goes out, so a second trigger arriving while the request
        // is in flight does not send again.
        hasSendReceiveGold.set(true);
        submitCount = 0;
        // Clamps the submitted combo to the cap; with a cap of 30 the request never carries more
        // than 30. The clamped value is also what the result screen shows in image_37.
        if (maxCombo > 0) {
            if (currentCombo > maxCombo) {
                currentCombo = maxCombo;
            }
        }
        final long submitTime = System.currentTimeMillis();
        // Each non-empty callback logs the submit and then passes a sentinel to initResult: the
        // won gold and level on success, -1 when the gold was already received, and -10 with a
        // toast on failure or error.
        sendReceiveGold(interactionId, currentCombo, new ReceiveGold.OnRedPackageSend() {
            @Override
            public void onReceiveGold(final int gold, int luckyLevel, String strLuckeyLevel) {
            }

            @Override
            public void onReceiveGoldAndLevel(final int gold, int level) {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, true);
                initResult(gold, level);
            }

            @Override
            public void onHaveReceiveGold() {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, false);
                initResult(-1, -1);
            }

            @Override
            public void onReceiveFail() {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, false);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                // -10 makes initResult close the overlay immediately after the toast, with no
                // result screen.
                initResult(-10, -1);
            }

            @Override
            public void onReceiveError(int errorType, String error, int luckyLevel) {
                HandSpeedRedPackageLog.snoSubmit(mContext, isLive, getLiveAndBackDebug(), interactionId, currentCombo, false);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }
        });

    }

    /**
     * 发送领取红包的消息
     *
     * @param interactionId 互动ID
     * @param currentCombo  数量
     * @param onRedPackageSend
     */
    private void sendReceiveGold(String interactionId, int currentCombo, ReceiveGold.OnRedPackageSend onRedPackageSend) {
        // submitCount counts requests sent since startSendReceiveGold reset it to zero.
        submitCount++;
        receiveGold.sendReceiveGold(interactionId, currentCombo, onRedPackageSend);
    }

    /**
     * Runs the result screen's timer with one-second ticks. On finish, or when the close button
     * calls onFinish early, a negative luckyGold just closes, and zero or more goes on to
     * crediting in updateGold.
     */
    private void startCountDownTimer(long millisecond) {
        countDownTimer = new CountDownTimer(millisecond, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated, and the +1 rounds them up; for example, 3400 ms left
                // gives 3 + 1 = 4s.
                tvCountdownTime.setText((millisUntilFinished / 1000 + 1) + "s");
            }

            @Override
            public void onFinish() {
                if (!clickClose) {
                    tvCountdownTime.setText("0s");
                }
                if (luckyGold < 0) {
                    onDismiss();
                } else {
                    updateGold(luckyGold);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 更新总金币数
     *
     * @param gold
     */
    private void updateGold(final int gold) {
        // Returns at once if the gold was already credited. This also absorbs the real timer
        // finish that follows a close-button tap while the coin animation is still running.
        if (hasAddGold.get()) {
            return;
        }
        // 1v6 classes and RTC group classes credit the gold directly and close without the
        // flying-coin effect.
        if (check1V6Pager(gold)) {
            HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
            onDismiss();
        } else if (check1v2RtcPager(gold)) {
            HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
            onDismiss();
        } else {
            // Otherwise the flying coin needs the achievement provider and at least one anchor
            // view. If either is missing the overlay just closes, and onDismiss then credits a
            // positive amount instead.
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                final List<AnchorViewInfo> ViewInfos = achievementAction.getAnchorViews();
                if (ViewInfos != null && !ViewInfos.isEmpty()) {
                    mLogtf.d("updateGold:gold=" + gold + ",ViewInfos=" + ViewInfos.size());
                    HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
                    // Only the first anchor view is used, both for the coin's vertical position
                    // and later for the blast position.
                    final AnchorViewInfo ViewInfo = ViewInfos.get(0);
                    View view = liveViewAction.inflateView(R.layout.layout_red_pack_gold_fly);
                    final float ratio = XesScreenUtils.getScreenDensity();
                    // The coin is a 39 dp square; at density 2 that is 78 px.
                    int translatedx = (int) (39 * ratio);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(translatedx, translatedx);
                    int ivHeight = ViewInfo.getHeight();
                    // Centres the coin horizontally and nudges it 2 dp right. Vertically it is
                    // centred against the anchor's height, then moved 33 dp down.
                    params.leftMargin = (int) ((XesScreenUtils.getScreenWidth() - translatedx) / 2 + 2 * ratio);
                    params.topMargin = (int) ((XesScreenUtils.getScreenHeight() - ivHeight) / 2 + 33 * ratio);
                    liveViewAction.addView(view, params);
                    // Fades the result animation from fully opaque to invisible over 500 ms.
                    // AchievementStateManager.updateGold receives this fade along with the coin
                    // view and the amount, and may return null.
                    ValueAnimator alphaAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
                    alphaAnim.setDuration(500);
                    alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float value = (Float) animation.getAnimatedValue();
                            lvBusiRedPackRedResult.setAlpha(value);
                        }
                    });
                    AchievementEntity detail = new AchievementEntity();
                    detail.setGold(gold);
                    ValueAnimator animator = AchievementStateManager.updateGold(mContext, view, detail, alphaAnim);
                    // Marked as credited as soon as the update is handed over, so a later timer
                    // finish or onDismiss does not credit again.
                    hasAddGold.set(true);
                    if (animator != null) {
                        animator.addListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                lvBusiRedPackLight.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The overlay closes once the coin animation ends, then a blast
                                // plays at the anchor. The blast is added through liveViewAction
                                // rather than into this overlay, and it removes itself when done.
                                mLogtf.d("updateGold:gold=" + gold + ",onClose1");
                                onDismiss();
                                addBlast(ViewInfo);
                            }
                        });

                    } else {
                        mLogtf.d("updateGold:gold=" + gold + ",onClose2");
                        onDismiss();
                    }
                } else {
                    mLogtf.d("updateGold:gold=" + gold + ",onClose3");
                    onDismiss();
                }
            } else {
                mLogtf.d("updateGold:gold=" + gold + ",onClose4");
                onDismiss();
            }
        }

    }

    /**
     * 1V6直播间不展示红包效果，金币数量累加到1V6直播间货币字段
     *
     * @param gold
     * @return
     */
    private boolean check1V6Pager(int gold) {
        // The result depends only on mGetInfo marking a 1v6 class. The gold is pushed with update
        // type 2 and marked as credited only when the achievement provider exists; otherwise
        // onDismiss credits a positive amount later.
        boolean result = false;
        if (mGetInfo != null && BusinessLiveUtil.is1v6Class(mGetInfo)) {
            result = true;
            IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
            if (achievementAction != null) {
                UpdateRequest request = new UpdateRequest();
                request.setUpdateType(2);
                request.setGoldNum(gold);
                achievementAction.update(request);
                hasAddGold.set(true);
            }
        }
        return result;
    }

    /**
     * 1v2直播间不展示红包效果，金币数量累加到RTC成就值
     *
     * @param gold
     * @return
     */
    private boolean check1v2RtcPager(int gold) {
        // Applies only to group classes whose RTC pager state is 0. Crediting then works as in
        // check1V6Pager, including the case where the provider is missing.
        boolean result = false;
        if (mGetInfo != null && mGetInfo.isGroupClass()) {
            RTCVideoAction action = ProxUtil.getProxUtil().get(mContext, RTCVideoAction.class);
            if (action != null && action.getRtcPagerState() == 0) {
                result = true;
                IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
                if (achievementAction != null) {
                    UpdateRequest request = new UpdateRequest();
                    request.setUpdateType(2);
                    request.setGoldNum(gold);
                    achievementAction.update(request);
                    hasAddGold.set(true);
                }
            }
        }

        return result;
    }

    private void addBlast(AnchorViewInfo ViewInfo) {

        String folder = "red_package_blast/";
        String imgFolder = folder + "images";
        String jsonFile = folder + "data.json";
        final View viewroot = liveViewAction.inflateView(R.layout.layout_red_pack_blast);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(imgFolder, jsonFile);
        final LottieAnimationView lvBusiRedPackBlast = (LottieAnimationView)
                viewroot.findViewById(R.id.lv_live_busi_red_pack_blast);
        lvBusiRedPackBlast.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext),
                "red_package_blast");
        lvBusiRedPackBlast.useHardwareAcceleration(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int startx = ViewInfo.getX();
        int starty = ViewInfo.getY();
        final int bulastW = ViewInfo.getWidth();
        final int ivHeight = ViewInfo.getHeight();
        int translatedx;
        // Builds a square blast centred on the anchor. At density 3 the side is 3 / 2 * 100 = 150
        // px. For a 60 by 40 anchor at x 500, y 100, the offsets are (150 - 60) / 2 = 45 and (150
        // - 40) / 2 = 55, giving margins of 455 and 45.
        translatedx = (int) (XesScreenUtils.getScreenDensity() / 2 * 100);
        int translatedd = (translatedx - bulastW) / 2;
        int translatedh = (translatedx - ivHeight) / 2;
        params.leftMargin = startx - translatedd;
        params.topMargin = starty - translatedh;
        params.width = translatedx;
        params.height = translatedx;
        liveViewAction.addView(viewroot, params);
        lvBusiRedPackBlast.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {

                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackBlast, asset.getFileName(), asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lvBusiRedPackBlast.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The blast view removes itself from liveViewAction when its animation ends, so
                // nothing else has to clean it up.
                liveViewAction.removeView(viewroot);
            }
        });
        lvBusiRedPackBlast.playAnimation();
    }

    private int getRightMargin() {
        LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
        return videoPoint.screenWidth - videoPoint.x4;
    }

    private int getTopMargin() {
        LiveVideoPoint videoPoint = LiveVideoPoint.getInstance();
        return videoPoint.y2;
    }

    /**
     * Maps the level from the submit callback to a title image. Unknown levels, including the -1
     * passed for already-received gold, fall back to the LEVEL_NEW image.
     */
    private int getTitleImage(int level) {
        int resId;
        switch (level) {
            case LEVEL_KING:
                resId = R.drawable.live_business_handspeed_king;
                break;
            case LEVEL_ADVANCE:
                resId = R.drawable.live_business_handspeed_advance;
                break;
            case LEVEL_NEW:
                resId = R.drawable.live_business_handspeed_new;
                break;
            default:
                resId = R.drawable.live_business_handspeed_new;
                break;
        }
        return resId;
    }


    /**
     * 移除前面的页面的所有垃圾数据
     */
    private void removeFlyRedpackageView() {
        // Each tapping-phase view is cancelled and hidden only if it is still shown. This runs for
        // every result, including luckyStatus 1, where the tapping views were never started.
        if (lvBusiRedPackLight.getVisibility() != View.GONE) {
            lvBusiRedPackLight.cancelAnimation();
            lvBusiRedPackLight.setVisibility(View.GONE);
        }
        if (lvCircleCountdown.getVisibility() != View.GONE) {
            lvCircleCountdown.cancelAnimation();
            lvCircleCountdown.setVisibility(View.GONE);
        }
        if (lvClickCount.getVisibility() != View.GONE) {
            lvClickCount.cancelAnimation();
            lvClickCount.setVisibility(View.GONE);
        }
        if (lvClickCountLight.getVisibility() != View.GONE) {
            lvClickCountLight.cancelAnimation();
            lvClickCountLight.setVisibility(View.GONE);
        }
        // Drops any fly views still on screen, then empties the pool and cancels each pooled view.
        // Removing during iteration works because this queue's iterator is weakly consistent.
        flyLottieParent.removeAllViews();
        for (LottieAnimationView animationView : flyLottieQueue) {
            animationView.cancelAnimation();
            flyLottieQueue.remove(animationView);
        }
        // After this the cached digit bitmaps are recycled and must not be drawn again; the
        // tapping phase is over by the time this runs.
        for (Bitmap bitmap : clickConutBitmaps) {
            bitmap.recycle();
        }
    }

    /**
     * 红包领取结果初始化
     *
     * @param gold
     * @param level
     */
    private void initResult(int gold, int level) {
        // Teardown comes first, so the tapping views stop before any result screen shows.
        // luckyGold is stored before branching because the timer and the close button read it
        // later.
        removeFlyRedpackageView();
        this.luckyGold = gold;
        // For example, -10 closes at once, 120 shows the gold screen with +120, and -1 shows the
        // open-package screen.
        if (gold == -10) {
            onDismiss();
        } else if (gold >= 0) {
            receiveGoldSuccess(gold, level);
        } else {
            openRedPackageLottie();
        }
    }

    /**
     * 领取红包数量成功
     *
     * @param gold
     * @param level
     */
    private void receiveGoldSuccess(final int gold, final int level) {
        // Shows the result and the close button and starts the five-second timer. The Lottie's
        // asset delegate draws two of its images at run time.
        playVoice(R.raw.live_business_handspeed_receive_gold);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);

        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/receive_gold/images", "handspeed/receive_gold/data.json");
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                if (gold >= 0) {
                    // image_30 becomes the text "+gold", for example +120, drawn in COLOR_FFE32E
                    // at the size of the asset image.
                    if (asset.getId().equals("image_30")) {
                        return createGlodBitmap(gold, mContext.getResources().getColor(R.color.COLOR_FFE32E), "handspeed/receive_gold/images/" + asset.getFileName());
                    }
                }
                // image_37 shows the submitted combo and the title for the level. The combo is the
                // value clamped in startSendReceiveGold, so the screen matches what was sent.
                if (asset.getId().equals("image_37")) {
                    return createXmlGoldToBitmap(currentCombo, level, "handspeed/receive_gold/images/" + fileName);
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, fileName, asset.getId(),
                        asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(assetDelegate);
        lvBusiRedPackRedResult.playAnimation();
    }

    private float getOpenLottieTranslat() {
        if (screenHeight <= 0) {
            screenHeight = XesScreenUtils.getScreenHeight();
        }
        // Moves the view up in proportion to screen height; a 720 px tall screen gives -(720 / 360
        // * 38.5) = -77 px.
        float translat = -(screenHeight / 360f * 38.5f);
        return translat;
    }

    /**
     * 显示开启领取红包的lottie
     */
    private void openRedPackageLottie() {
        float translate = getOpenLottieTranslat();
        playVoice(R.raw.live_business_handspeed_open_redpackage);
        lvBusiOpenRedPack.setVisibility(View.VISIBLE);
        // Shifts the package up almost at once, then shows the close button and starts the same
        // five-second timer as the gold result.
        translatAnimator(lvBusiOpenRedPack, 0, translate, 10);
        rlCloseParent.setVisibility(View.VISIBLE);
        startCountDownTimer(5000);

        lvBusiOpenRedPack.useHardwareAcceleration(true);
        lvBusiOpenRedPack.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each time a play ends, it restarts from 55%, so the later part loops until
                // onDismiss cancels it.
                replayOpenLottie();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lvBusiOpenRedPack.playAnimation();
    }

    private void replayOpenLottie() {
        lvBusiOpenRedPack.playAnimation();
        lvBusiOpenRedPack.setProgress(0.55f);

    }

    @Override
    public void translateInClass() {
    }

    @Override
    public void translateInTraining() {
    }

    @Override
    public void onDismiss() {
        // Tears down in order: the last sound, the timer, a fallback gold credit, any running
        // result animation, and finally the close callback.
        stopVoice();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Covers the cases where updateGold closes without crediting, such as a missing provider
        // or no anchor views, and any close that happens before updateGold runs. Zero or negative
        // amounts are not credited.
        if (!hasAddGold.get() && luckyGold > 0) {
            //金币尚未累加时，更新成就金币
            hasAddGold.set(true);
            AchievementEntity detail = new AchievementEntity();
            detail.setGold(luckyGold);
            AchievementStateManager.updateAchieveState(mContext, detail);
            HandSpeedRedPackageLog.snoReceive(mContext, isLive, getLiveAndBackDebug(), interactionId, true);
        }

        if (lvBusiRedPackRedResult != null && lvBusiRedPackRedResult.isAnimating()) {
            lvBusiRedPackRedResult.cancelAnimation();
        }

        if (lvBusiOpenRedPack != null && lvBusiOpenRedPack.isAnimating()) {
            lvBusiOpenRedPack.cancelAnimation();
        }
        // onPagerClose is notified last, after all local cleanup has run.
        onPagerClose.onClose(this);
    }

    @Override
    public void showToast(String text) {
        // Big-live primary-school classes get BigLiveToast. Everything else, including a null
        // mGetInfo, uses XesToastUtils.
        if (isPrimary()) {
            BigLiveToast.showToast(text, true);
        } else {
            XesToastUtils.showToast(text);
        }
    }

    private boolean isPrimary() {
        if (mGetInfo != null) {
            return mGetInfo.isBigLivePrimarySchool();
        }
        return false;
    }

    /**
     * The asset is decoded only for its size. The returned bitmap is a new blank one of that size
     * with the inflated "+gold" TextView drawn onto it. Any exception is reported and null is
     * returned.
     */
    public Bitmap createGlodBitmap(int gold, int color, String path) {
        Bitmap newBitmap = null;
        try {
            InputStream inputStream = AssertUtil.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);

            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_gold_layout, null);
            TextView tvGold = (TextView) view.findViewById(R.id.tv_receive_gold);
            // TextView.setTextSize(float) takes scaled-pixel units, so dividing pixels by density
            // aims the text at 55% of the bitmap height. A 90 px tall asset at density 3 gives
            // 16.5.
            float textSize = height * 0.55f / XesScreenUtils.getScreenDensity();
            tvGold.setText("+" + gold);
            tvGold.setTextSize(textSize);
            tvGold.setTextColor(color);
            tvGold.setTypeface(Typeface.DEFAULT_BOLD);

            // The detached view is measured and laid out at exactly the bitmap size by hand,
            // because it is never attached to a window before drawing.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.draw(canvas);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
        return newBitmap;
    }

    /**
     * Follows the same pattern as createGlodBitmap, drawing the combo line and the level title
     * image instead of the gold amount.
     */
    public Bitmap createXmlGoldToBitmap(int combo, int luckyLevel, String path) {
        Bitmap newBitmap = null;
        try {
            InputStream inputStream = AssertUtil.open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);

            View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_click_layout, null);
            TextView tvCombo = (TextView) view.findViewById(R.id.tv_combo);
            ImageView ivTitle = (ImageView) view.findViewById(R.id.iv_title);
            TextView tvCh = view.findViewById(R.id.tv_ch);
            float textSize = height * 0.5f / XesScreenUtils.getScreenDensity();
            tvCombo.setText(mContext.getString(R.string.hand_speed_combo_title, combo));
            tvCombo.setTextSize(textSize);
            tvCh.setTextSize(textSize);

            ivTitle.setImageResource(getTitleImage(luckyLevel));
            LinearLayout.LayoutParams paramsTitle = (LinearLayout.LayoutParams) ivTitle.getLayoutParams();
            // The title fills 70% of the height and keeps a 259 to 68 width ratio. A 100 px tall
            // asset gives a 70 px high title about 266 px wide.
            float titleHeight = 0.7f * height;
            paramsTitle.height = (int) titleHeight;
            paramsTitle.width = (int) (titleHeight * XesDensityUtils.dp2px(259) / XesDensityUtils.dp2px(68));
            paramsTitle.gravity = Gravity.CENTER_VERTICAL;
            ivTitle.setLayoutParams(paramsTitle);

            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
            view.draw(canvas);
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
        return newBitmap;
    }

    /**
     * Returns null for an empty message or on any exception. Otherwise it draws the text bold and
     * centred onto a blank bitmap the size of the asset, with the text size at 70% of its height.
     */
    public Bitmap createMsgBitmap(String msg, String path, int textColor) {
        try {
            if (!TextUtils.isEmpty(msg)) {

                InputStream inputStream = AssertUtil.open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setFakeBoldText(true);
                paint.setColor(textColor);
                paint.setTextSize(0.7f * height);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Centres the text box vertically in integer math. With height 40, ascent -26 and
                // descent 7, the box is 33 tall, (40 - 33) / 2 = 3, and the baseline is 3 + 26 =
                // 29.
                canvas.drawText(msg, width / 2f, (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent, paint);
                bitmap.recycle();
                return newBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        return null;
    }

    /**
     * Creates the sound pool on first use. Each call replaces soundGoldPlayTask, so an earlier
     * sound can no longer be stopped through stopVoice.
     */
    protected void playVoice(int rawId) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(rawId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    protected void stopVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

}
