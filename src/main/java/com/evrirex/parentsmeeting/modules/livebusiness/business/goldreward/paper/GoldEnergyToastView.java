/*
 * Shows the answer-result toast: it reads score, gold, energy and streak fields from a result
 * JSON, picks a title and a sound, plays a Lottie reward animation and adds the view to the live
 * view layer. One second later it starts the gold and energy fly effects, or updates achievements
 * directly. A 3.3 second CountDownTimer then removes the view, posts a QuestionResultEvent on
 * EventBus and may close the question through the close listener. createGoldToastView must set
 * goldNum, energyNum, releaseGold, showTip and mRightIndex before startResultAnim, because
 * checkShowGold and checkShowTip read them. destroy cancels the timer and drops any pending
 * main-handler callbacks.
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
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.lottie.GoldRewardPrimaryLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 展示金币及能量  toast view
 */
public class GoldEnergyToastView extends GoldEnergyBaseToastView implements GoldEnergyToast {
    /**
     * Asset root for the reward animation; startResultAnim reads the images folder and data.json
     * under it.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_toast_reward";
    private AnimationBusiness animationBusiness;
    private LiveViewAction mLiveViewAction;

    private View goldEnergyToastView;

    private TextView tvLiveBusinessToastSuperspeak;
    private CountDownTimer countDownTimer;

    /**
     * Set once the view is added and cleared by removeGoldEnergyToastViewNow; it gates removal and
     * timer restarts.
     */
    private boolean hasResultView;
    private LiveSoundPool.SoundPlayTask soundPlayTask;

    /**
     * When false, group classes and recorded lives keep the question open after the toast closes;
     * the value is also forwarded in the close event.
     */
    private boolean isForce;

    /**
     * Copied into the QuestionResultEvent when the result pager closes.
     */
    public int mH5type;

    /**
     * Value 186 shows the superspeak label; the id is also passed to the energy achievement
     * update.
     */
    private int pluginId;


    /**
     * Only stores references; the view is inflated lazily on the first createGoldToastView call.
     */
    public GoldEnergyToastView(Context mContext, LiveViewAction mLiveViewAction, LiveGetInfo mGetInfo, boolean isResult, int pluginId) {
        super(isResult);
        this.mContext = mContext;
        this.mLiveViewAction = mLiveViewAction;
        this.mGetInfo = mGetInfo;
        this.pluginId = pluginId;
    }

    /**
     * Inflates a new layout on every call and binds the Lottie view and both labels, then lets the
     * base class bind the gold and energy parts.
     */
    public View initView() {
        goldEnergyToastView = View.inflate(mContext, R.layout.live_business_gold_coin_toast_view, null);
        toastRewardLottieView = goldEnergyToastView.findViewById(R.id.lav_live_business_toast_reward_primary);
        tvLiveBusinessToastGoldctrl = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl);
        tvLiveBusinessToastSuperspeak = goldEnergyToastView.findViewById(R.id.tv_live_business_toast_superspeak);
        initGoldAndEnergy(goldEnergyToastView);
        return goldEnergyToastView;
    }

    /**
     * Each array is indexed by the right index: 0 wrong, 1 right, 2 partly right, so each must
     * keep three entries in that order.
     */
    private String[] tipEnglish = {"Try Next Time", "Great Job", "Good Job"};
    private String[] tipSingleQuestion = {"很遗憾，答错了", "恭喜你答对啦", "部分答对了"};
    private String[] tipMoreQuestion = {"很遗憾，答错了", "恭喜你全答对啦", "部分答对了"};
    private String[] tipNoRightQuestion = {"继续努力", "棒极了", "还不错"};

    /**
     * When non-null, this overrides every computed title.
     */
    private String mTitle = null;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setmH5type(int mH5type){
        this.mH5type = mH5type;
    }

    @Override
    public boolean createGoldToastView(JSONObject result, boolean flyGold, boolean isEnglish, boolean isForce) {
        this.mFlyGold = flyGold;
        this.isForce = isForce;
        if (goldEnergyToastView == null) {
            goldEnergyToastView = initView();
        }

        // optInt gives 0 for a missing key, but releaseGold defaults to -1, so a missing value
        // differs from 0, which checkShowGold treats as hidden.
        goldNum = result.optInt("gold");
        releaseGold = result.optInt("releaseGold", -1);
        energyNum = result.optInt("energy");

        JSONObject userGoldControl = result.optJSONObject("userGoldControl");
        if (userGoldControl != null) {
            // Without userGoldControl, showTip keeps its value from the previous call.
            showTip = userGoldControl.optInt("showTip");
        }
        if (hideGoldEnergyLayout || notShowGoldAndEnergy()) {
            hideGoldAndEnergy();
        } else {
            getGoldAndEnergy(result);
        }
        // The entity is reused across results; streak fields are only overwritten when contiRight
        // is present.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        try {
            JSONObject contiRight = result.optJSONObject("contiRight");
            if(contiRight != null){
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

        // Example: score 55 gives index 2 (partly right); score 0 falls back to the isRight field.
        int isCorrectVale = getRightIndex(result);
        mRightIndex = isCorrectVale;
        if (isCorrectVale > 2 || isCorrectVale < 0) {
            // 没有拿到合适的值 或者是还没来得及拿，不显示
            return false;
        }
        String title;

        int panelType = result.optInt("panelType");
        JSONArray pageResults = result.optJSONArray("pageResults");

        // Precedence: explicit title, then English, panelType 3, panelType 2 (single question),
        // then pageResults length (>1 many, 1 single, 0 neutral), then neutral.
        if (mTitle != null) {
            title = mTitle;
        } else if (isEnglish) {
            title = tipEnglish[isCorrectVale];
        } else if (panelType == 3) {
            title = tipNoRightQuestion[isCorrectVale];
        } else if (panelType == 2) {// 单题
            title = tipSingleQuestion[isCorrectVale];
        } else if (pageResults != null) {
            if (pageResults.length() > 1) {
                title = tipMoreQuestion[isCorrectVale];
            } else if (pageResults.length() == 1) {
                title = tipSingleQuestion[isCorrectVale];
            } else {
                title = tipNoRightQuestion[isCorrectVale];
            }
        } else {
            title = tipNoRightQuestion[isCorrectVale];
        }
        // The animation is set up before the view is attached, so it starts playing as soon as it
        // appears.
        startResultAnim(isCorrectVale, goldNum, energyNum, title, result);

        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLiveViewAction.addView(LiveVideoLevel.LEVEL_GOLD_ENERGY_TOAST, goldEnergyToastView, pagerParams);
        hasResultView = true;
        playVoice(isCorrectVale);

        // After 1000 ms on the main looper, a positive amount goes through the fly effect; zero
        // skips straight to the achievement update. Gold and energy are handled independently.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (goldNum > 0) {
                    flyGoldLottieInfo();
                    if (!notShowGoldAndEnergy()) {
                        playFlyGoldVoice();
                    }
                } else {
                    goldFlyAndUpdate();
                }
                if (energyNum > 0) {
                    flyEnergyLottieInfo();
                } else {
                    energyFlyAndUpdate();
                }
            }
        }, 1000);
        // Started together with the one-second delay, so the toast closes about 3.3 s after it
        // appears.
        registerThreeSecondCountDown();

        return true;
    }

    public void setBackgroundColor(int color) {
        goldEnergyToastView.setBackgroundColor(color);
    }

    @Override
    protected void flyGoldLottieInfo() {
        // In 1v6 teacher mode the animation is skipped, but the achievement state is still
        // updated.
        if (notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
            return;
        }
        super.flyGoldLottieInfo();
    }

    @Override
    protected void flyEnergyLottieInfo() {
        if (notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
            return;
        }
        super.flyEnergyLottieInfo();
    }

    /**
     * 主讲1v6模式下不显示金币和能量
     */
    private boolean notShowGoldAndEnergy() {
        return isLiveTeacher() && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    /**
     * 对错索引 0：答错；1：答对；2：部分答对
     *
     * @param result
     */
    private int getRightIndex(JSONObject result) {
        // A positive score wins: >=70 gives 1, 40..69 gives 2, 1..39 gives 0. A score of 0 or less
        // returns isRight unchanged, so it may fall outside 0..2.
        int isRightValue;
        int score = result.optInt("score");
        if (score > 0) {
            if (score >= 70) {
                isRightValue = 1;
            } else if (score >= 40) {
                isRightValue = 2;
            } else {
                isRightValue = 0;
            }
        } else {
            int isRight = result.optInt("isRight");
            isRightValue = isRight;
        }
        return isRightValue;
    }

    /**
     * 是否显示金币
     */
    @Override
    protected boolean checkShowGold(JSONObject result) {
        // 显示buff增益的时候不控制
        if (result != null && result.optBoolean("buffFlag") && mGetInfo.isMoudleAllowed(119)) {
            // Buff results are always shown when module 119 is allowed.
            return true;
        }
        // 在没有金币控制、答错或者有金币的时候一定显示
        if (!GoldCtrl.hasGoldCtrl(mGetInfo)) {
            return true;
        }
        // A wrong answer or a positive gold amount is always shown under gold control.
        if (mRightIndex == 0 || goldNum > 0) {
            return true;
        }
        // Live type 2 hides gold only when showTip is 1; other types hide it only when releaseGold
        // is 0, so a missing releaseGold (-1) still shows it.
        return mGetInfo.getLiveType() == 2 ? (showTip == 1 ? false : true) : (releaseGold == 0 ? false : true);
    }

    protected boolean checkShowTip(JSONObject result) {
        // For live type 2 the tip needs gold control, a non-wrong answer and showTip equal to 1.
        if (mGetInfo.getLiveType() == 2) {
            // 第一个条件需要金币控制
            // 答对或者部分答对
            // 达到提示次数
            return !GoldCtrl.hasGoldCtrl(mGetInfo) ? false : ((mRightIndex == 0) ? false : (showTip == 1 ? true : false));
        } else {
            // 1.金币控制并且
            // 2.答对了
            // 3.不放行并且是buff增益
            // 4.buf增益需要特定插件
            return mGetInfo.isMoudleAllowed(119) && GoldCtrl.hasGoldCtrl(mGetInfo) && mRightIndex != 0 && releaseGold == 0 && (result != null && result.optBoolean("buffFlag")) ? true : checkShowEnergy(result) && !checkShowGold(result);
        }
    }

    /**
     * 播放音频
     */
    private void playVoice(int right) {
        // The pool is created on first use and reused for later results.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int soundResId;
        if (right == 0) {
            soundResId = R.raw.livebusiness_gold_energy_error;
        } else if (right == 1) {
            soundResId = R.raw.livebusiness_gold_energy_right;
        } else {
            soundResId = R.raw.livebusiness_gold_energy_half_right;
        }
        // Kept in a field so stopVoice can stop this sound when the toast is removed early.
        soundPlayTask = new LiveSoundPool.SoundPlayTask(soundResId, 1.0f, false);
        try {
            // A playback failure is only logged, so the toast still shows.
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    /**
     * Stops only the most recent result sound.
     */
    private void stopVoice() {
        if (soundPlayTask != null) {
            if (liveSoundPool != null) {
                liveSoundPool.stop(soundPlayTask);
            }
        }
    }

    boolean mFlyGold = true;
    /**
     * Right index of the current result, read by checkShowGold and checkShowTip.
     */
    private int mRightIndex;

    /**
     * 展示答题结果以及获得金币动画
     */
    private void startResultAnim(final int isright, int goldCount, int energyNum, String title, JSONObject result) {
        if (toastRewardLottieView != null) {
            GoldRewardPrimaryLottieEffectInfo lottieEffectInfo = new GoldRewardPrimaryLottieEffectInfo(mContext, mGetInfo, LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
            lottieEffectInfo.setGoldRewardInfo(isright, goldCount, energyNum, title, checkShowEnergy(result), checkShowGold(result), result);
            // Lottie asks this delegate for each image, so the effect info can supply bitmaps
            // built for this result.
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return lottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };
            try {
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);
                // The gold-control tip is placed only for right or partly right answers.
                if (isright != 0) {// 答错不显示
                    if (checkShowTip(result)) {
                        // The label is positioned relative to a frame image once its location is
                        // known.
                        LottieUtil.getBitMapLoc(toastRewardLottieView, "image_36", 37, new LottieUtil.OnGetInfo() {
                            @Override
                            public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastGoldctrl.getLayoutParams();
                                // Example: y plus height of 300 gives 300 × dp2px(250) / 500,
                                // which is 0.6 × dp2px(250), plus dp2px(17.5) below the image.
                                int topMargin = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * XesDensityUtils.dp2px(250.0f) / 500.0f + XesDensityUtils.dp2px(17.5f));
                                // Layout params are set only when the margin changes, which avoids
                                // a needless re-layout.
                                if (layoutParams.topMargin != topMargin) {
                                    layoutParams.topMargin = topMargin;
                                    tvLiveBusinessToastGoldctrl.setLayoutParams(layoutParams);
                                }
                                tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                if (pluginId == 186) {
                    // 显示上课大声说信息
                    LottieUtil.getBitMapLoc(toastRewardLottieView, "image_0", 1, new LottieUtil.OnGetInfo() {
                        @Override
                        public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvLiveBusinessToastSuperspeak.getLayoutParams();
                            // Same mapping as the gold tip, with no extra offset.
                            int topMargin = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * XesDensityUtils.dp2px(250.0f) / 500.0f);
                            if (layoutParams.topMargin != topMargin) {
                                layoutParams.topMargin = topMargin;
                                tvLiveBusinessToastSuperspeak.setLayoutParams(layoutParams);
                            }
                            tvLiveBusinessToastSuperspeak.setVisibility(View.VISIBLE);
                        }
                    });
                }
                toastRewardLottieView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把当前结果页立即消失
     */
    public void removeGoldEnergyToastViewNow() {
        // Acts only while a result is shown: stops the sound, detaches the view and posts the
        // close event. The flag is cleared either way.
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

    /**
     * 飘金币和更新
     */
    @Override
    protected void goldFlyAndUpdate() {
        // Pushes the accumulated entity (gold and streak) to the shared achievement state.
        Loger.i("RolePlayerPagerThree", "结果页金币数量为:" + entity.toString());
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    /**
     * 飘能量更新
     */
    @Override
    protected void energyFlyAndUpdate() {
        // Sends the energy gained with the plugin id.
        AchievementStateManager.updateEnergyAchieveState(mContext, pluginId, energyNum);
    }

    public CloseViewPagerListener mOnCloseListener;

    @Override
    public void setOnCloseListener(CloseViewPagerListener listener) {
        this.mOnCloseListener = listener;
    }

    public void setShowGoldEnergy(boolean isShowEnergy) {
        this.isShowEnergy = isShowEnergy;
    }

    /**
     * Timer finish lands here: it removes the toast, then closes the question view unless that is
     * suppressed.
     */
    public void removeCurrentResultShowNowInternal() {
        removeGoldEnergyToastViewNow();
        if (mOnCloseListener != null) {
            // 小组课或录播课非强制时不关闭互动题
            if ((is1v2GroupClass() || isRecordedLive()) && !isForce) {
                return;
            }
            mOnCloseListener.closeActionView();
        }
    }

    /**
     * noticeCode comes from the base class; subscribers use the close flag and force to react to
     * the closed result pager.
     */
    private void notifyResultPagerClose() {
        QuestionResultEvent eventBus = new QuestionResultEvent();
        eventBus.setCloseResultPager(true);
        eventBus.setForce(isForce);
        eventBus.setNoticeType(noticeCode);
        eventBus.setmH5type(mH5type);
        EventBus.getDefault().post(eventBus);
        Log.e("PkTrace", "========>ResultPager  notifyRolePlay send questionResultEvent");
    }

    Handler mainHandler;

    public void registerThreeSecondCountDown() {
        if (countDownTimer == null) {
            // The timer is built once and reused; only onFinish has an effect.
            countDownTimer = new CountDownTimer(3300, 1000) { //总时长,计时的时间间隔

                @Override
                public void onTick(long l) {
                    long t = l / 1000;
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }
            };
        }
        // Cancel-then-start restarts the full 3.3 s on every call instead of running two
        // countdowns.
        countDownTimer.cancel();
        countDownTimer.start();// 开始计时
    }

    public void isPkTeam(boolean isPkQuestion) {
        this.isPkQuestion = isPkQuestion;
    }

    /**
     * 是否还有弹窗显示
     */
    public boolean isHasResultView() {
        return hasResultView;
    }

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();

    }

    /**
     * Lazily created main-looper handler shared by the fly delay and timer restarts; destroy
     * clears its queue.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 再次开启计时销毁结果页
     */
    public void removeCurrentResultShowDelayForSafe() {
        // Restarts the close countdown only while a result is shown.
        if (isHasResultView()) {
            removeCurrentResultShowDelay();
        }
    }

    /**
     * 再次开启计时销毁结果页
     */
    public boolean removeCurrentResultShowDelay() {
        // Off the main thread, the restart is posted to the main looper and the timer is started
        // there. The method always returns true.
        if (isHasResultView()) {
            if (isMainThread()) {
                registerThreeSecondCountDown();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        registerThreeSecondCountDown();
                    }
                });
            }
        }
        return true;
    }

    /**
     * Created on the first createGoldToastView call; goldFlyAndUpdate reads it, so it must not run
     * before that.
     */
    AchievementEntity entity;

    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    @Override
    public void destroy() {
        // Removing the view first posts the close event. Cancelling and dropping the timer stops a
        // pending finish, and clearing the handler drops the one-second fly callback.
        removeGoldEnergyToastViewNow();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        stopFlyGoldVoice();
        removeAllListener();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * False when mGetInfo is null, so the close path never dereferences it.
     */
    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    private boolean isRecordedLive() {
        return mGetInfo != null && mGetInfo.isRecordedLive();
    }
}
