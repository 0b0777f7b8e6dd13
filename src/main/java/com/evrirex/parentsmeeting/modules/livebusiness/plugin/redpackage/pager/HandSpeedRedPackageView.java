/*
 * Runs a timed tap-to-collect red packet round. A start animation plays, then a glowing packet and
 * a circular countdown appear, and each tap on the packet's image adds to a combo, launches a
 * pooled particle animation and updates a two-digit counter. The tap phase ends when the countdown
 * animation finishes or the configured combo limit is reached, and either way the combo is
 * submitted through ReceiveGold. The reply goes to initResult, which tears down the tap views and
 * then shows a gold result, shows an opened packet, or dismisses at once. The first two start a
 * five-second timer whose finish, or the close button, awards any gold and calls onDismiss, while
 * hasSendReceiveGold and hasAddGold keep the submission and the gold award from repeating.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.resources.DrawableHelper;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.bll.ReceiveGold;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.log.HandSpeedRedPackageLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.mvp.IRedPackageView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.EnhanceLottieAnimView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.XesLottieAnimView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Relies on IRedPackageView for mContext, findViewById, getInflateView and pagerViewClose, which
 * this class uses but does not declare.
 */
public class HandSpeedRedPackageView extends IRedPackageView {

    private static final String TAG = "HandSpeedRedPackageView";
    private static final int SUBMIT_MAX = 3;
    private BaseLivePluginDriver mBaseLivePluginDriver;

    private View mView;
    private EnhanceLottieAnimView lvBusiRedPackStart;
    private XesLottieAnimView lvBusiRedPackLight;
    private LottieAnimationView lvBusiRedPackRedResult;
    private LottieAnimationView lvBusiOpenRedPack;
    private RelativeLayout rlCloseParent;
    private ImageView ivBusiRedPackClose;
    private ReceiveGold receiveGold;
    /**
     * Taps counted in the current round; reset by initParams and startReadyGo, and clamped to
     * maxCombo before it is submitted.
     */
    private int currentCombo = 0;
    /**
     * Stays 0 when the luckyMaxCombo config key is empty, and 0 means no tap limit, so only the
     * countdown ends the tap phase.
     */
    private int maxCombo = 0;
    private LottieAnimationView lvClickCount;
    private LottieAnimationView lvClickCountLight;
    /**
     * Last count drawn by the counter lottie, compared in updateClickCount so a repeated count
     * does not restart the animation.
     */
    private int clickViewCount = 0;
    /**
     * Result sentinel set by initResult: -10 means the request failed or errored, -1 means the
     * opened-packet view with no award, and 0 or more is the gold to award.
     */
    private int luckyGold = 0;
    /**
     * A value of 1 makes initParams skip the tap phase and go straight to the opened-packet view.
     */
    private int luckyStatus = 0;
    /**
     * Set before the first submit so the combo-limit path and the countdown-end path cannot both
     * send a request.
     */
    private AtomicBoolean hasSendReceiveGold = new AtomicBoolean(false);
    /**
     * Guards the gold-fly event and receive log so updateGold and onDismiss together fire them at
     * most once.
     */
    private AtomicBoolean hasAddGold = new AtomicBoolean(false);
    /**
     * Set by the close button so the timer's finish handler does not write "0s" over the label.
     */
    private boolean clickClose = false;
    /**
     * Reset to 0 by startSendReceiveGold and raised by one on each sendReceiveGold call.
     */
    private int submitCount = 0;
    private ILiveRoomProvider mLiveRoomProvider;
    /**
     * 粒子特效
     */
    private LinkedBlockingQueue<LottieAnimationView> flyLottieQueue
            = new LinkedBlockingQueue<>(20);
    /**
     * Container the particle lottie views are added to while they play; they are removed again
     * when each one ends.
     */
    private RelativeLayout flyLottieParent;
    /**
     * Resting scale of the packet light view; scaleAnimator pulses start and end at 1.4, so this
     * keeps the view from jumping after a tap.
     */
    private float scaleValue = 1.4f;
    /**
     * Read from the Lottie Utils animation scale in the constructor and only logged here.
     */
    private float systemAnimDurationscale = 1.0f;
    private boolean isLive;
    private String interactionId;
    private DLLoggerToDebug mLogtf;
    /**
     * Text drawn into the light view's "image_0" slot; updateCountDownTextTime rewrites it as the
     * countdown advances.
     */
    String countDownText = "还剩余8s";
    /**
     * Last countdown animator value drawn, so each whole value is drawn once.
     */
    int currentTime = 0;
    /**
     * Level codes from the server reply, mapped to a title drawable by getTitleImage.
     */
    private static final int LEVEL_KING = 1;
    private static final int LEVEL_ADVANCE = 2;
    private static final int LEVEL_NEW = 3;
    private int screenWidth;
    private int screenHeight;

    /**
     * Digit drawables indexed by the digit they show, so ids[7] is the picture for 7.
     */
    private int[] ids = {R.drawable.live_business_lucky_click_coin_0, R.drawable.live_business_lucky_click_coin_1, R.drawable.live_business_lucky_click_coin_2,
            R.drawable.live_business_lucky_click_coin_3, R.drawable.live_business_lucky_click_coin_4, R.drawable.live_business_lucky_click_coin_5,
            R.drawable.live_business_lucky_click_coin_6, R.drawable.live_business_lucky_click_coin_7, R.drawable.live_business_lucky_click_coin_8,
            R.drawable.live_business_lucky_click_coin_9};
    /**
     * Cache of the ten scaled digit bitmaps; once it holds ten, updateCount returns entries from
     * it instead of decoding.
     */
    private List<Bitmap> clickConutBitmaps = new ArrayList<>();
    /**
     * Size of the counter lottie's "image_0" slot, recorded by its image delegate and used to
     * scale every digit except 1.
     */
    private int otherPicWidth = 0;
    private int otherPicHeight = 0;
    /**
     * Size of the "image_1" slot, used to scale the digit 1 bitmap.
     */
    private int zeroPicWidth = 0;
    private int zeroPicHeight = 0;

    public HandSpeedRedPackageView(Context context, BaseLivePluginDriver mBaseLivePluginDriver, ILiveRoomProvider mLiveRoomProvider,
                                   String interactionId, boolean isLive, int luckyStatus, int screenWidth, int screenHeight) {
        super(context);
        this.mBaseLivePluginDriver = mBaseLivePluginDriver;
        this.mLiveRoomProvider = mLiveRoomProvider;
        this.interactionId = interactionId;
        this.isLive = isLive;
        this.luckyStatus = luckyStatus;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        // Debug logger; it may be null, so every use below is null-checked.
        mLogtf = mBaseLivePluginDriver.getDLLoggerToDebug();
        systemAnimDurationscale = Utils.getAnimationScale(mContext);
        if (mLogtf != null) {
            mLogtf.d("systemAnimDurationscale = " + systemAnimDurationscale);
        }
        // Both calls use views bound by findViewById, so the superclass constructor must have
        // bound them before this point; initParams then starts either the tap phase or the result
        // view.
        initListener();
        initParams();
    }

    @Override
    public void setReceiveGold(ReceiveGold receiveGold) {
        this.receiveGold = receiveGold;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_handspeed_red_pkg_layout;
    }

    /**
     * Makes showClickCountLight run its setup once, since each call would add another listener.
     */
    boolean showClickCountLight = false;

    @Override
    public void initViews() {
        super.initViews();
        lvBusiRedPackStart = (EnhanceLottieAnimView) findViewById(R.id.lv_live_busi_red_pack_start);
        lvBusiRedPackLight = (XesLottieAnimView) findViewById(R.id.lv_live_busi_red_pack_light);
        lvBusiRedPackRedResult = (LottieAnimationView) findViewById(R.id.lv_live_busi_red_pack_red_res);
        lvBusiOpenRedPack = (LottieAnimationView) findViewById(R.id.lv_live_business_open_red_pack);
        rlCloseParent = (RelativeLayout) findViewById(R.id.rl_red_pack_close_parent);
        ivBusiRedPackClose = (ImageView) findViewById(R.id.iv_live_busi_red_pack_close);
        tvCountdownTime = (TextView) findViewById(R.id.tv_countdown_time);
        lvCircleCountdown = (EnhanceLottieAnimView) findViewById(R.id.lv_live_busi_circle_countdown);
        flyLottieParent = (RelativeLayout) findViewById(R.id.rl_fly_lottie_parent);
        lvClickCount = (LottieAnimationView) findViewById(R.id.lv_live_busi_double_click);
        lvClickCountLight = (LottieAnimationView) findViewById(R.id.lv_live_busi_click_count_light);
        // Root of the inflated layout; a click listener on it makes it clickable, so taps on empty
        // areas are consumed here instead of reaching views behind the overlay.
        mView = getInflateView();
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    public void initListener() {
        // The close button is only visible after a result view starts the five-second timer, and
        // it ends that timer early.
        ivBusiRedPackClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // A positive gold value means the gold result was showing, so the dismiss is
                // logged as leaving the result rather than the opened packet.
                if (luckyGold > 0) {
                    HandSpeedRedPackageLog.snoDismissResult(mBaseLivePluginDriver.getDLLogger(), interactionId);
                } else {
                    HandSpeedRedPackageLog.snoDismissOpen(mBaseLivePluginDriver.getDLLogger(), interactionId);
                }
                // Undoes the root click listener so taps reach the views behind while the overlay
                // closes.
                mView.setOnClickListener(null);
                mView.setClickable(false);
                clickClose = true;
                // Calls the timer's finish handler directly without cancelling it; onDismiss,
                // reached from there at once or after the 2-second delay, cancels the timer.
                countDownTimer.onFinish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Created by startCountDownTimer and set to null by onDismiss.
     */
    private CountDownTimer countDownTimer;

    private void initParams() {
        currentCombo = 0;
        hasAddGold.set(false);
        clickClose = false;
        // Integer.valueOf throws on a value that is not a whole number, which would fail the
        // constructor.
        String tmp = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "luckyMaxCombo");
        if (!TextUtils.isEmpty(tmp)) {
            maxCombo = Integer.valueOf(tmp);
        }
        // Aligns the close button's parent to the top right corner of the live video area, using
        // getRightMargin and getTopMargin.
        if (rlCloseParent != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlCloseParent.getLayoutParams();
            layoutParams.rightMargin = getRightMargin();
            layoutParams.topMargin = getTopMargin();
            rlCloseParent.setLayoutParams(layoutParams);
        }
        // Status 1 skips the start animation and tap phase and shows the opened-packet view with
        // no gold.
        if (luckyStatus == 1) {
            initResult(-1, -1);
        } else {
            startReadyGo();
        }
    }

    /**
     * 缩放动画
     */
    private void scaleAnimator(View view, float mValue, long time) {
        // Pulses a view from scale 1.4 down to mValue and back to 1.4 over the given time, with X
        // and Y scaled together.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.4f, mValue, 1.4f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.4f, mValue, 1.4f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(time);
        animatorSet.start();
    }

    /**
     * 缩放动画
     */
    private void scaleAnimator(View view, float nowValue, float endValue, long time) {
        // Scales X and Y together from nowValue to endValue; with a 10 ms duration it acts almost
        // like setting the scale at once.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", nowValue, endValue);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", nowValue, endValue);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(time);
        animatorSet.start();
    }

    /**
     * 移动动画
     */
    private void translatAnimator(View view, float nowValue, float endValue, long time) {
        // Moves the view vertically from nowValue to endValue pixels.
        ObjectAnimator moveAnimator = ObjectAnimator.ofFloat(view, "translationY", nowValue, endValue);
        moveAnimator.setDuration(time);
        moveAnimator.start();
    }

    private void startReadyGo() {
        // Cleared again here because startReadyGo begins a fresh round of taps.
        currentCombo = 0;
        lvBusiRedPackStart.useHardwareAcceleration(true);
        // When the start animation ends it is hidden and the tap phase begins; this listener is
        // the only link from the start animation to the tap phase.
        lvBusiRedPackStart.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
        // The digit bitmaps are cached here, before any tap, so updateCount can later return
        // cached entries.
        playVoice(R.raw.live_business_handspeed_start_countdown);
        initClickCountBitmaps();
    }

    private void showRedpackageAndCircleView() {
        lvBusiRedPackLight.setVisibility(View.VISIBLE);
        // Sets the light view to the 1.4 resting scale in 10 ms so later tap pulses start from the
        // same scale.
        scaleAnimator(lvBusiRedPackLight, 1f, scaleValue, 10);
        lvBusiRedPackLight.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the animation and jumps to 55% progress, so after the first full play
                // only the part from 0.55 to the end loops.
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
        // Draws the initial countdown label into the "image_0" slot before the countdown animator
        // first replaces it.
        lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap("还剩余8s",
                "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
        // Enlarges the touch area around the clickable image by the given factors on each side.
        lvBusiRedPackLight.setClickImgPaddingScale(0.2f, 0.2f, 0.2f, 0.2f);
        // Each tap on the "image_4" slot is one combo tap.
        lvBusiRedPackLight.setImgClickListenerV2("image_4", new XesLottieAnimView.ImgClickListener() {
            @Override
            public void onImgClick() {
                playVoice(R.raw.live_business_handspeed_double_click);
                // Example with maxCombo 30: the 30th tap stops tap handling and submits 30; with
                // maxCombo 0 taps count until the countdown ends.
                currentCombo += 1;
                showClickCountView(currentCombo);
                if (maxCombo > 0 && currentCombo >= maxCombo) {
                    lvBusiRedPackLight.cancleImgClickListener();
                    if (!hasSendReceiveGold.get()) {
                        startSendReceiveGold();
                    }
                }
                // Each tap also launches one pooled particle animation and pulses the light view
                // to 1.2 and the countdown circle to 1.0, both back to 1.4.
                addFlyLottieToView();
                scaleAnimator(lvBusiRedPackLight, 1.2f, (long) (300));
                scaleAnimator(lvCircleCountdown, 1.f, (long) (200));
            }
        });
        // The countdown and the counter lottie start together with the light view, so the
        // countdown's end can close the tap phase.
        showCricleCountdownView();
        initClickCountLottie();
    }

    private TextView tvCountdownTime;
    private EnhanceLottieAnimView lvCircleCountdown;

    private void showCricleCountdownView() {
        updateCountDownTextTime();
        lvCircleCountdown.setVisibility(View.VISIBLE);
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/countdown_redpackage/images", "handspeed/countdown_redpackage/data.json");
        // The countdown composition and its images are loaded from assets through LottieEffectInfo
        // rather than through Lottie's default asset lookup.
        lvCircleCountdown.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "countdown_redpackage");
        lvCircleCountdown.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Each image asset is fetched by file name, id and size through the same
                // LottieEffectInfo that supplied the JSON.
                return bubbleEffectInfo.fetchBitmapFromAssets(lvCircleCountdown, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvCircleCountdown.setImageAssetDelegate(imageAssetDelegate);
        lvCircleCountdown.useHardwareAcceleration(true);
        lvCircleCountdown.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown's end closes the tap phase: taps stop counting and the combo is
                // submitted unless the combo limit already did so.
                lvBusiRedPackLight.cancleImgClickListener();
                lvCircleCountdown.pauseAnimation();
                if (!hasSendReceiveGold.get()) {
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

    private void updateCountDownTextTime() {
        // Runs a linear 0 to 9 counter over 9150 ms, about 1017 ms per step, alongside the
        // countdown lottie.
        ValueAnimator animator = ValueAnimator.ofInt(0, 9);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatorValue = (int) animation.getAnimatedValue();
                // Values 0 and 1 are skipped, so the initial label stays until value 2; 9 - value
                // then gives 7 at value 2 and 0 at value 9.
                if (animatorValue > 1 && animatorValue != currentTime) {
                    countDownText = mContext.getString(R.string.hand_speed_countdown_time, 9 - animatorValue);
                    lvBusiRedPackLight.updateBitmap("image_0", createMsgBitmap(countDownText,
                            "handspeed/redpackage_light_state/images/img_0.png", Color.WHITE));
                    currentTime = animatorValue;
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        // The value reaches 2 at about 2033 ms, since the int evaluator truncates the interpolated
        // value.
        animator.setDuration(9150);
        animator.start();
    }

    /**
     * 取代粒子特效
     */
    private void addFlyLottieToView() {
        // Takes a pooled or new particle view and plays it inside flyLottieParent; its end
        // listener removes it and returns it to the pool.
        LottieAnimationView lottieAnimationView = getFlyLottie();
        if (lottieAnimationView == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) lottieAnimationView.getParent();
        // A view taken from the pool was removed from flyLottieParent when it ended, so it can be
        // added again here.
        flyLottieParent.addView(lottieAnimationView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lottieAnimationView.playAnimation();
        // Setting progress to 0 after playAnimation makes a reused view start from its first
        // frame.
        lottieAnimationView.setProgress(0f);
    }

    /**
     * 获取粒子效果
     */
    private LottieAnimationView getFlyLottie() {
        // Rebuilds the pool with the same capacity of 20 if the field is null.
        if (flyLottieQueue == null) {
            flyLottieQueue = new LinkedBlockingQueue<>(20);
        }
        LottieAnimationView lottieAnimationView;
        // Reuses a finished view when one is pooled; only a new view gets the particle setup and
        // end listener, which then stays with it across reuses.
        if (!flyLottieQueue.isEmpty()) {
            lottieAnimationView = flyLottieQueue.poll();
        } else {
            lottieAnimationView = new LottieAnimationView(mContext);
            addFlyLottieListener(lottieAnimationView);
        }
        return lottieAnimationView;
    }

    /**
     * 粒子特效
     */
    private void addFlyLottieListener(final LottieAnimationView lottieAnimationView) {
        // Loads the particle composition from assets and registers the end listener that returns
        // the view to the pool; this runs once per created view.
        lottieAnimationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/redpackage_fly/images",
                "handspeed/redpackage_fly/data.json");
        lottieAnimationView.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), "redpackage_fly");
        lottieAnimationView.useHardwareAcceleration(true);
        lottieAnimationView.setImageAssetDelegate(new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return bubbleEffectInfo.fetchBitmapFromAssets(lottieAnimationView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        });
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On finish the view leaves the screen and goes back to the pool if there is room.
                lottieAnimationView.pauseAnimation();
                flyLottieParent.removeView(lottieAnimationView);
                try {
                    // The size check keeps at most 20 pooled views; add on a full
                    // LinkedBlockingQueue throws IllegalStateException, which the catch reports as
                    // a crash log.
                    if (flyLottieQueue.size() < 20) {
                        flyLottieQueue.add(lottieAnimationView);
                    }
                } catch (Exception e) {
                    StableLogHashMap map = new StableLogHashMap("crashLog");
                    map.addSno("100").addStable("1").addInteractionId(interactionId);
                    map.put("exception", e.getMessage());
                    HandSpeedRedPackageLog.reportCrashMsg(mContext, map);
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

    ////////////////////////////////////////////////// 点击次数切长度 ///////////////////////////////////////////////////

    /**
     * 初始化点击次数数字lottie
     */
    private void initClickCountLottie() {
        lvClickCount.useHardwareAcceleration(true);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/click_count/images",
                "handspeed/click_count/data.json");
        // The counter composition holds two digit slots, "image_1" and "image_0", which
        // updateClickCount fills with digit bitmaps.
        lvClickCount.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        final ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                asset.getFileName();
                // The first fetch of each slot records its size for scaling digits; "image_0"
                // starts empty because null is returned for it.
                if (asset.getId().equals("image_0")) {
                    if (otherPicWidth <= 0) {
                        otherPicWidth = asset.getWidth();
                        otherPicHeight = asset.getHeight();
                    }
                    return null;
                } else if (asset.getId().equals("image_1")) {
                    if (zeroPicWidth <= 0) {
                        zeroPicWidth = asset.getWidth();
                        zeroPicHeight = asset.getHeight();
                    }
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvClickCount, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvClickCount.setImageAssetDelegate(imageAssetDelegate);
        // Holds the counter at 13.5% progress: once the fraction reaches 0.135, progress is pinned
        // there and the animation pauses.
        lvClickCount.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 0.135f) {
                    lvClickCount.setProgress(0.135f);
                    lvClickCount.pauseAnimation();
                }
            }
        });
    }

    /**
     * 显示点击次数
     */
    private void showClickCountView(int clickViewCount) {
        // The first tap shows and plays the counter; from the second tap on, updateClickCount
        // draws the digits.
        if (clickViewCount > 1) {
            updateClickCount(clickViewCount);
        } else {
            // Records 1 as the drawn count so a later update to 1 is skipped.
            this.clickViewCount = clickViewCount;
            lvClickCount.setVisibility(View.VISIBLE);
            lvClickCount.playAnimation();
        }
    }

    /**
     * 更新点击次数
     */
    private void updateClickCount(int currClickCount) {
        // Before the composition has loaded there are no slots to update, so the tap is only
        // logged.
        if (lvClickCount.getComposition() == null) {
            if (mLogtf != null) {
                mLogtf.d("lvClickCount  Composition is null");
            }
            return;
        }
        // Skips redrawing when the count did not change.
        if (clickViewCount == currClickCount) {
            return;
        }
        // Pausing first lets playAnimation restart the counter's entry from where progress is set
        // below.
        if (lvClickCount.isAnimating()) {
            lvClickCount.pauseAnimation();
        }
        lvClickCount.playAnimation();
        clickViewCount = currClickCount;

        // Splits the count into two digit slots. For example, 23 puts 2 in image_1 and 3 in
        // image_0, while 7 puts 7 in image_1 and leaves image_0 as it was. The ids array and the
        // cached list hold ten entries, so each digit passed to updateCount must be 0–9, and
        // counts above 99 show 99.
        int countTenDigits = Math.min(clickViewCount, 99) / 10;
        int countUnitsDigits = Math.min(clickViewCount, 99) % 10;
        if (countTenDigits > 0) {
            lvClickCount.updateBitmap("image_1", updateCount(countTenDigits));
            lvClickCount.updateBitmap("image_0", updateCount(countUnitsDigits));
            // Counts 10 to 19 trigger the light effect; showClickCountLight sets it up once.
            if (countTenDigits == 1) {
                showClickCountLight();
            }
        } else {
            // Single digits go into "image_1"; once the count reaches 10 the tens digit moves into
            // "image_1" and the units into "image_0".
            lvClickCount.updateBitmap("image_1", updateCount(countUnitsDigits));
        }
        // Jumping to 9% progress means each update plays only from 0.09 until the update listener
        // pins it at 0.135.
        lvClickCount.setProgress(0.09f);
    }

    private Bitmap updateCount(int count) {
        // Once the cache holds ten bitmaps the digit is served from it; count must be 0 to 9.
        if (clickConutBitmaps.size() >= 10) {
            return clickConutBitmaps.get(count);
        }
        // Decodes the digit drawable and scales it to the recorded slot size, or to a fixed
        // fallback size when no size has been recorded yet.
        Bitmap targetBitmap = DrawableHelper.bitmapFromResource(mContext.getResources(), ids[count]);
        Bitmap mBitmap;
        // The digit 1 uses the "image_1" slot size (fallback 35 by 57), every other digit the
        // "image_0" slot size (fallback 46 by 59).
        if (count == 1) {
            if (zeroPicWidth > 0 && zeroPicHeight > 0) {
                mBitmap = Bitmap.createScaledBitmap(targetBitmap, zeroPicWidth, zeroPicHeight, true);
            } else {
                mBitmap = Bitmap.createScaledBitmap(targetBitmap, 35, 57, true);
            }
            // The unscaled drawable bitmap is freed after the scaled copy is made.
            targetBitmap.recycle();
        } else {
            if (otherPicWidth > 0 && otherPicHeight > 0) {
                mBitmap = Bitmap.createScaledBitmap(targetBitmap, otherPicWidth, otherPicHeight, true);
            } else {
                mBitmap = Bitmap.createScaledBitmap(targetBitmap, 46, 59, true);
            }
            targetBitmap.recycle();
        }
        return mBitmap;
    }

    private void initClickCountBitmaps() {
        // Fills the cache once, in digit order, so clickConutBitmaps.get(d) returns the bitmap for
        // digit d.
        if (clickConutBitmaps.size() == 0) {
            for (int i = 0; i < 10; i++) {
                clickConutBitmaps.add(updateCount(i));
            }
        }
    }

    /**
     * 显示
     */
    private void showClickCountLight() {
        // Runs once per round; the flag stays set afterwards.
        if (showClickCountLight) {
            return;
        }
        showClickCountLight = true;
        lvClickCountLight.setVisibility(View.VISIBLE);
        lvClickCountLight.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Loops the light: on reaching 90% it restarts and jumps to 10%, so it cycles
                // between 0.1 and 0.9 until removeFlyRedpackageView cancels it.
                if (animation.getAnimatedFraction() >= 0.9f) {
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

    private void startSendReceiveGold() {
        // The flag is set before the request so a second caller, the combo limit or the countdown
        // end, sees it and does not submit again.
        hasSendReceiveGold.set(true);
        submitCount = 0;
        // Example with maxCombo 30 and 32 counted taps: 30 is submitted; 0 leaves the count
        // unchanged.
        if (maxCombo > 0 && currentCombo > maxCombo) {
            currentCombo = maxCombo;
        }
        long startTime = System.currentTimeMillis();
        sendReceiveGold(interactionId, currentCombo, new ReceiveGold.OnRedPackageSend() {
            @Override
            public void onReceiveGoldAndLevel(int luckyGold, int luckyLevel) {
                // Success logs the submit and shows the gold result with the returned amount and
                // level.
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger() , interactionId, currentCombo, true);
                initResult(luckyGold, luckyLevel);
            }

            @Override
            public void onReceiveFail(int code, String msg) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, code, msg);
                // During a live session the failure toast differs from the one used outside live;
                // both are followed by initResult(-10, -1), which dismisses at once.
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            @Override
            public void onReceiveError(int code, String msg, int errorType, boolean handled) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, code, msg, errorType);
                if (isLive) {
                    showToast("红包领取失败，请在回放中领取");
                } else {
                    showToast("红包领取失败");
                }
                initResult(-10, -1);
            }

            // This callback is left empty; the success path uses onReceiveGoldAndLevel.
            @Override
            public void onReceiveGold(int luckyGold, int luckyLevel, String code) {

            }

            @Override
            public void onHaveReceiveGold(int luckyStatus, String msg, int gold) {
                HandSpeedRedPackageLog.snoSubmit(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, currentCombo, false, luckyStatus, msg, gold);
                // An already received packet shows the opened-packet view with no new award.
                initResult(-1, -1);
            }
        });
    }

    private void sendReceiveGold(final String interactionId, final int currentCombo, final ReceiveGold.OnRedPackageSend onRedPackageSend) {
        // Counts each request sent for this round before handing it to ReceiveGold.
        submitCount += 1;
        receiveGold.sendReceiveGold(interactionId, currentCombo, onRedPackageSend);
    }

    /**
     * 内部调用
     */
    private void startCountDownTimer(long millisInFuture) {
        // Ticks each second; the finish handler either dismisses or awards the gold, and the close
        // button calls the same finish handler directly.
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 4999 ms left shows 4 + 1 = "5s"; the addition runs
                // before the string concatenation.
                tvCountdownTime.setText(millisUntilFinished / 1000 + 1 + "s");
            }

            @Override
            public void onFinish() {
                // A closing tap sets clickClose, so the label keeps its last value.
                if (!clickClose) {
                    tvCountdownTime.setText("0s");
                }
                // Negative gold, as in the opened-packet view, dismisses now; 0 or more goes
                // through updateGold, which awards it and dismisses 2 seconds later.
                if (luckyGold < 0) {
                    onDismiss();
                } else {
                    updateGold(luckyGold);
                }
            }
        };
        countDownTimer.start();
    }

    private void updateGold(int goldNum) {
        // Runs once: the flag stops repeats from the timer finish and the close button.
        if (hasAddGold.get()) {
            return;
        }
        hasAddGold.set(true);
        // Fires the gold-fly event with the amount and logs the receipt, then posts onDismiss 2
        // seconds later on the main handler.
        AchieveEventBridge.achieveGoldFly(getClass(), 666, goldNum);
        HandSpeedRedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDismiss();
            }
        }, 2000);
    }

    private int getRightMargin() {
        // The right margin is the gap between the video's right edge and the screen: with
        // screenWidth 1920 and video right 1600 it is 320; an empty video rect gives 0.
        Rect videoRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        int liveVideoWidth = videoRect.right - videoRect.left;
        if (liveVideoWidth > 0) {
            return this.screenWidth - videoRect.right;
        }
        return 0;
    }

    private int getTopMargin() {
        // The top margin is the video rect's top.
        Rect videoRect = mLiveRoomProvider.getAnchorPointViewRect("live_video");
        return videoRect.top;
    }

    /**
     * Maps level 1, 2 and 3 to title images; any other level gets the same image as level 3.
     */
    private int getTitleImage(int luckyLevel) {
        switch (luckyLevel) {
            case LEVEL_KING:
                return R.drawable.live_business_handspeed_king;
            case LEVEL_ADVANCE:
                return R.drawable.live_business_handspeed_advance;
            case LEVEL_NEW:
                return R.drawable.live_business_handspeed_new;
            default:
                return R.drawable.live_business_handspeed_new;
        }
    }

    private void removeFlyRedpackageView() {
        // Cancels and hides each tap-phase view that is still shown, ending their listeners'
        // loops.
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
        // Removes any particle views still playing and empties the pool; the queue's iterator
        // allows removal while iterating without a ConcurrentModificationException.
        flyLottieParent.removeAllViews();
        for (LottieAnimationView lottieAnimationView : flyLottieQueue) {
            lottieAnimationView.cancelAnimation();
            flyLottieQueue.remove(lottieAnimationView);
        }
        // Frees the cached digit bitmaps now that the counter is hidden.
        for (Bitmap bitmap : clickConutBitmaps) {
            bitmap.recycle();
        }
    }

    private void initResult(final int luckyGold, final int luckyLevel) {
        // The tap-phase views are torn down before any result is shown or the view dismissed.
        removeFlyRedpackageView();
        this.luckyGold = luckyGold;
        // -10 dismisses at once; 0 or more shows the gold result; any other negative value, as -1,
        // shows the opened packet.
        if (luckyGold == -10) {
            onDismiss();
            return;
        } else if (luckyGold >= 0) {
            receiveGoldSuccess(luckyGold, luckyLevel);
        } else {
            openRedPackageLottie();
        }
    }

    private void receiveGoldSuccess(final int luckyGold, final int luckyLevel) {
        playVoice(R.raw.live_business_handspeed_receive_gold);
        lvBusiRedPackRedResult.setVisibility(View.VISIBLE);
        rlCloseParent.setVisibility(View.VISIBLE);
        // The close button and a 5-second timer appear with the result; the timer's finish awards
        // luckyGold.
        startCountDownTimer(5000);
        final LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo("handspeed/receive_gold/images",
                "handspeed/receive_gold/data.json");
        lvBusiRedPackRedResult.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext));
        lvBusiRedPackRedResult.useHardwareAcceleration(true);
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {

            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String ext = asset.getFileName();
                // Slot "image_30" gets the "+gold" text and slot "image_37" the combo and level
                // title; every other slot loads from assets.
                if (luckyGold >= 0 && asset.getId().equals("image_30")) {
                    return createGlodBitmap(luckyGold, mContext.getResources().getColor(R.color.COLOR_FFE32E),
                            "handspeed/receive_gold/images/" + asset.getFileName());
                } else if (asset.getId().equals("image_37")) {
                    // Uses the combo as clamped by startSendReceiveGold.
                    return createXmlGoldToBitmap(currentCombo, luckyLevel,
                            "handspeed/receive_gold/images/" + ext);
                }
                return bubbleEffectInfo.fetchBitmapFromAssets(lvBusiRedPackRedResult, ext, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvBusiRedPackRedResult.setImageAssetDelegate(imageAssetDelegate);
        lvBusiRedPackRedResult.playAnimation();
    }

    private float getOpenLottieTranslat() {
        // Falls back to the device screen height when none was passed in.
        if (screenHeight <= 0) {
            screenHeight = XesScreenUtils.getScreenHeight();
        }
        // Moves the packet up by 38.5/360 of the screen height: 720 px gives -77 px.
        return -(screenHeight / 360f * 38.5f);
    }

    private void openRedPackageLottie() {
        float translatValue = getOpenLottieTranslat();
        playVoice(R.raw.live_business_handspeed_open_redpackage);
        lvBusiOpenRedPack.setVisibility(View.VISIBLE);
        // A 10 ms move that places the view at its offset almost at once.
        translatAnimator(lvBusiOpenRedPack, 0f, translatValue, 10);
        rlCloseParent.setVisibility(View.VISIBLE);
        // Starts the 5-second timer; with luckyGold negative its finish calls onDismiss.
        startCountDownTimer(5000);
        lvBusiOpenRedPack.useHardwareAcceleration(true);
        lvBusiOpenRedPack.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Each time the open animation ends it replays from 55% progress, so after the
                // first play only its tail loops until cancelled.
                replayOpenLottie();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        lvBusiOpenRedPack.playAnimation();
    }

    private void replayOpenLottie() {
        lvBusiOpenRedPack.playAnimation();
        lvBusiOpenRedPack.setProgress(0.55f);
    }

    @Override
    public void onDismiss() {
        // Stops only the most recent sound task, since playVoice keeps just the last one.
        stopVoice();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Awards a positive luckyGold here if updateGold has not already done so, so closing early
        // does not skip the award.
        if (!hasAddGold.get() && luckyGold > 0) {
            hasAddGold.set(true);
            AchieveEventBridge.achieveGoldFly(getClass(), 666, luckyGold);
            HandSpeedRedPackageLog.snoReceive(isLive, mBaseLivePluginDriver.getDLLogger(), interactionId, true);
        }
        // Stops any result animation still looping before the page is closed.
        if (lvBusiRedPackRedResult != null && lvBusiRedPackRedResult.isAnimating()) {
            lvBusiRedPackRedResult.cancelAnimation();
        }
        if (lvBusiOpenRedPack != null && lvBusiOpenRedPack.isAnimating()) {
            lvBusiOpenRedPack.cancelAnimation();
        }
        // Hands the close to the owner through pagerViewClose.
        pagerViewClose.onClose(this);
    }

    public void showToast(String content) {
        // The big toast is used when the room's skin type counts as primary; otherwise the
        // standard toast.
        if (isPrimary()) {
            BigLiveToast.showToast(content, true);
        } else {
            XesToastUtils.showToast(content);
        }
    }

    private boolean isPrimary() {
        // Without data storage or enter config the room is treated as not primary.
        if (mLiveRoomProvider.getDataStorage() != null
                && mLiveRoomProvider.getDataStorage().getEnterConfig() != null) {
            return LiveBussUtil.isPrimary(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        }
        return false;
    }

    public Bitmap createGlodBitmap(int receiveGold, int color, String url) {
        try {
            Bitmap bitmap = decodeAsset(url);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Draws the inflated layout into a new bitmap the size of the asset image; the asset
            // is decoded only for its size and then freed.
            Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_gold_layout, null);
            TextView tvReceiveGold = itemView.findViewById(R.id.tv_receive_gold);
            //文本高度占图片高度55%
            float textSize = (height * 0.55f) / XesScreenUtils.getScreenDensity();
            tvReceiveGold.setText("+" + receiveGold);
            tvReceiveGold.setTextSize(textSize);
            tvReceiveGold.setTextColor(color);
            tvReceiveGold.setTypeface(Typeface.DEFAULT_BOLD);
            // Measures and lays out the detached view at exactly the bitmap size so draw can
            // render it without attaching it to a window.
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            itemView.layout(0, 0, width, height);
            itemView.draw(canvas);
            bitmap.recycle();
            return mBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            // Any failure is reported and returns null for this slot.
            return null;
        }
    }

    public Bitmap createXmlGoldToBitmap(int receiveGold, int luckyLevel, String url) {
        try {
            Bitmap bitmap = decodeAsset(url);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap mBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mBitmap);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.live_business_handspeed_click_layout, null);
            TextView tvCombo = itemView.findViewById(R.id.tv_combo);
            ImageView ivKing = itemView.findViewById(R.id.iv_title);
            TextView tvCh = itemView.findViewById(R.id.tv_ch);
            //文本高度占图片高度45%
            float textSize = (height * 0.45f) / XesScreenUtils.getScreenDensity();
            // The combo and its suffix use 45% of the image height as text size, divided by
            // density because setTextSize takes sp; for example 100 px at density 2 gives 22.5.
            String comboStr = mContext.getString(R.string.hand_speed_combo_title, receiveGold);
            tvCombo.setText(comboStr);
            tvCombo.setTextSize(textSize);
            tvCh.setTextSize(textSize);
            ivKing.setImageResource(getTitleImage(luckyLevel));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivKing.getLayoutParams();
            // The title image is 65% of the height, with width kept at 259:68, so 100 px high
            // gives about 65 by 247.
            float titleHeight = (float) height * 0.65f;
            layoutParams.height = (int) titleHeight;
            layoutParams.width = (int) (titleHeight * XesDensityUtils.dp2px(259f) / XesDensityUtils.dp2px(68f));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            ivKing.setLayoutParams(layoutParams);
            itemView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            itemView.layout(0, 0, width, height);
            itemView.draw(canvas);
            bitmap.recycle();
            return mBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
            return null;
        }
    }

    public Bitmap createMsgBitmap(String msg, String url, int color) {
        try {
            // An empty message returns null without decoding the asset.
            if (!TextUtils.isEmpty(msg)) {
                Bitmap bitmap = decodeAsset(url);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setFakeBoldText(true);
                paint.setColor(color);
                // Text is 70% of the image height and centred horizontally.
                paint.setTextSize(height * 0.7f);
                paint.setTextAlign(Paint.Align.CENTER);
                Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
                // Centres the text vertically: height 40, ascent -30, descent 8 gives (40 - 38) /
                // 2 + 30 = 31 as baseline; the division is integer.
                canvas.drawText(msg, width / 2f, (height - (fontMetrics.descent - fontMetrics.ascent)) / 2 - fontMetrics.ascent, paint);
                bitmap.recycle();
                return mBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(TAG, e);
        }
        // Reached for an empty message or after a caught exception.
        return null;
    }

    private static Bitmap decodeAsset(String url) throws Exception {
        // try-with-resources closes the asset stream after decoding, also when decoding throws.
        try (InputStream inputStream = AssertUtil.open(url)) {
            return BitmapFactory.decodeStream(inputStream);
        }
    }

    protected LiveSoundPool liveSoundPool;

    //soundResource 音效名
    protected void playVoice(int soundResource) {
        // Creates the sound pool on first use and reuses it afterwards.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        // Replaces the stored task on every play, so stopVoice can only stop the last sound
        // started.
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(soundResource, 1f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    protected void stopVoice() {
        // Does nothing if no sound has played yet.
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;

    @Override
    public void translateInClass() {

    }

    @Override
    public void translateInTraining() {

    }
}
