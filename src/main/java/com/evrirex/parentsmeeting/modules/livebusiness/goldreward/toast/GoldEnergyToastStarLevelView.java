/*
 * Shows an answer-result toast as a star-level Lottie animation over the live video region, then
 * flies gold and energy and closes itself after a countdown. createGoldToastView reads the result
 * JSON into gold, energy, tip and star level, builds and plays the animation, adds the view, posts
 * the fly effects one second later and starts a 3.3-second timer. When the timer finishes,
 * removeCurrentResultShowNowInternal removes the view, fires the question-end event and notifies
 * the close listener. destroy tears down the view, the timer and all posted callbacks, so nothing
 * runs after the page is gone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.lottie.GoldEnergyStarLevelLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;

import org.json.JSONObject;

/**
 * 答题结果展示，展示样式为不同类型星星的动画展示
 */
public class GoldEnergyToastStarLevelView extends GoldEnergyBaseToastView implements GoldEnergyToast {

    /**
     * Asset folder that holds both the animation's images subfolder and its data.json;
     * getGoldRewardLottieEffectInfo builds both paths from it.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_gold_energy_star_level";


    private String[] tipEnglish = {"Try Next Time", "Good Job", "Great Job"};
    private String[] tipSingleQuestion = {"很遗憾，答错了", "部分答对了", "恭喜你答对啦"};
    private String[] tipMoreQuestion = {"很遗憾，答错了", "部分答对了", "恭喜你全答对啦"};
    private String[] tipNoRightQuestion = {"继续努力", "还不错", "棒极了"};
    /**
     * Read by isTeamPkType; energy is only shown in class mode while this stays true, and isPkTeam
     * sets it.
     */
    boolean isPkQuestion = true;
    /**
     * Created once by registerThirdSecondCountDown and reused; destroy cancels it and sets it to
     * null.
     */
    private CountDownTimer countDownTimer;
    /**
     * 播放星级结果音频
     */
    private LiveSoundPool liveSoundPool = LiveSoundPool.createSoundPool();
    /**
     * True from addView until removeGoldEnergyToastViewNow; guards removal and the end event so
     * they happen once per show.
     */
    private boolean hasResultView;
    public CloseViewPagerListener mOnCloseListener;
    /**
     * Passed on to PkBridge so the energy update is tied to the plugin that created this toast.
     */
    private int pluginId;
    boolean isShowGoldEnergy = true;
    boolean mFlyGold = true;
    /**
     * Created on first use and then reused across shows, so a later result without contiRight
     * keeps the earlier streak values.
     */
    AchievementEntity entity;
    /**
     * Stored so questionToastEndEvent can report whether this result came from a forced submit.
     */
    boolean isForce = false;

    public GoldEnergyToastStarLevelView(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(baseLivePluginDriver, liveRoomProvider);
        this.pluginId = pluginId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.new_live_business_start_level_gold_coin_toast_view;
    }

    /**
     * Must run before createGoldToastView, because the animation and tip views it looks up are
     * used there without a separate null check on the tip view.
     */
    @Override
    public void initViews() {
        /**
         * 获取控件
         * 显示tip样式
         */
        toastRewardLottieView = (LottieAnimationView) getInflateView().findViewById(R.id.lav_live_business_toast_reward_primary);
        tvLiveBusinessToastGoldctrl = (TextView) getInflateView().findViewById(R.id.tv_live_business_toast_goldctrl);
        initGoldAndEnergy(getInflateView());
    }

    /**
     * 通用答题结果展示
     */
    @Override
    public boolean createGoldToastView(JSONObject jsonObject, boolean showGoldAndEnergy, boolean isEnglish, boolean isForce) {
        // Saved for the base class; createGoldToastView itself decides on showing through
        // notShowGoldAndEnergy.
        this.mFlyGold = showGoldAndEnergy;
        this.isForce = isForce;
        if (entity == null) {
            entity = new AchievementEntity();
        }
        if (notShowGoldAndEnergy()) {
            /* 不显示飞金币和能力值*/
            hideGoldAndEnergy();
        }else {
            getGoldAndEnergy(jsonObject);
        }
        // Both branches assign tip and starLevel; the no-answer branch uses level 0, which the
        // range check below would also accept.
        String tip;
        int starLevel;
        /* 不作答的处理*/
        if (isForce && jsonObject == null) {
            //如果暂无金币，则暂时不播放金币相关动画
            goldNum = 0;
            // A forced close without data gets zero gold and energy, so the delayed runnable below
            // flies nothing.
            energyNum = 0;
            tip = "";
            entity.setGold(goldNum);
            starLevel = 0;
        } else {
            goldNum = jsonObject.optInt("gold");
            // Defaults to -1 when the key is absent, so checkShowGold only hides gold when the
            // server sends an explicit 0.
            releaseGold = jsonObject.optInt("releaseGold", -1);
            energyNum = jsonObject.optInt("energy");
            JSONObject userGoldContorl = jsonObject.optJSONObject("userGoldControl");
            // showTip changes only when userGoldControl is present; otherwise it keeps its earlier
            // value.
            if (userGoldContorl != null) {
                showTip = userGoldContorl.optInt("showTip");
            }

             /* 判断答对题目当前的个数*/
            try {
                // Streak data is optional; its values feed the AchievementEntity that
                // goldFlyAndUpdate later sends out.
                JSONObject contiRight = jsonObject.optJSONObject("contiRight");
                if (contiRight != null) {
                    int effectLevel = contiRight.optInt("effectLevel");
                    entity.setEffectLevel(effectLevel);
                    int num = contiRight.optInt("num");
                    entity.setContiRights(num);
                    int rightLabel = contiRight.optInt("rightLabel");
                    entity.setRightLabel(rightLabel);
                }
            } catch (Exception e) {
            }
            entity.setGold(goldNum);

            starLevel = getStarLevel(jsonObject);
            // Returns before any view is added or timer started, so an out-of-range level shows
            // nothing and the caller gets false.
            if (starLevel > 3 || starLevel < 0) {
                return false;
            }
            jsonObject.optInt("panelType");
            jsonObject.optJSONArray("pageResults");

            // Both branches fall back to the "try next time" tip, in English or Chinese as
            // requested.
            tip = isEnglish ? "Try Next Time" : "要认真答题哦！";
        }
        // The animation is set up before the view is added, so it is already playing when it
        // appears.
        startResultAnim(starLevel, goldNum, energyNum, tip, jsonObject);
        /**
         * 将View加入到PluginView中,区域位于视频区域
         */
        String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("course_ware_view_result_toast");
        // Places the toast in the live video region, on the level the plugin config gives for
        // result toasts.
        LiveViewRegion liveViewRegion = new LiveViewRegion("live_video");
        liveRoomProvider.addView(baseLivePluginDriver, this, viewLevel, liveViewRegion);
        // Marks the toast as showing, so the later removal or delay calls act on it.
        hasResultView = true;
        // Runs one second after the result animation starts, so gold and energy fly in after the
        // stars.
        getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                /* 飞金币*/
                if (goldNum > 0) {
                    flyGoldLottieInfo();
                    // Because notShowGoldAndEnergy returns false, the fly sound plays whenever
                    // gold is above zero.
                    if(!notShowGoldAndEnergy()){
                        playFlyGoldVoice();
                    }
                }
                /* 飞能力值*/
                if (energyNum > 0) {
                    flyEnergyLottieInfo();
                }
            }
        }, 1000L);

        /**
         * 注册3秒关闭
         */
        registerThirdSecondCountDown();
        return true;
    }

    /**
     * 根据答题情况获取星级
     */
    private int getStarLevel(JSONObject jsonObject) {
        // A scoreLevel of 1 to 3 wins outright, so scoreLevel 2 gives 2; scoreLevel 0 or 5 falls
        // through to the score thresholds below.
        int scoreLevel = jsonObject.optInt("scoreLevel");
        if (scoreLevel > 0 && scoreLevel < 4) {
            return scoreLevel;
        }
        // Example: score 65 gives 2, score 85 gives 3, score 10 gives 1; a negative score leaves
        // scoreLevel as read, for example 0.
        int score = jsonObject.optInt("score");
        if (score >= 0 && score < 50) {
            scoreLevel = 1;
        } else if (score >= 50 && score < 80) {
            scoreLevel = 2;
        } else if (score >= 80) {
            scoreLevel = 3;
        }
        return scoreLevel;
    }

    @Override
    protected boolean checkShowGold(JSONObject jsonObject) {
        // Without gold control, gold is always shown.
        if (!GoldCtrl.hasGoldCtrl(liveRoomProvider)) {
            return true;
        }
        int bizId = liveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        if (bizId != 2) {
            // Outside bizId 2, gold hides only when releaseGold is 0.
            return releaseGold == 0 ? false : true;
        }
        // For bizId 2, gold hides when showTip is 1, the same case in which checkShowTip shows the
        // tip, so the two never show together there.
        return showTip == 1 ? false : true;
    }

    protected boolean checkShowTip(JSONObject jsonObject) {
        /**
         * bizId不为2时：显示能力值且不显示金币；否则需有金币控制且showTip=1
         */
        int bizId = liveRoomProvider.getDataStorage().getPlanInfo().getBizId();
        // Outside bizId 2, the tip appears only when energy is shown and gold is not.
        if (bizId != 2) {
            return checkShowEnergy(jsonObject) && !checkShowGold(jsonObject);
        }
        // For bizId 2, the tip needs gold control plus showTip equal to 1.
        if (!GoldCtrl.hasGoldCtrl(liveRoomProvider)) {
            return false;
        }

        return showTip == 1 ? true : false;
    }

    private void questionToastEndEvent() {
        // Sends the question-end event with the interaction id and notice code from the base
        // class; it is called only when the view is really removed.
        QuestionActionBridge.questionToastEndEvent(GoldEnergyToast.class, isForce, mInteractId, true, String.valueOf(noticeCode));
    }

    private void playVoice(int starLevel) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }

        // Level 1 and any other value, including 0, use the level-one sound; only 2 and 3 pick
        // their own.
        int soundId = R.raw.livebusiness_starlevel_one_result_show;
        if (starLevel == 2) {
            soundId = R.raw.livebusiness_starlevel_two_result_show;
        } else if (starLevel == 3) {
            soundId = R.raw.livebusiness_starlevel_three_result_show;
        }
        // Kept in a field so stopVoice can stop this exact sound when the toast is removed early.
        soundPlayTask = new LiveSoundPool.SoundPlayTask(soundId, 1.0F, false);
        try {
            // Playback errors are caught and logged, so a missing sound never breaks the toast.
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    private LiveSoundPool.SoundPlayTask soundPlayTask;

    private void stopVoice() {
        // Does nothing if no sound has been played yet.
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundPlayTask);
        }
    }

    /**
     * 播放答题结果动画
     */
    private void startResultAnim(final int resultType, int goldNum, int userGold, String tip, JSONObject jsonObject) {
        if (toastRewardLottieView != null) {
            // The effect info draws the gold, energy, tip and star level into the animation's
            // images, based on the checkShowEnergy and checkShowGold results.
            final LottieEffectInfo lottieEffectInfo = getGoldRewardLottieEffectInfo(resultType, goldNum, userGold, tip, jsonObject);
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset.getId(),
                            asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            try {
                // Loads the animation JSON from assets; the delegate set next supplies every image
                // through the effect info, so drawn values replace the stock images.
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);
                // The gold-control tip text is placed below one image of the animation once its
                // bounds are known, then made visible.
                if (checkShowTip(jsonObject)) {
                    LottieUtil.getBitMapLoc(toastRewardLottieView, "image_36", 37, new LottieUtil.OnGetInfo() {
                        @Override
                        public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastGoldctrl.getLayoutParams();
                            // Example: image y 300 and height 40 in a view 1000 px tall give 340 ×
                            // 1000 / 500 = 680 px, plus 17.5 dp.
                            int margin = (int) (((bitmapInfo.pointF.y + bitmapInfo.height) * toastRewardLottieView.getHeight()) / 500.0F + XesDensityUtils.dp2px(17.5f));
                            // Layout params are reset only when the margin changes, which avoids a
                            // needless relayout.
                            if (marginLayoutParams.topMargin != margin) {
                                marginLayoutParams.topMargin = margin;
                                tvLiveBusinessToastGoldctrl.setLayoutParams(marginLayoutParams);
                            }
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // The star sound is posted 550 ms after play starts; any exception in setup skips
                // both the animation and the sound.
                toastRewardLottieView.playAnimation();
                //延迟播放音频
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

    /**
     * 根据不同的类型展示动画的弹框
     */
    private LottieEffectInfo getGoldRewardLottieEffectInfo(int resultType, int goldNum, int userGold, String tip, JSONObject jsonObject) {
        // A new effect info is built for each show, so values from an earlier result are not
        // reused.
        GoldEnergyStarLevelLottieEffectInfo effectInfo = new GoldEnergyStarLevelLottieEffectInfo(mContext, liveRoomProvider, LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
        effectInfo.setGoldRewardInfo(mContext, goldNum, userGold, tip, checkShowEnergy(jsonObject), checkShowGold(jsonObject), resultType, jsonObject);
        return effectInfo;
    }

    /**
     * 立即关闭界面
     */
    public void removeGoldEnergyToastViewNow() {
        // Guarded so a second call, such as destroy after the timer has already closed the toast,
        // neither removes the view again nor repeats the end event.
        if (isHasResultView()) {
            /* 停止播放声音*/
            stopVoice();
            liveRoomProvider.removeView(this);
            questionToastEndEvent();
        }
        // Cleared even if nothing was showing, which keeps the flag false after any removal call.
        hasResultView = false;
    }

    /*---------------------------------------------特殊处理------------------------------------------ */

    @Override
    protected boolean checkShowEnergy(JSONObject jsonObject) {
        // Energy is shown whenever the base class finds a buffer in the result.
        if (hasBuffer(jsonObject)) {
            return true;
        }
        // In class mode, energy depends on whether the team PK plugin answers; in any other mode
        // it is hidden.
        if (LiveBussUtil.isInClassMode(liveRoomProvider.getDataStorage().getRoomData().getMode())) {
            return isTeamPkType();
        }
        return false;
    }

    private boolean isTeamPkType() {
        PluginActionData data = PluginActionData.obtainData("teampk_action");
        PluginActionData doPluginAction = liveRoomProvider.doPluginAction(data);
        // A non-null reply to the teampk action counts as PK being active; the animation view must
        // exist and isPkQuestion must still be true.
        return toastRewardLottieView != null && doPluginAction != null&&isPkQuestion;
    }

    /**
     * 飞金币
     */
    @Override
    protected void flyGoldLottieInfo() {
        // notShowGoldAndEnergy returns false, so the base class animation runs and
        // goldFlyAndUpdate is not called from here.
        if (notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
            return;
        }
        super.flyGoldLottieInfo();
    }

    /**
     * 飞能力值
     */
    @Override
    protected void flyEnergyLottieInfo() {
        if (notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
            return;
        }
        super.flyEnergyLottieInfo();
    }

    @Override
    protected void goldFlyAndUpdate() {
        // Sends the streak and gold entity to the achievement listeners, using 0 as the first
        // value.
        AchieveEventBridge.achieveUpdate(this.getClass(), 0, entity);
    }

    /**
     * 能力值更新
     */
    @Override
    protected void energyFlyAndUpdate() {
        // Tells the team PK side how much energy to add for this plugin.
        PkBridge.onEnergyAdd(GoldEnergyToastStarLevelView.class, pluginId, energyNum);
    }

    /**
     * Returns false in every case, so each branch that checks it shows gold and energy.
     */
    private boolean notShowGoldAndEnergy() {
        return false;
    }

    @Override
    public void setOnCloseListener(CloseViewPagerListener closeListener) {
        mOnCloseListener = closeListener;
    }

    public void setShowGoldEnergy(boolean isShow) {
        isShowGoldEnergy = isShow;
    }

    /**
     * Used by the timer: closes the toast, then lets the listener close its surrounding view
     * pager.
     */
    public void removeCurrentResultShowNowInternal() {
        removeGoldEnergyToastViewNow();
        if (mOnCloseListener != null) {
            mOnCloseListener.closeActionView();
        }
    }

    public void registerThirdSecondCountDown() {
        if (countDownTimer == null) {
            // Total of 3.3 seconds with one-second ticks; only onFinish acts, and it closes the
            // toast.
            countDownTimer = new CountDownTimer(3 * 1000 + 300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsRemaining = millisUntilFinished / 1000;
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        // Each call calls start on the same timer, so a later call times the close again from that
        // moment.
        countDownTimer.start();
    }

    public void isPkTeam(boolean isPK) {
        isPkQuestion = isPK;
    }

    public boolean isHasResultView() {
        return hasResultView;
    }

    Handler mainHandler;

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Created lazily on the main looper, so posted runnables touch views on the UI thread whatever
     * thread schedules them.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Does nothing once the toast has been removed, so a late call cannot restart the close timer.
     */
    public void removeCurrentResultShowDelayForSafe() {
        if (isHasResultView()) {
            removeCurrentResultShowDelay();
        }
    }

    /**
     * 在主线程重新开始关闭倒计时
     *
     * @return 总是true
     */
    public boolean removeCurrentResultShowDelay() {
        if (isHasResultView()) {
            // CountDownTimer is started on the main thread; calls from other threads post the
            // start there.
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
        return true;
    }

    @Override
    public void destroy() {
        /**
         * 强制移除，用于页面销毁
         */
        removeGoldEnergyToastViewNow();
        // Cancelling and clearing the timer stops a pending onFinish from closing the toast again
        // after teardown.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopFlyGoldVoice();
        removeAllListener();
        if (mainHandler != null) {
            // Removes the pending fly-gold and star-sound runnables, so they do not run on a
            // destroyed view.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
