/*
 * Shows the team PK treasure chest layer inside a container. On construction it inflates the
 * layout, shows the container's end-class background and loops a shaking chest animation while a
 * 5-second timer waits for a tap. A tap cancels that timer, shows the gold won with an open-chest
 * animation, and starts a second 5-second countdown. When that countdown ends it notifies the
 * listener, records the gold through AchievementStateManager and removes the layer's root view
 * from the container. If no tap comes in time, the chest instead shrinks and slides sideways, and
 * onDestroy cancels both timers so neither fires afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.teampk.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;

import java.util.Locale;

/**
 * 战队Pk宝箱弹层
 */
public class TeamTreasureChestPager extends TeamPkBasePage {
    /**
     * 获取的金币数量
     */
    private int goldNum;
    /**
     * 计时器
     */
    private CountDownTimer countDownTimer, smallCountDownTimer;
    /**
     * 计时文本
     */
    private TextView tvCountDown;
    /**
     * 提示文本
     */
    private TextView tvTreasureChestWarning;
    /**
     * 宝箱
     */
    private LottieAnimationView treasureChestLottieView;
    /**
     * 打开宝箱
     */
    private LottieAnimationView treasureChestOpenLottieView;
    /**
     * 是否是半身直播模式
     */
    private boolean isHalfBodyLiveState;
    /**
     * 父布局容器
     */
    private ViewGroup containerView;
    /**
     * Told with true when the open-chest countdown ends; may be null, so every call is guarded.
     */
    private TreasureChestListener mTreasureChestListener;
    /**
     * Background view looked up in the container, not in the inflated layout; it is null when the
     * container is null or lacks it, which showEndClassBg tolerates.
     */
    private View viewEndclassBg;

    /**
     * All fields must be assigned before initView runs, because initView reads containerView and
     * starts the shaking animation and its timer at once.
     */
    public TeamTreasureChestPager(Context context, int goldNum, ViewGroup containerView,
                                  boolean isHalfBodyLiveState, TreasureChestListener mTreasureChestListener) {
        super(context);
        this.containerView = containerView;
        this.goldNum = goldNum;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = mTreasureChestListener;
        mView = initView();
    }

    @Override
    public View initView() {
        if (null != containerView) {
            viewEndclassBg = containerView.findViewById(R.id.view_endclass_bg);
        }
        // Inflated with no parent, so nothing is attached here; closeAwardPager later removes the
        // root view from containerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_business_team_treasure_chest, null);
        tvCountDown = view.findViewById(R.id.tv_count_down);
        tvTreasureChestWarning = view.findViewById(R.id.tv_treasure_chest_warning);
        treasureChestLottieView = view.findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = view.findViewById(R.id.treasure_chest_open_lottie_view);
        // Starts the shake loop and the 5-second shrink timer during construction, so the clock
        // runs from the moment the pager is built.
        showBoxShakingAnimation();
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeNormalMusic(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Either timer may still be pending; cancelling keeps its onFinish from touching views or
        // the container after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        releaseSoundRes();
    }

    /**
     * 摇晃宝箱
     */
    private void showBoxShakingAnimation() {
        showEndClassBg(true);
        tvTreasureChestWarning.setText("点击宝箱获取金币");
        treasureChestLottieView.setVisibility(View.VISIBLE);
        treasureChestLottieView.useHardwareAcceleration(true);
        // Loops until a tap hides the chest or the shrink step cancels the animation.
        treasureChestLottieView.setRepeatCount(LottieDrawable.INFINITE);
        treasureChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                openBoxAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        treasureChestLottieView.playAnimation();
        registerSmallCountDown();
    }

    private void showEndClassBg(boolean visible) {
        if (null != viewEndclassBg)
            viewEndclassBg.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 播放打开宝箱动画
     */
    private void openBoxAnimation() {
        showEndClassBg(true);
        // Stops the shrink timer so the chest does not shrink while the result is showing; it is
        // non-null here because initView already created it.
        smallCountDownTimer.cancel();
        tvCountDown.setVisibility(View.VISIBLE);
        registerCountDown(tvCountDown);
        // Blocks further taps, each of which would restart the 5-second countdown.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);
        playOpenBoxMusic();
        int goldNum = this.goldNum;
        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText(String.format(Locale.CHINA, "恭喜你抽到%d金币", goldNum));
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        treasureChestOpenLottieView.setRepeatCount(LottieDrawable.INFINITE);
        treasureChestOpenLottieView.playAnimation();
    }

    /**
     * 打开宝箱倒计时
     */
    public void registerCountDown(final TextView textView) {
        // The timer is built once and reused, so a repeated call restarts it from 5 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: a tick at 4999 ms gives 4, and one below 1000 ms
                    // gives 0, which the check below skips so the last shown value stays.
                    int time = (int) (millisUntilFinished / 1000);

                    if (time > 0 && textView != null) {
                        textView.setText(String.format(Locale.CHINA, "%ds后消失", time));
                    }
                }

                @Override
                public void onFinish() {
                    // Close sequence: listener first, then the background and open animation are
                    // hidden, then closeAwardPager saves the gold and detaches the view.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    if (mTreasureChestListener != null) {
                        mTreasureChestListener.closeTreasureChest(true);
                    }
                    showEndClassBg(false);
                    treasureChestOpenLottieView.cancelAnimation();
                    treasureChestOpenLottieView.setVisibility(View.GONE);
                    closeAwardPager();
                }

            };
        }
        countDownTimer.start();
    }


    /**
     * 宝箱缩小倒计时
     */
    public void registerSmallCountDown() {
        // Same build-once pattern as registerCountDown; ticks are ignored and only the finish
        // after 5 seconds matters.
        if (smallCountDownTimer == null) {
            smallCountDownTimer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Reached only if no tap cancelled the timer first.
                    boxShrinkAnimation();
                }

            };
        }
        smallCountDownTimer.start();
    }

    /**
     * 摇晃宝箱变小消失
     */
    private void boxShrinkAnimation() {
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();
        // The target width is count slots of 36 dp: 8 slots in half-body mode, 5 otherwise.
        int count = isHalfBodyLiveState ? 8 : 5;
        final int roomRightMargin = XesDensityUtils.dp2px(count * 36);
        int imgWidth = treasureChestLottieView.getWidth();
        float scale;
        // Before layout the width is 0, so screen height is used as the divisor to avoid dividing
        // by zero. Example at 2 px per dp: 5 slots give 360 px, and a 720 px wide chest scales to
        // 0.5.
        if (imgWidth == 0) {
            scale = (roomRightMargin * 1.0f) / XesScreenUtils.getScreenHeight();
        } else {
            scale = (roomRightMargin * 1.0f) / imgWidth;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleX", 1f, scale);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleY", 1f, scale);
        // Shifts right by half of screen width minus right margin, less half a slot and 8 dp.
        // Example at 2 px per dp in half-body mode on a 1920 px screen: 960 - 576/8/2 - 16 = 960 -
        // 36 - 16 = 908 px.
        int x = (XesScreenUtils.getScreenWidth() - getRightMargin()) / 2 - (roomRightMargin / count / 2) - XesDensityUtils.dp2px(8.0f);
        ObjectAnimator translationX = ObjectAnimator.ofFloat(treasureChestLottieView, "translationX", 0, x);
        AnimatorSet anim = new AnimatorSet();
        anim.playTogether(scaleX, scaleY);
        anim.playSequentially(translationX);
        // The set's duration of 1000 ms applies to each child animator.
        anim.setDuration(1000);
        anim.start();
    }

    private int getRightMargin() {
        // Half-body mode ignores the video's right margin and uses 0.
        return isHalfBodyLiveState ? 0 : LiveVideoPoint.getInstance().getRightMargin();
    }


    /**
     * 关闭宝箱弹层
     */
    public void closeAwardPager() {
        releaseSoundRes();
        // With no container nothing is saved or removed; sound is released either way.
        if (null != containerView) {
            AchievementEntity achievementEntity = new AchievementEntity();
            achievementEntity.setGold(goldNum);
            // The gold is recorded here, when the layer closes, not at the moment the chest is
            // opened.
            AchievementStateManager.updateAchieveState(mContext, achievementEntity);
            containerView.removeView(getRootView());
        }
    }

    /**
     * Implemented by the layer's owner to react when the chest closes.
     */
    public interface TreasureChestListener {
        void closeTreasureChest(boolean isReset);
    }
}
