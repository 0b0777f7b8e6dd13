/*
 * Shows a star-level result toast after a question: it reads the reward JSON into gold, energy and
 * streak data, picks a level of 1 to 3 stars, plays a Lottie animation and a matching sound, and
 * adds the view to the live layout. One second after the toast is shown, the gold and energy fly
 * effects run; in the 1v6 teacher case, achievement state is updated directly instead. A
 * 3.3-second CountDownTimer then removes the view, posts a close QuestionResultEvent and calls the
 * close listener. hasResultView marks that a result is on screen and guards removal. Delayed work
 * runs through one lazily created main-thread Handler, whose queue destroy clears.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.lottiev2.GoldEnergyStarLevelLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GoldEnergyToastStarLevelView extends GoldEnergyBaseToastView implements GoldEnergyToast {

    /**
     * Asset root for the star-level Lottie; getGoldRewardLottieEffectInfo appends "/images" for
     * bitmaps and "/data.json" for the animation.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_gold_energy_star_level";

    private String[] tipEnglish = {"Try Next Time", "Good Job", "Great Job"};
    private String[] tipSingleQuestion = {"很遗憾，答错了", "部分答对了", "恭喜你答对啦"};
    private String[] tipMoreQuestion = {"很遗憾，答错了", "部分答对了", "恭喜你全答对啦"};
    private String[] tipNoRightQuestion = {"继续努力", "还不错", "棒极了"};

    private AnimationBusiness animationBusiness;
    private CountDownTimer countDownTimer;
    private LiveViewAction mLiveViewAction;
    private LiveSoundPool liveSoundPool;
    /**
     * Passed on to the energy achievement update in energyFlyAndUpdate.
     */
    private int pluginId;

    @Override
    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        // Called after the view is removed when the countdown finishes, through
        // removeCurrentResultShowNowInternal.
        mOnCloseListener = onCloseListener;
    }

    public CloseViewPagerListener mOnCloseListener;

    private View goldEnergyToastView;

    public GoldEnergyToastStarLevelView(Context mContext, LiveViewAction mLiveViewAction, LiveGetInfo mGetInfo, boolean isLive, int pluginId) {
        super(isLive);
        this.mContext = mContext;
        this.mLiveViewAction = mLiveViewAction;
        this.mGetInfo = mGetInfo;
        // The sound pool is made up front; playVoice makes it again if it is ever null.
        this.liveSoundPool = LiveSoundPool.createSoundPool();
        this.pluginId = pluginId;
    }

    /**
     * Holds the gold and streak data pushed to AchievementStateManager; it is created once and
     * reused, so streak fields from an earlier result stay set when a later JSON has no
     * contiRight.
     */
    AchievementEntity entity;

    public View initView() {
        goldEnergyToastView = View.inflate(mContext, R.layout.live_business_start_level_gold_coin_toast_view, null);
        toastRewardLottieView = (LottieAnimationView) goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
        tvLiveBusinessToastGoldctrl = (TextView) goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl);
        // Binds the inherited gold and energy views from the same inflated layout.
        initGoldAndEnergy(goldEnergyToastView);
        return goldEnergyToastView;
    }

    boolean isPkQuestion = true; // 是否是pk题 true为是

    boolean isShowGoldEnergy = true;        // 是否显示 金币能量
    boolean mFlyGold = true; // 金币轨迹

    /**
     * Kept only so it can be forwarded in the close event.
     */
    boolean isForce = false;

    public void setShowGoldEnergy(boolean showGoldEnergy) {
        isShowGoldEnergy = showGoldEnergy;
    }

    // 创建试题结果 金币能量提示View 及启动动画
    @Override
    public boolean createGoldToastView(JSONObject jsonObject, boolean flyGold, boolean isPkTeam, boolean isForce) {
        mFlyGold = flyGold;
        this.isForce = isForce;
        // The layout is inflated once and reused for every later result.
        if (goldEnergyToastView == null) {
            goldEnergyToastView = initView();
        }
        if (entity == null) {
            entity = new AchievementEntity();
        }
        // In 1v6 teacher mode the gold and energy views are hidden, and the fly steps below update
        // achievement state directly.
        if (notShowGoldAndEnergy()) {
            hideGoldAndEnergy();
        } else {
            getGoldAndEnergy(jsonObject);
        }
        String tip = "";
        int type = 0;
        // A forced result with no JSON shows level 0 with no rewards and an empty tip, and skips
        // all parsing.
        if (isForce && jsonObject == null) {
            goldNum = 0;
            energyNum = 0;
            entity.setGold(goldNum);
        } else {
            goldNum = jsonObject.optInt("gold");
            // The default of -1 tells a missing field apart from 0, which checkShowGold and
            // checkShowTip treat as "gold held back".
            releaseGold = jsonObject.optInt("releaseGold", -1);
            energyNum = jsonObject.optInt("energy");
            JSONObject jsonObjectGoldCtrl = jsonObject.optJSONObject("userGoldControl");
            if (jsonObjectGoldCtrl != null) {
                showTip = jsonObjectGoldCtrl.optInt("showTip");
            }
            try {
                JSONObject contiRights = jsonObject.optJSONObject("contiRight");
                if (contiRights != null) {
                    int effectLevel = contiRights.optInt("effectLevel");
                    entity.setEffectLevel(effectLevel);
                    int num = contiRights.optInt("num");
                    entity.setContiRights(num);
                    int rightLabel = contiRights.optInt("rightLabel");
                    entity.setRightLabel(rightLabel);
                }
            } catch (Exception e) {
            }
            entity.setGold(goldNum);
            type = getStarLevel(jsonObject);
            // An out-of-range level aborts before the view is added or the timer starts, so
            // nothing shows and false is returned.
            if (type > 3 || type < 0) {
                return false;
            }
            jsonObject.optInt("panelType");
            jsonObject.optJSONArray("pageResults");
            if (isPkTeam) {
                tip = "Try Next Time";
            } else {
                tip = "要认真答题哦！";
            }
        }
        startResultAnim(type, goldNum, energyNum, tip, jsonObject);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Sets hasResultView right after adding, so the removal paths know there is a view to take
        // down.
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST, goldEnergyToastView, params);
        hasResultView = true;
        // The one-second delay lets the toast appear before the rewards fly; goldNum and energyNum
        // are read when the runnable runs, not when it is posted.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goldNum > 0) {
                    flyGoldLottieInfo();
                    if (!notShowGoldAndEnergy()) {
                        playFlyGoldVoice();
                    }
                }
                if (energyNum > 0) {
                    flyEnergyLottieInfo();
                }
            }
        }, 1000);
        // Starts the auto-dismiss, so every shown toast removes itself after about 3.3 s.
        registerThirdSecondCountDown();
        return true;
    }

    /**
     * A scoreLevel of 1 to 3 is used as is; otherwise the score picks the level. Examples:
     * scoreLevel 0 and score 65 give 2; a missing score reads as 0 and gives 1; scoreLevel 4 and
     * score -1 return 4, which the caller rejects.
     */
    private int getStarLevel(JSONObject jsonObject) {
        int scoreLevel = jsonObject.optInt("scoreLevel");
        if (scoreLevel > 0 && scoreLevel < 4) {
            return scoreLevel;
        }
        // 没有有效的星级时按分数换算，分数为负则原样返回 scoreLevel
        int starLevel = scoreLevel;
        int score = jsonObject.optInt("score");
        if (score >= 0 && score < 50) {
            starLevel = 1;
        } else if (score >= 50 && score < 80) {
            starLevel = 2;
        } else if (score >= 80) {
            starLevel = 3;
        }
        return starLevel;
    }

    @Override
    protected boolean checkShowGold(JSONObject jsonObject) {
        boolean show = true;
        if (mGetInfo.isMoudleAllowed(119)) {
            return true;
        }
        if (!GoldCtrl.hasGoldCtrl(mGetInfo)) {
            return true;
        }
        if (mGetInfo.getLiveType() == 2) {
            show = !(showTip == 1);
        } else {
            show = !(releaseGold == 0);
        }
        return show;
    }

    /**
     * The gold-control tip shows for live type 2 only with gold control and showTip 1. For other
     * types it shows when module 119, gold control, releaseGold 0 and buffFlag all hold, or when
     * energy is shown while gold is hidden.
     */
    protected boolean checkShowTip(JSONObject jsonObject) {
        int type = mGetInfo.getLiveType();
        boolean show = false;

        if (type == 2) {
            if (!GoldCtrl.hasGoldCtrl(mGetInfo)) {
                return false;
            }
            show = showTip == 1;
        } else {
            if (mGetInfo.isMoudleAllowed(119) && GoldCtrl.hasGoldCtrl(mGetInfo) && releaseGold == 0) {
                if (jsonObject != null && jsonObject.optBoolean("buffFlag")) {
                    return true;
                }
            }
            if (checkShowEnergy(jsonObject) && !checkShowGold(jsonObject)) {
                return true;
            }
        }
        return show;
    }

    // 发送结果页关闭事件
    private void notifyResultPagerClose() {
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setCloseResultPager(true);
        questionResultEvent.setForce(isForce);
        // noticeCode and isForce let receivers tell how the result pager was closed.
        questionResultEvent.setNoticeType(noticeCode);
        EventBus.getDefault().post(questionResultEvent);
        Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
    }

    private void playVoice(int resultType) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int resId = R.raw.livebusiness_starlevel_one_result_show;
        // Levels 2 and 3 get their own sounds; any other level, including 0, uses the one-star
        // sound.
        if (resultType == 2) {
            resId = R.raw.livebusiness_starlevel_two_result_show;
        } else if (resultType == 3) {
            resId = R.raw.livebusiness_starlevel_three_result_show;
        }
        soundPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1.0f, false);
        // A playback failure is logged and swallowed so the toast still shows.
        try {
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }

    }

    /**
     * Only the most recent task is stopped, since soundPlayTask is overwritten on each play.
     */
    private void stopVoice() {
        if (soundPlayTask != null) {
            if (liveSoundPool != null) {
                liveSoundPool.stop(soundPlayTask);
            }
        }
    }

    private LiveSoundPool.SoundPlayTask soundPlayTask;

    /**
     * Does nothing if the Lottie view was not bound; any error in setup is printed, and the caller
     * still adds the toast.
     */
    private void startResultAnim(final int resultType, final int gold, final int energy, final String tip, JSONObject jsonObject) {
        if (toastRewardLottieView != null) {
            final LottieEffectInfo lottieEffectInfo = getGoldRewardLottieEffectInfo(resultType, gold, energy, tip, jsonObject);
            // Bitmaps are loaded through the effect info, which draws the reward numbers and tip
            // into the frames.
            ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            try {
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(assetDelegate);
                if (checkShowTip(jsonObject)) {
                    // Places the tip text just below the "image_36" layer: top = (y + height) *
                    // view height / 500 + 17.5dp. For example, y = 300, height = 40 and view
                    // height 1000 give 340 * 1000 / 500 = 680 px, plus 17.5dp.
                    LottieUtil.getBitMapLoc(toastRewardLottieView, "image_36", 37, new LottieUtil.OnGetInfo() {
                        @Override
                        public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastGoldctrl.getLayoutParams();
                            int top = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * toastRewardLottieView.getHeight() / 500F + XesDensityUtils.dp2px(17.5f));
                            // Layout is requested only when the margin actually changes.
                            if (layoutParams.topMargin != top) {
                                layoutParams.topMargin = top;
                                tvLiveBusinessToastGoldctrl.setLayoutParams(layoutParams);
                            }
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        }
                    });
                }
                toastRewardLottieView.playAnimation();
                // The result sound is delayed 550 ms after the animation starts.
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVoice(resultType);
                    }
                }, 550);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private LottieEffectInfo getGoldRewardLottieEffectInfo(int resultType, int gold, int energy, String tip, JSONObject jsonObject) {
        // A new effect info is built for each result, so the show flags reflect the JSON and
        // fields just parsed.
        GoldEnergyStarLevelLottieEffectInfo goldEnergyStarLevelLottieEffectInfo = new GoldEnergyStarLevelLottieEffectInfo(mContext, mGetInfo, LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        goldEnergyStarLevelLottieEffectInfo.setGoldRewardInfo(mContext, gold, energy, tip, checkShowEnergy(jsonObject), checkShowGold(jsonObject), resultType, jsonObject);
        return goldEnergyStarLevelLottieEffectInfo;
    }

    /**
     * 立即的移除金币View
     */
    public void removeGoldEnergyToastViewNow() {
        // Stopping the sound, removing the view and posting the event happen only while a result
        // shows; the flag is cleared either way, so repeated calls post the close event at most
        // once.
        if (isHasResultView()) {
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            stopVoice();
            if (mLiveViewAction != null && goldEnergyToastView != null) {
                mLiveViewAction.removeView(goldEnergyToastView);
            }
            notifyResultPagerClose();
        }
        hasResultView = false;
    }

    @Override
    protected void flyGoldLottieInfo() {
        // With gold hidden, the fly animation is skipped and the achievement state is updated
        // directly.
        if (notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
        } else {
            super.flyGoldLottieInfo();
        }
    }

    @Override
    protected void flyEnergyLottieInfo() {
        if (notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
        } else {
            super.flyEnergyLottieInfo();
        }
    }

    private boolean notShowGoldAndEnergy() {
        // Both conditions must hold: a live teacher and a 1v6 pattern.
        return isLiveTeacher() && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    @Override
    protected void goldFlyAndUpdate() {
        // Sends the shared entity, including the streak fields, rather than the gold count alone.
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    @Override
    protected void energyFlyAndUpdate() {
        AchievementStateManager.updateEnergyAchieveState(mContext, pluginId, energyNum);
    }

    /**
     * 当有试题结果在显示
     */
    public boolean isHasResultView() {
        return hasResultView;
    }

    private boolean hasResultView;

    /**
     * 主线程 跟 子线程判断
     *
     * @return true 为主线程 false 为子线程
     */
    public boolean isMainThread() {
        // True only when the calling thread's looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    Handler mainHandler;

    /**
     * A single main-looper Handler is created lazily so destroy can clear every delayed runnable
     * from one queue.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 移除当前结果,带有一定 的延迟
     */
    public void removeCurrentResultShowDelayForSafe() {
        // Restarts the dismiss countdown only while a result is showing; it is never used to show
        // anything.
        if (isHasResultView()) {
            removeCurrentResultShowDelay();
        }
    }

    public boolean removeCurrentResultShowDelay() {
        boolean isHasResultView = isHasResultView();
        if (isHasResultView) {
            // The timer is always created and started on the main thread; calls from other threads
            // are posted there.
            if (isMainThread()) {
                registerThirdSecondCountDown();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        registerThirdSecondCountDown();
                    }
                });
            }
        }
        // Returns true even when no result was showing.
        return true;
    }


    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    public void removeCurrentResultShowNowInternal() {
        removeGoldEnergyToastViewNow();
        if (mOnCloseListener != null) {
            mOnCloseListener.closeActionView();
        }
    }

    /**
     * One timer is reused, and start() counts 3300 ms again from now, so a second call pushes
     * removal back. onFinish removes the view and then notifies the close listener.
     */
    public void registerThirdSecondCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3300L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long second = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Sets isPkQuestion only; the tip choice uses the isPkTeam argument of createGoldToastView
     * instead.
     */
    public void isPkTeam(boolean isPkTeam) {
        this.isPkQuestion = isPkTeam;
    }

    @Override
    public void destroy() {
        // Removes the view and posts the close event first, then cancels the timer so it cannot
        // run the removal again.
        removeGoldEnergyToastViewNow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopFlyGoldVoice();
        removeAllListener();
        // Drops pending fly and voice runnables so none run against a destroyed view.
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
