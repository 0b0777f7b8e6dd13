/*
 * Shows a treasure chest prompt over a dark mask and moves it through two five-second
 * CountDownTimer phases. initViews starts a looping chest animation and the small timer. If that
 * timer ends first, the chest shrinks and slides toward the "ppt" anchor area. A click instead
 * cancels it, shows the opening animation with the gold amount and starts the visible countdown.
 * When the countdown ends, the listener gets closeTreasureChest(true), the mask and opening
 * animation are hidden, sound is released and the gold fly event is sent; onDestroy cancels both
 * timers so neither callback runs afterwards.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teakpk.pager;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;

import java.util.Locale;

/**
 * 宝箱提示页面
 */
public class TeamTreasureChestPager extends TeamPkBasePage {

    private DataStorage dataStorage;

    /**
     * Used by the base page and later to look up the "ppt" anchor rect that sets how far the
     * shrinking chest slides.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    /**
     * 获得的金币数量
     */
    private int goldNum;
    /**
     * 半身直播模式
     */
    private boolean isHalfBodyLiveState;

    /**
     * 父亲容器
     */
    private ViewGroup containerView;
    /**
     * 自动消失计时器
     */
    private CountDownTimer countDownTimer;
    /**
     * 宝箱收起计时器
     */
    private CountDownTimer smallCountDownTimer;
    /**
     * 倒计时文案
     */
    private TextView tvCountDown;
    /**
     * 宝箱lottie
     */
    private LottieAnimationView treasureChestLottieView;
    /**
     * 打开宝箱lottie
     */
    private LottieAnimationView treasureChestOpenLottieView;
    /**
     * 天降宝箱提示
     */
    private TextView tvTreasureChestWarning;
    //黑色蒙版
    private View viewEndclassBg;


    /**
     * Callback to the owner; in this class it is called only from the countdown's onFinish, always
     * with true.
     */
    public interface TreasureChestListener{
        public void closeTreasureChest(boolean rewardGold);
    }

    private TreasureChestListener mTreasureChestListener;

    /**
     * containerView may be null; then viewEndclassBg stays null and every showEndClassBg call does
     * nothing.
     */
    public TeamTreasureChestPager(ILiveRoomProvider liveRoomProvider, int goldNum, ViewGroup containerView,
                                  boolean isHalfBodyLiveState, TreasureChestListener mTreasureChestListener) {
        super(liveRoomProvider);
        this.containerView = containerView;
        this.mLiveRoomProvider = liveRoomProvider;
        this.dataStorage = liveRoomProvider.getDataStorage();
        this.goldNum = goldNum;
        this.isHalfBodyLiveState = isHalfBodyLiveState;
        this.mTreasureChestListener = mTreasureChestListener;
        if (this.containerView != null) {
            // The mask is in the parent container, not in this page's layout, so it is looked up
            // here rather than in initViews.
            viewEndclassBg = this.containerView.findViewById(R.id.view_endclass_bg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_team_treasure_chest;
    }

    @Override
    public void initViews() {
        // These views must be bound before showBoxShakingAnimation runs, because it uses the chest
        // and warning views directly.
        tvCountDown = (TextView) findViewById(R.id.tv_count_down);
        tvTreasureChestWarning = (TextView) findViewById(R.id.tv_treasure_chest_warning);
        treasureChestLottieView = (LottieAnimationView) findViewById(R.id.treasure_chest_lottie_view);
        treasureChestOpenLottieView = (LottieAnimationView) findViewById(R.id.treasure_chest_open_lottie_view);
        showBoxShakingAnimation();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeNormalMusic(true);
    }

    /**
     * Cancelling both timers keeps their onFinish from touching views, notifying the listener or
     * sending the gold event after destruction.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smallCountDownTimer != null) {
            smallCountDownTimer.cancel();
        }
        releaseSoundRes();
    }

    /**
     * 显示宝箱掉落及抖动动画
     */
    private void showBoxShakingAnimation() {
        showEndClassBg(true);
        tvTreasureChestWarning.setText("点击宝箱获取金币");
        treasureChestLottieView.setVisibility(View.VISIBLE);
        treasureChestLottieView.useHardwareAcceleration(true);
        // Loops until boxShrinkAnimation cancels it; a click hides the view instead.
        treasureChestLottieView.setRepeatCount(Animation.INFINITE);
        treasureChestLottieView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBoxAnimation();
            }
        });
        treasureChestLottieView.playAnimation();

        // Starts the five-second idle window; if no click comes by then, boxShrinkAnimation runs.
        registerSmallCountDown();

    }

    /**
     * 显示黑色蒙版背景
     */
    private void showEndClassBg(boolean show){
        if (viewEndclassBg!=null){
            viewEndclassBg.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 使用动画播放打开宝箱
     */
    private void openBoxAnimation() {
        showEndClassBg(true);
        // smallCountDownTimer is non-null here because showBoxShakingAnimation creates it before
        // the click listener can fire; cancelling it keeps the shrink from running over the opened
        // chest.
        smallCountDownTimer.cancel();
        tvCountDown.setVisibility(View.VISIBLE);
        registerCountDown(tvCountDown);
        // Disabling clicks and hiding the chest stops a second tap from calling registerCountDown
        // again and restarting the countdown.
        treasureChestLottieView.setClickable(false);
        treasureChestLottieView.setVisibility(View.GONE);
        playOpenBoxMusic();

        tvTreasureChestWarning.setVisibility(View.VISIBLE);
        tvTreasureChestWarning.setText(String.format(Locale.CHINA, "恭喜你抽到%d金币", goldNum));
        treasureChestOpenLottieView.setVisibility(View.VISIBLE);
        treasureChestOpenLottieView.useHardwareAcceleration(true);
        treasureChestOpenLottieView.setRepeatCount(Animation.INFINITE);
        treasureChestOpenLottieView.playAnimation();
    }

    /**
     * 注册计时器
     */
    public void registerCountDown(final TextView textView) {
        // Created once and reused; a later start call restarts the five-second count from the
        // beginning.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, e.g. 3999 ms left gives 3; the seconds > 0 check
                    // leaves the text as it is for the last partial second, which onFinish then
                    // handles.
                    int seconds = (int) (millisUntilFinished / 1000);
                    if (seconds > 0) {
                        if (textView != null) {
                            textView.setText(String.format(Locale.CHINA, "%ds后消失", seconds));
                        }
                    }
                }

                @Override
                public void onFinish() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // The listener is notified before the mask and opening animation are hidden
                    // and the gold fly event is sent.
                    if (mTreasureChestListener!=null){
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
     * 注册小计时器
     */
    public void registerSmallCountDown(){
        if (smallCountDownTimer == null) {
            // Ticks are ignored; only expiry after 5000 ms matters.
            smallCountDownTimer = new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    boxShrinkAnimation();
                }
            };
        }

        smallCountDownTimer.start();
    }

    /**
     * 宝箱缩小并平移动画
     */
    private void boxShrinkAnimation() {
        showEndClassBg(false);
        tvTreasureChestWarning.setVisibility(View.GONE);
        treasureChestLottieView.cancelAnimation();

        // sizeDp multiplies the 36 dp base and is also the divisor below: 8 in half-body mode
        // gives dp2px(288), otherwise 5 gives dp2px(180).
        int sizeDp = 8;
        int anchorX = 8;
        if (!isHalfBodyLiveState) {
            sizeDp = 5;
        }

        int targetSize = XesDensityUtils.dp2px(36 * sizeDp);

        float scale;
        // Before layout the chest's width is 0, so screen height is used as the divisor instead.
        // For example, a 600 px wide chest at density 2 in half-body mode gives 576 / 600 = 0.96.
        if (treasureChestLottieView.getWidth() == 0) {
            scale = targetSize * 1.f / XesScreenUtils.getScreenHeight();
        } else {
            scale = targetSize * 1.f / treasureChestLottieView.getWidth();
        }

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleX", 1.f, scale);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(treasureChestLottieView, "scaleY", 1.f, scale);

        Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
        // Half the "ppt" anchor width, minus half of targetSize / sizeDp (about dp2px(36)), minus
        // an 8 dp margin; e.g. density 2, half-body, anchor width 1000 px gives 500 - 36 - 16 =
        // 448 px.
        int endTranslationX = (rect.right - rect.left) / 2 - targetSize / sizeDp / 2 - XesDensityUtils.dp2px(anchorX);
        ObjectAnimator transXAnim = ObjectAnimator.ofFloat(treasureChestLottieView, "translationX", 0, endTranslationX);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorX, animatorY);
        set.playSequentially(transXAnim);
        // setDuration gives each child animator 1000 ms.
        set.setDuration(1000);
        set.start();
    }

    /**
     * 关闭抽中宝箱页面并播放金币飞入
     */
    public void closeAwardPager() {
        // Sound is released here as well as in onDestroy; AchieveEventBridge receives this class,
        // the fixed value 100 and goldNum.
        releaseSoundRes();
        AchieveEventBridge.achieveGoldFly(TeamTreasureChestPager.class, 100, goldNum);
    }
}
