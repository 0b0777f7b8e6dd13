/*
 * Runs the treasure box reward overlay for a live class: showBoxShakingAnimation dims the screen
 * and loops a shaking big box, and a 10 s timer then shrinks the box toward the right edge of the
 * video unless the user taps it first or collapseManually forces the shrink early. Tapping the
 * box, big or small, sends an open-box request. On success it broadcasts a GoldCoinEvent, plays
 * the open animation and starts a 4 s countdown that removes the overlay; on failure it shows a
 * toast and re-arms the tap and any pending shrink timer. mTreasureState tracks these stages for
 * callers through getTreasureState, and the two CountDownTimer fields decide which transitions may
 * still fire.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class VideoManyPeopleTreasurePager extends LiveBasePager {
    /**
     * Stage values for mTreasureState; the field starts at 0, which matches none of them, until
     * showBoxShakingAnimation runs.
     */
    public static final byte TREASURE_STATE_BIG_BOX = 0x01;

    public static final byte TREASURE_STATE_BIG_TO_SMALL = 0x02;

    public static final byte TREASURE_STATE_SMALL_BOX = 0x03;

    public static final byte TREASURE_STATE_ACQUIRED = 0x04;

    private LiveViewAction mLiveViewAction;

    private LiveHttpManager mHttpManager;

    private LottieAnimationView boxLottieView;

    private LottieAnimationView boxOpenLottieView;

    /**
     * Set from showBoxShakingAnimation until the 10 s shrink finishes or collapseManually runs;
     * while it is set, the request failure paths and collapseManually treat the box as still big.
     */
    private CountDownTimer smallCountDownTimer;

    /**
     * Created once and then reused, so a second open restarts the same 4 s timer rather than
     * building a new one.
     */
    private CountDownTimer countDownTimer;

    private TextView tvCountDown;

    private TextView getGoldTip;

    private TextView goldControlNum;

    private ImageView closeBtn;

    private byte mTreasureState;

    private LiveGetInfo mGetInfo;

    private String mInteractionId;

    public VideoManyPeopleTreasurePager(Context context, LiveViewAction liveViewAction, LiveHttpManager
            liveHttpManager, LiveGetInfo getInfo) {
        super(context, false);
        this.mLiveViewAction = liveViewAction;
        this.mHttpManager = liveHttpManager;
        this.mGetInfo = getInfo;
        // initView inflates through mLiveViewAction, so it must run after the fields above are
        // set.
        this.mView = initView();
    }

    @Override
    public View initView() {
        // Every later method reaches its widgets through these fields, so initView must run before
        // any of them.
        View bigBoxView = mLiveViewAction.inflateView(R.layout.live_business_video_many_people_box);
        tvCountDown = (TextView) bigBoxView.findViewById(R.id.video_many_people_count_down);
        closeBtn = (ImageView) bigBoxView.findViewById(R.id.video_many_people_close);
        getGoldTip = (TextView) bigBoxView.findViewById(R.id.video_many_people_warning);
        goldControlNum = (TextView) bigBoxView.findViewById(R.id.video_many_people_control_gold);
        boxLottieView = (LottieAnimationView) bigBoxView.findViewById(R.id.video_many_people_lottie_view);
        boxOpenLottieView = (LottieAnimationView) bigBoxView.findViewById(R.id.video_many_people_open_lottie_view);
        return bigBoxView;
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    public byte getTreasureState() {
        return mTreasureState;
    }

    /**
     * 显示摇晃的大宝箱
     */
    public void showBoxShakingAnimation() {
        // Entering the big-box stage; the root is dimmed and made clickable so taps meant for
        // views under the overlay are blocked.
        mTreasureState = TREASURE_STATE_BIG_BOX;
        showEndClassBg(true);
        getGoldTip.setText("点击宝箱，获取金币");

        goldControlNum.setVisibility(View.GONE);
        boxLottieView.setVisibility(View.VISIBLE);
        boxLottieView.useHardwareAcceleration(true);
        boxLottieView.setRepeatCount(ValueAnimator.INFINITE);
        boxLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once so repeated taps cannot send more than one open request; the
                // failure handlers re-enable it.
                boxLottieView.setClickable(false);
                LightLiveSnoLog.snoClickAward(getLiveAndBackDebug(), mInteractionId);
                VideoManyPeopleStatisticsLog.click_15_16_014(mGetInfo.getId());
                requestOpenBox();
            }
        });
        boxLottieView.playAnimation();
        // Starts the 10 s auto-shrink; if the user has not tapped by then, boxShrinkAnimation
        // runs.
        registerSmallCountDown();
    }

    private void showEndClassBg(boolean show) {
        if (show) {
            // A clickable root consumes touches, so views beneath the dimmed overlay don't receive
            // them.
            mView.setClickable(true);
            mView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_60));
        } else {
            mView.setClickable(false);
            mView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    private void requestOpenBox() {
        // The request URL comes from the live info's properties, and the body carries only the
        // live id.
        String url = mGetInfo.getProperties(1017, "energyToGold");
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        // Stops the auto-shrink while the request is pending; the timer object stays set, which is
        // how the failure paths know to restart it.
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        mHttpManager.sendJsonPostDefault(url, params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Set before the open animation so that a shrink still animating sees ACQUIRED in
                // its end listener and leaves the state alone.
                mTreasureState = TREASURE_STATE_ACQUIRED;
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                int energy = jsonObject.optInt("gold");
                JSONObject controlObject = jsonObject.optJSONObject("userGoldControl");
                boolean showTip = false;
                String tipMsg = null;
                if (controlObject != null) {
                    // Only a showTip value of exactly 1 switches to the server's tip text; a
                    // missing object or field keeps the default message.
                    showTip = controlObject.optInt("showTip") == 1;
                    tipMsg = controlObject.optString("tipMsg");
                }
                // Broadcast on the event bus with the live id and the gold amount before the box
                // opens on screen.
                EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), energy));
                openBoxAnimation(energy, showTip, tipMsg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_get_box_fail));
                boxLottieView.setClickable(true);
                // Restarts a full 10 s shrink timer only if the box was still big; if it had
                // already shrunk, onFinish nulled the field and nothing restarts.
                if (smallCountDownTimer != null) {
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

    /**
     * 打开宝箱动画效果
     *
     * @param energy   金币数量
     * @param showTip  是否显示提示
     * @param tipsText 提示语
     */
    private void openBoxAnimation(int energy, boolean showTip, String tipsText) {
        showEndClassBg(true);
        tvCountDown.setVisibility(View.VISIBLE);
        closeBtn.setVisibility(View.VISIBLE);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAwardPager();
            }
        });
        // The big box is hidden and replaced by the looping open animation below.
        boxLottieView.setClickable(false);
        boxLottieView.setVisibility(View.GONE);
        getGoldTip.setVisibility(View.VISIBLE);
        goldControlNum.setVisibility(View.GONE);
        // Example: showTip false with gold 20 shows the default text and 20; showTip true with
        // gold 0 shows only the server tip; showTip true with gold 5 shows the tip and 5.
        if (!showTip) {
            getGoldTip.setText(mContext.getString(R.string.video_many_people_get_gold));
            goldControlNum.setVisibility(View.VISIBLE);
            goldControlNum.setText(String.valueOf(energy));
        } else {
            getGoldTip.setText(tipsText);
            if (energy > 0) {
                goldControlNum.setVisibility(View.VISIBLE);
                goldControlNum.setText(String.valueOf(energy));
            } else {
                goldControlNum.setVisibility(View.GONE);
            }
        }
        boxOpenLottieView.setVisibility(View.VISIBLE);
        boxOpenLottieView.useHardwareAcceleration(true);
        boxOpenLottieView.setRepeatCount(ValueAnimator.INFINITE);
        boxOpenLottieView.playAnimation();
        // The 4 s close countdown begins one second after the open animation starts, so the
        // overlay stays for about 5 s unless it is closed first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                registerCountDown(tvCountDown);
            }
        }, 1000L);

    }

    /**
     * 浮层关闭倒计时
     */
    private void registerCountDown(final TextView textView) {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(4 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2,950 ms left shows 2; a reading of 0 is
                    // skipped, so the text never shows zero.
                    int second = (int) (millisUntilFinished / 1000);
                    if (second > 0 && textView != null) {
                        textView.setText(mContext.getString(R.string.video_many_people_get_box_disappear, second));
                    }
                }

                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // Clears the dim background and stops the looping open animation before the
                    // overlay is removed.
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
            // Runs 10 s with 1 s ticks; the ticks do nothing, and only the finish matters.
            smallCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    boxShrinkAnimation();
                    // Nulled so that collapseManually and the request failure paths treat the box
                    // as already shrunk.
                    smallCountDownTimer = null;
                }
            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 大宝箱缩成小宝箱动画
     */
    private void boxShrinkAnimation() {
        // In the shrinking stage the dimming, the root's touch blocking and the tip are removed.
        mTreasureState = TREASURE_STATE_BIG_TO_SMALL;
        showEndClassBg(false);
        getGoldTip.setVisibility(View.GONE);
        boxLottieView.cancelAnimation();
        // Example: with a measured width of 1440 px and iconSize 576 px, scale = 576 / 1440 = 0.4.
        int iconSize = XesDensityUtils.dp2px(288);
        int originalWidth = boxLottieView.getWidth();
        float scale;
        // Width is 0 before layout has measured the view, so the screen height is used as the
        // divisor instead.
        if (originalWidth == 0) {
            scale = iconSize * 1f / XesScreenUtils.getScreenHeight();
        } else {
            scale = iconSize * 1f / originalWidth;
        }

        ObjectAnimator animationX = ObjectAnimator.ofFloat(boxLottieView, "scaleX", 1f, scale);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(boxLottieView, "scaleY", 1f, scale);
        // Example: with screen width 2000, iconSize 576, right margin 100 and 8 dp = 16 px,
        // translationX = 1000 - 36 - 100 - 16 = 848; iconSize / 8 / 2 uses integer division.
        int translationX = XesScreenUtils.getScreenWidth() / 2 - iconSize / 8 / 2 - getRightMargin() - XesDensityUtils
                .dp2px(8f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", 0f, translationX);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationY", 0f, XesDensityUtils
                .dp2px(20f));
        AnimatorSet animatorSet = new AnimatorSet();
        // The two playTogether calls form two groups with no ordering between them, so all four
        // animators start together and share the 1000 ms duration.
        animatorSet.playTogether(animationX, animationY);
        animatorSet.playTogether(translationXAnimator, translationYAnimator);
        animatorSet.setDuration(1000L);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A request that succeeded during the shrink has already set ACQUIRED, and that
                // value must not be overwritten.
                if (mTreasureState != TREASURE_STATE_ACQUIRED) {
                    mTreasureState = TREASURE_STATE_SMALL_BOX;
                }
                LightLiveSnoLog.snoShowAward(getLiveAndBackDebug(), mInteractionId, "icon");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * 获取视频右边距
     */
    private int getRightMargin() {
        return LiveVideoPoint.getInstance().getRightMargin();
    }

    /**
     * 恢复大宝箱到原来的位置
     */
    private void resetBoxLottieView() {
        // Animates from the current scale and horizontal offset back to 1 and 0 over 1000 ms, then
        // restarts the shaking big-box stage, which also re-arms the shrink timer; the single
        // playSequentially animator has no ordering link to the scale pair, so it runs alongside
        // them.
        float scaleX = boxLottieView.getScaleX();
        float scaleY = boxLottieView.getScaleY();
        float translationX = boxLottieView.getTranslationX();
        ObjectAnimator animationX = ObjectAnimator.ofFloat(boxLottieView, "scaleX", scaleX, 1f);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(boxLottieView, "scaleY", scaleY, 1f);
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(boxLottieView, "translationX", translationX, 0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animationX, animationY);
        animatorSet.playSequentially(translationXAnimator);
        animatorSet.setDuration(1000L);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showBoxShakingAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    public void closeAwardPager() {
        // Removes the whole overlay; it is called from the close button and at the end of the 4 s
        // countdown.
        mLiveViewAction.removeView(mView);
    }

    public void collapseManually() {
        // 取消大宝箱10s后自动收起计时
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
            smallCountDownTimer = null;
            boxShrinkAnimation();
        }
    }

}
