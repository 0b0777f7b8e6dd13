/*
 * A dialog view that takes a treasure box through its states. First a shaking big box the user can
 * tap. It shrinks into a small corner box after ten seconds or on a manual collapse. Once opened,
 * it shows the gold won and removes itself after a countdown. A tap sends the open-box request:
 * success records the acquired state, publishes the gold amount on the plugin event bus under
 * get_gold_coin and plays the opening animation, while failure shows a toast and re-enables the
 * tap. mTreasureState records progress through the byte constants.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.treasure;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.redpackage.driver.LecRedPackageBackDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONObject;

public class TreasureView extends BaseLivePluginView {

    /**
     * Values held in mTreasureState and exposed by getTreasureState; the small-box value 3 is set
     * only when the shrink animation ends and the box has not been acquired by then.
     */
    public static final byte TREASURE_STATE_BIG_BOX = 1;//宝箱-大宝箱
    public static final byte TREASURE_STATE_BIG_TO_SMALL = 2; //宝箱-从大宝箱 变小
    public static final byte TREASURE_STATE_SMALL_BOX = 3;//宝箱-小宝箱
    public static final byte TREASURE_STATE_ACQUIRED = 4;//宝箱-大宝箱-已领取

    private final String mLiveId;
    private final DLLogger mDLLogger;
    private final LiveHttpManager mHttpManager;
    private final ILiveRoomProvider mLiveRoomProvider;
    /**
     * Endpoint for the open-box request, given by the creator.
     */
    private final String mOpenBoxUrl;

    private ImageView closeBtn;
    private TextView tvCountDown;
    private LottieAnimationView boxLottieView;

    private LottieAnimationView boxOpenLottieView;
    private TextView getGoldTip;
    private TextView goldControlNum;
    /**
     * Four-second timer started after the box opens; built on first use and then restarted on
     * later calls.
     */
    private CountDownTimer countDownTimer;
    /**
     * Ten-second timer that shrinks the big box. It is set to null when it finishes or on a manual
     * collapse, which stops collapseManually from shrinking the box twice and lets the next
     * registerSmallCountDown build a new one.
     */
    private CountDownTimer smallCountDownTimer;
    private String mInteractionId;
    private byte mTreasureState;


    public TreasureView(@NonNull Context context, ILiveRoomProvider provider, String openBoxUrl) {
        super(context);
        mLiveRoomProvider = provider;
        mLiveId = provider.getDataStorage().getPlanInfo().getId();
        mDLLogger = provider.getDLLogger();
        mHttpManager = provider.getHttpManager();
        mOpenBoxUrl = openBoxUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_video_many_people_box;
    }

    @Override
    public void initViews() {
        super.initViews();
        tvCountDown = findViewById(R.id.video_many_people_count_down);
        closeBtn = findViewById(R.id.video_many_people_close);
        getGoldTip = findViewById(R.id.video_many_people_warning);
        goldControlNum = findViewById(R.id.video_many_people_control_gold);
        boxLottieView = findViewById(R.id.video_many_people_lottie_view);
        boxOpenLottieView = findViewById(R.id.video_many_people_open_lottie_view);
    }

    public void setInteractionId(String interactionId) {
        mInteractionId = interactionId;
    }

    public byte getTreasureState() {
        return mTreasureState;
    }

    /**
     * Puts the view into the big-box state, dims the backdrop and captures touches behind it,
     * loops the box animation and starts the ten-second shrink timer.
     */
    public void showBoxShakingAnimation() {
        mTreasureState = TREASURE_STATE_BIG_BOX;
        showEndClassBg(true);
        getGoldTip.setText("点击宝箱，获取金币");
        goldControlNum.setVisibility(View.GONE);
        boxLottieView.setVisibility(View.VISIBLE);
        boxLottieView.useHardwareAcceleration(true);
        boxLottieView.setRepeatCount(ValueAnimator.INFINITE);
        boxLottieView.setOnClickListener((view -> {
            // The tap is disabled at once so repeated taps cannot send several open-box requests;
            // the failure callbacks turn it back on.
            boxLottieView.setClickable(false);
            LightLiveSnoLog.snoClickAward(mDLLogger,mInteractionId);
            requestOpenBox();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }));
        boxLottieView.playAnimation();
        registerSmallCountDown();
    }

    /**
     * Clickable true keeps touches from reaching views behind the dimmed backdrop; false lets them
     * through again.
     */
    private void showEndClassBg(boolean show) {
        if (show) {
            this.setClickable(true);
            this.setBackgroundColor(mContext.getResources().getColor(R.color.transparent50));
        } else {
            this.setClickable(false);
            this.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    private void requestOpenBox() {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("liveId", mLiveId);
        // The shrink timer is paused while the request is pending, so the box does not shrink in
        // the middle of opening.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        mHttpManager.sendJsonPostDefault(mOpenBoxUrl, httpRequestParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The state becomes acquired before parsing, so a shrink animation that ends later
                // leaves it unchanged instead of setting the small box.
                mTreasureState = TREASURE_STATE_ACQUIRED;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int goldCoin = jsonObject.optInt("gold");
                int showTip = 0;
                String tipMsg = null;
                JSONObject userGoldControlJson = jsonObject.optJSONObject("userGoldControl");
                // Without userGoldControl, showTip stays 0 and the default gold message is used.
                if (userGoldControlJson != null) {
                    showTip = userGoldControlJson.optInt("showTip");
                    tipMsg = userGoldControlJson.optString("tipMsg");
                }
                // The gold amount is broadcast under get_gold_coin, with event data tagged for
                // LecRedPackageBackDriver, before the opening animation plays.
                PluginEventData goldData = PluginEventData.obtainData(LecRedPackageBackDriver.class, "get_gold_coin");
                goldData.putInt("goldCoin", goldCoin);
                PluginEventBus.onEvent("get_gold_coin", goldData);
                openBoxAnimation(goldCoin, showTip == 1, tipMsg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                boxLottieView.setClickable(true);
                // CountDownTimer.start counts from the full duration again, so the user gets a
                // fresh ten seconds before the box shrinks.
                if (smallCountDownTimer != null) { // 主动请求奖品接口失败后，立即启动小宝箱倒计时
                    registerSmallCountDown();
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                boxLottieView.setClickable(true);
                if (smallCountDownTimer != null) {
                    registerSmallCountDown();
                }
            }
        });
    }

    private void openBoxAnimation(int goldCoin, boolean showTip, String tipMsg) {

        showEndClassBg(true);
        tvCountDown.setVisibility(VISIBLE);
        closeBtn.setVisibility(VISIBLE);
        closeBtn.setOnClickListener((view -> {
            closeAwardPager();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }));

        boxLottieView.setClickable(false);
        boxLottieView.setVisibility(View.GONE);
        getGoldTip.setVisibility(VISIBLE);
        goldControlNum.setVisibility(View.GONE);
        // Without a tip, the default text and the gold count always show, even a count of 0. With
        // a tip, the server message replaces the text and the number appears only above 0; for
        // example, a tip with 0 gold shows just the message.
        if (!showTip) {
            getGoldTip.setText(mContext.getString(R.string.video_many_people_get_gold));
            goldControlNum.setVisibility(View.VISIBLE);
            goldControlNum.setText(String.valueOf(goldCoin));
        } else {
            getGoldTip.setText(tipMsg);
            if (goldCoin > 0) {
                goldControlNum.setVisibility(View.VISIBLE);
                goldControlNum.setText(String.valueOf(goldCoin));
            } else {
                goldControlNum.setVisibility(View.GONE);
            }
        }
        boxOpenLottieView.setVisibility(View.VISIBLE);
        boxOpenLottieView.useHardwareAcceleration(true);
        boxOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        boxOpenLottieView.playAnimation();
        // The disappear countdown begins one second after the open animation starts.
        postDelayed(() -> {
                    registerCountDown(tvCountDown);
                },
                1000);
    }

    private void registerCountDown(TextView tvCountDown) {
        if (countDownTimer == null) {
            // Four seconds with one-second ticks. Integer division truncates, so 3999 ms left
            // shows 3, and anything under 1000 ms gives 0, which is skipped.
            countDownTimer = new CountDownTimer(1000 * 4, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int count = (int) (millisUntilFinished / 1000);
                    if (count > 0) {
                        if (tvCountDown != null) {
                            tvCountDown.setText(mContext.getString(R.string.video_many_people_get_box_disappear, count));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Clears the backdrop and stops the open animation before the view is removed.
                    showEndClassBg(false);
                    boxOpenLottieView.cancelAnimation();
                    boxOpenLottieView.setVisibility(View.GONE);
                    closeAwardPager();
                }
            };
        }
        countDownTimer.start();
    }

    private void registerSmallCountDown() {
        if (smallCountDownTimer == null) {
            // Ten seconds with no work per tick; only onFinish matters.
            smallCountDownTimer = new CountDownTimer(1000 * 10, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Shrinks the box, then drops the timer reference so a later collapseManually
                    // does not start a second shrink.
                    boxShrinkAnimation();

                    if (smallCountDownTimer != null) {
                        smallCountDownTimer = null;
                    }
                }
            };
        }
        smallCountDownTimer.start();
    }


    private void boxShrinkAnimation() {
        mTreasureState = TREASURE_STATE_BIG_TO_SMALL;
        //将宝箱收缩- 动画
        showEndClassBg(false);
        // The tap hint is hidden and the box loop stopped before the box moves to the corner.
        getGoldTip.setVisibility(View.GONE);
        boxLottieView.cancelAnimation();

        //小宝箱的宽度
        int smallTreasureViewWidth = XesDensityUtils.dp2px(288);

        // 小宝箱与大宝箱的 放大比
        int fullBoxLottieViewWidth = boxLottieView.getWidth();
        // Factor that maps the box to 288dp wide. For example, if 288dp is 576 px and the box is
        // 1152 px wide, the factor is 0.5. A width of 0, meaning the view has not been laid out,
        // falls back to the screen height as the divisor.
        float scaleValBigToSmall;
        if (fullBoxLottieViewWidth == 0) {
            scaleValBigToSmall = smallTreasureViewWidth * 1.0f / XesScreenUtils.getScreenHeight();
        } else {
            scaleValBigToSmall = smallTreasureViewWidth * 1.0f / fullBoxLottieViewWidth;
        }

        //收缩动画
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(boxLottieView, "scaleX", 1, scaleValBigToSmall);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(boxLottieView, "scaleY", 1, scaleValBigToSmall);


        // Horizontal target is half the screen width, less one sixteenth of 288dp, the right
        // toolbar margin and 8dp. With a 2000 px screen, 576 px for 288dp, a 100 px margin and 16
        // px for 8dp, this gives 1000 - 36 - 100 - 16 = 848.
        int endPointX = (XesScreenUtils.getScreenWidth() / 2) - (smallTreasureViewWidth / 8) / 2 - getRightMargin() - XesDensityUtils.dp2px(8.0f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", 0, endPointX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationY", 0, XesDensityUtils.dp2px(20.0f));

        // Each playTogether call adds its pair with no ordering against the other pair, so all
        // four animators start together and run for one second.
        AnimatorSet shrinkAnimSet = new AnimatorSet();
        shrinkAnimSet.playTogether(scaleXAnim, scaleYAnim);
        shrinkAnimSet.playTogether(translationXAnimator, translationYAnimator);
        shrinkAnimSet.setDuration(1000);
        shrinkAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A box already acquired keeps state 4; any other state becomes the small box. The
                // icon impression is logged in both cases.
                if (mTreasureState != TREASURE_STATE_ACQUIRED) {
                    mTreasureState = TREASURE_STATE_SMALL_BOX;
                }
                LightLiveSnoLog.snoShowAward(mDLLogger,mInteractionId,"icon");//宝箱展开icon
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        shrinkAnimSet.start();

    }

    /**
     * 由右侧工具栏，以及本页面实际业务变化定
     */
    private int getRightMargin() {
        return SmallRightPointUtil.getRightMargin(mLiveRoomProvider);
    }

    /***
     * 重置 动画动状态到 未播放，但是要求当前view展示素材。
     */
    private void resetBoxLottieView() {
        float currenScaleX = boxLottieView.getScaleX();
        float currentScaleY = boxLottieView.getScaleY();
        float currentTranslationX = boxLottieView.getTranslationX();

        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(boxLottieView, "scaleX", currenScaleX, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(boxLottieView, "scaleY", currentScaleY, 1);

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", currentTranslationX, 0);

        AnimatorSet restore = new AnimatorSet();
        restore.playTogether(scaleXAnim, scaleYAnim);
        restore.playSequentially(translationXAnimator);
        restore.setDuration(1000);
        restore.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 恢复到初始大小后，开始震动。
                showBoxShakingAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        restore.start();
    }

    public void closeAwardPager() {
        // Reached from the close button and from the end of the four-second countdown.
        mLiveRoomProvider.removeView(this);
    }

    public void collapseManually() {
        // Acts only while the shrink timer is still pending. The box shrinks at once instead of
        // after ten seconds, and nulling the timer makes any later call do nothing.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
            boxShrinkAnimation();
        }
    }
}
