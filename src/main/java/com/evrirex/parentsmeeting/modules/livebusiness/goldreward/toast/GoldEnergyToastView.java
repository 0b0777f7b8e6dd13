/*
 * Shows the answer-result toast for a live-class question and hands out the gold and energy
 * rewards. createGoldToastView reads gold, energy, streak and score fields from the result JSON
 * and derives a right/wrong/partial index and a title. It then plays a Lottie animation with
 * positioned labels, adds itself to the live room, plays a sound, and one second later flies the
 * gold and energy or sends their update events directly. A reusable 3.3-second CountDownTimer then
 * removes the view, stops the sound, posts the question-toast end event and notifies the close
 * listener. hasResultView makes removal run once per show, and destroy cancels the timer and drops
 * pending main-thread callbacks.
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
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.GoldEnergyToast;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.lottie.GoldRewardPrimaryLottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LottieUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldEnergyToastView extends GoldEnergyBaseToastView implements GoldEnergyToast {
    /**
     * The four title arrays are indexed by rightIndex: 0 is wrong, 1 is right and 2 is partly
     * right, matching the sound choice in playVoice.
     */
    private String[] tipEnglish = {"Try Next Time", "Great Job", "Good Job"};
    private String[] tipSingleQuestion = {"很遗憾，答错了", "恭喜你答对啦", "部分答对了"};
    private String[] tipMoreQuestion = {"很遗憾，答错了", "恭喜你全答对啦", "部分答对了"};
    private String[] tipNoRightQuestion = {"继续努力", "棒极了", "还不错"};
    /**
     * Set in createGoldToastView before startResultAnim runs, so checkShowGold and checkShowTip
     * see the index of the current result.
     */
    private int mRightIndex;

    /**
     * Asset root for the reward animation; startResultAnim appends "/images" and "/data.json" to
     * it.
     */
    private static final String LOTTIE_RES_ASSETS_ROOT_DIR = "live_business_toast_reward";
    private TextView tvLiveBusinessToastSuperspeak;

    /**
     * When non-null this overrides every derived title; nothing shown here clears it, so it
     * carries over to later results.
     */
    private String mTitle = null;
    private LiveSoundPool.SoundPlayTask soundPlayTask;
    /**
     * True from addView until removeGoldEnergyToastViewNow; it keeps removal and the end event
     * from running twice.
     */
    private boolean hasResultView;
    private boolean isForce;
    /**
     * 播报结束，监听
     */
    public CloseViewPagerListener mOnCloseListener;
    private CountDownTimer countDownTimer;
    /**
     * Compared against 186 in startResultAnim to decide whether the superspeak label is positioned
     * and shown.
     */
    private int pluginId;
    /**
     * Reused across results; the streak fields are only overwritten when "contiRight" is present,
     * so earlier values stay otherwise.
     */
    AchievementEntity entity;
    boolean mFlyGold = true;

    public GoldEnergyToastView(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider, int pluginId) {
        super(baseLivePluginDriver, liveRoomProvider);
        this.pluginId = pluginId;
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_gold_coin_toast_view;
    }

    @Override
    public void initViews() {
        toastRewardLottieView = getInflateView().findViewById(R.id.lav_live_business_toast_reward_primary);
        tvLiveBusinessToastGoldctrl = getInflateView().findViewById(R.id.tv_live_business_toast_goldctrl);
        tvLiveBusinessToastSuperspeak = getInflateView().findViewById(R.id.tv_live_business_toast_superspeak);
        initGoldAndEnergy(getInflateView());
    }

    public void setTitle(String title){
        mTitle = title;
    }

    @Override
    public boolean createGoldToastView(JSONObject myResult, boolean flyGold, boolean isEnglish, boolean isForce){
        mFlyGold = flyGold;
        this.isForce = isForce;
        goldNum = myResult.optInt("gold");
        // A missing "releaseGold" becomes -1, which makes the non-bizId-2 branch of checkShowGold
        // return true because -1 != 0.
        releaseGold = myResult.optInt("releaseGold", -1);
        energyNum = myResult.optInt("energy");
        // showTip is only updated when "userGoldControl" exists, so a result without it keeps the
        // previous value.
        JSONObject userGoldControl = myResult.optJSONObject("userGoldControl");
        if (userGoldControl != null) {
            showTip = userGoldControl.optInt("showTip");
        }
        // Either hides the gold/energy block or fills it from the result; notShowGoldAndEnergy
        // returns false, so hideGoldEnergyLayout decides.
        if (hideGoldEnergyLayout || notShowGoldAndEnergy()) {
            hideGoldAndEnergy();
        } else {
            getGoldAndEnergy(myResult);
        }
        if(entity==null){
            entity = new AchievementEntity();
        }
        // Parse failures are swallowed here, which can leave entity with only some streak fields
        // updated.
        try {
            JSONObject contiRight = myResult.optJSONObject("contiRight");
            if(contiRight != null){
                int effectLevel = contiRight.optInt("effectLevel");
                entity.setEffectLevel(effectLevel);
                int num = contiRight.optInt("num");
                entity.setContiRights(num);
                int rightLabel = contiRight.optInt("rightLabel");
                entity.setRightLabel(rightLabel);
            }
        }catch (Exception e){
        }
        entity.setGold(goldNum);
        int rightIndex = getRightIndex(myResult);
        mRightIndex = rightIndex;
        // The range check protects the title arrays from out-of-bounds access; any other index
        // shows nothing and returns false, e.g. isRight 3 with score 0.
        if (rightIndex <= 2 && rightIndex >= 0) {
            int isGradeSubjectQues = myResult.optInt("panelType");
            JSONArray pageResults = myResult.optJSONArray("pageResults");
            String title;
            // Title precedence: explicit title, then English, then panelType 3, then panelType 2,
            // then the number of page results (more than one, exactly one, none or missing).
            if (mTitle != null) {
                title = mTitle;
            } else {
                if (isEnglish) {
                    title = tipEnglish[rightIndex];
                } else if (isGradeSubjectQues == 3) {
                    title = tipNoRightQuestion[rightIndex];
                } else if (isGradeSubjectQues == 2) {
                    title = tipSingleQuestion[rightIndex];
                } else {
                    if (pageResults != null) {
                        if (pageResults.length() > 1) {
                            //多题
                            title = tipMoreQuestion[rightIndex];
                        } else if (pageResults.length() == 1) {
                            //单题
                            title = tipSingleQuestion[rightIndex];
                        } else {
                            title = tipNoRightQuestion[rightIndex];
                        }
                    } else {
                        title = tipNoRightQuestion[rightIndex];
                    }
                }
            }
            startResultAnim(rightIndex, goldNum, energyNum, title, myResult);
            // The layer comes from the plugin config key for courseware result toasts, and the
            // region "all" covers the whole room.
            String viewLevel = baseLivePluginDriver.getPluginConfData().getViewLevel("course_ware_view_result_toast");
            LiveViewRegion region = new LiveViewRegion("all");
            liveRoomProvider.addView(baseLivePluginDriver, this, viewLevel, region);
            hasResultView = true;
            playVoice(rightIndex);
            // Delayed one second on the main looper, after the toast appears; a positive amount
            // starts the fly animation, otherwise the update event is sent at once so counters
            // still refresh. destroy removes this callback if it is still pending.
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

            // Starts the automatic close; the view is removed 3.3 seconds later unless the timer
            // is restarted.
            registerThreeSecondCountDown();
            return true;
        }
        return false;
    }

    @Override
    public void setBackgroundColor(int color){
        getInflateView().setBackgroundColor(color);
    }

    @Override
    protected void flyGoldLottieInfo() {
        if (notShowGoldAndEnergy()) {
            this.goldFlyAndUpdate();
            return;
        }
        super.flyGoldLottieInfo();
    }

    @Override
    protected void flyEnergyLottieInfo() {
        if (notShowGoldAndEnergy()) {
            this.energyFlyAndUpdate();
            return;
        }
        super.flyEnergyLottieInfo();
    }

    /**
     * A positive score replaces isRight: 85 gives 1, 55 gives 2 and 20 gives 0; a score of 0 or
     * below keeps isRight as read.
     */
    private int getRightIndex(JSONObject myResult) {
        int rightIndex = myResult.optInt("isRight");
        int score = myResult.optInt("score");
        if (score > 0) {
            if (score >= 70) {
                rightIndex = 1;
            } else if (score >= 40) {
                rightIndex = 2;
            } else {
                rightIndex = 0;
            }
        }
        return rightIndex;
    }

    @Override
    protected boolean checkShowGold(JSONObject myResult) {
        // Gold is shown when module "119" exists, when there is no gold control, on a wrong
        // answer, or when gold was earned. Otherwise, outside bizId 2 it depends on releaseGold
        // being non-zero, and in bizId 2 on showTip not being 1.
        String module = liveRoomProvider.getModule("119");
        if (module != null) return true;
        if (!GoldCtrl.hasGoldCtrl(liveRoomProvider)) {
            return true;
        }
        if (mRightIndex == 0) {
            return true;
        }
        if (goldNum > 0) {
            return true;
        }
        if (liveRoomProvider.getDataStorage().getPlanInfo().getBizId() != 2){
            return releaseGold != 0;
        }
        return showTip != 1;
    }

    protected boolean checkShowTip(JSONObject myResult) {
        // Outside bizId 2 the tip fills the slot when energy is shown but gold is not. In bizId 2
        // it needs gold control, an answer that is not wrong and showTip == 1.
        if (liveRoomProvider.getDataStorage().getPlanInfo().getBizId() != 2) {
            return checkShowEnergy(myResult) && !checkShowGold(myResult);
        } else {
            if (!GoldCtrl.hasGoldCtrl(liveRoomProvider)){
                return false;
            }
            if (mRightIndex == 0) {
                return false;
            }
            return showTip == 1;
        }
    }

    private void questionToastEndEvent() {
        // mInteractId and noticeCode come from the base view; isForce is the flag passed into
        // createGoldToastView.
        QuestionActionBridge.questionToastEndEvent(GoldEnergyToast.class, isForce, mInteractId,true, String.valueOf(noticeCode));
    }

    /**
     * 根据回答对错，播对应的语音
     *
     * @param rightIndex 回答对错的下标
     */
    private void playVoice(int rightIndex) {
        // The sound pool is created lazily on first use and kept for later results.
        if (liveSoundPool == null){
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int rawId;
        if (rightIndex == 0) {
            rawId = R.raw.livebusiness_gold_energy_error;
        } else if (rightIndex == 1) {
            rawId = R.raw.livebusiness_gold_energy_right;
        } else {
            rawId = R.raw.livebusiness_gold_energy_half_right;
        }
        // The task is kept in a field so stopVoice can stop this exact sound when the toast is
        // removed early.
        soundPlayTask = new LiveSoundPool.SoundPlayTask(rawId, 1f, false);
        try {
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    private void stopVoice(){
        if (soundPlayTask!=null&&liveSoundPool!=null){
            liveSoundPool.stop(soundPlayTask);
        }
    }

    /**
     * Nothing is animated when the Lottie view was not found in the layout, though the view is
     * still added by the caller.
     */
    private void startResultAnim(int rightNum, int gold, int energy, String tvDescription, final JSONObject data) {
        if (toastRewardLottieView != null) {
            GoldRewardPrimaryLottieEffectInfo lottieEffectInfo = new GoldRewardPrimaryLottieEffectInfo(mContext, liveRoomProvider, LOTTIE_RES_ASSETS_ROOT_DIR + "/images", LOTTIE_RES_ASSETS_ROOT_DIR + "/data.json");
            // The energy and gold visibility decisions are made here, once per result, and passed
            // into the effect info that renders the text layers.
            lottieEffectInfo.setGoldRewardInfo(rightNum, gold, energy, tvDescription, checkShowEnergy(data), checkShowGold(data), data);

            final GoldRewardPrimaryLottieEffectInfo finalLottieEffectInfo = lottieEffectInfo;
            // Lottie asks the delegate for each image layer; the effect info loads it from assets
            // at the asset's declared size.
            ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
                @Override
                public Bitmap fetchBitmap(LottieImageAsset asset) {
                    return finalLottieEffectInfo.fetchBitmapFromAssets(toastRewardLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
                }
            };

            try {
                toastRewardLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), null);
                toastRewardLottieView.setImageAssetDelegate(imageAssetDelegate);

                // The gold-control tip is placed under the animation layer "image_36" only for
                // answers that are not wrong.
                if (rightNum != 0){
                    if (checkShowTip(data)) {
                    LottieUtil.getBitMapLoc(toastRewardLottieView, "image_36", 37, new LottieUtil.OnGetInfo() {
                        @Override
                        public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                            // 上边界y是bitmapInfo.pointF.y, 下边界是bitmapInfo.height + bitmapInfo.pointF.y

                            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) tvLiveBusinessToastGoldctrl.getLayoutParams());
                            // Animation coordinates are scaled from a 500-unit height to 250dp,
                            // plus 17.5dp of spacing. If dp2px(250)=500 and dp2px(17.5f)=35, a
                            // layer at y=300 with height 50 gives 350*500/500+35 = 385px.
                            int marginTop = (int) ((bitmapInfo.pointF.y + bitmapInfo.height)* XesDensityUtils.dp2px(250) / 500 + XesDensityUtils.dp2px(17.5f));
                            // Layout params are only reassigned when the margin changed, which
                            // avoids a needless layout pass.
                            if(marginLayoutParams.topMargin != marginTop) {
                                marginLayoutParams.topMargin = marginTop;
                                tvLiveBusinessToastGoldctrl.setLayoutParams(marginLayoutParams);
                            }
                            tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
                        }
                    });
                }
                }
                // For plugin 186 the superspeak label sits directly below layer "image_0", using
                // the same scale without the extra offset.
                if(pluginId == 186) {
                    LottieUtil.getBitMapLoc(toastRewardLottieView, "image_0", 1, new LottieUtil.OnGetInfo() {
                        @Override
                        public void onGet(LottieUtil.BitmapInfo bitmapInfo) {
                            // 上边界y是bitmapInfo.pointF.y, 下边界是bitmapInfo.height + bitmapInfo.pointF.y

                            ViewGroup.MarginLayoutParams marginLayoutParams = ((ViewGroup.MarginLayoutParams) tvLiveBusinessToastSuperspeak.getLayoutParams());
                            int marginTop = (int) ((bitmapInfo.pointF.y + bitmapInfo.height) * XesDensityUtils.dp2px(250) / 500);
                            if(marginLayoutParams.topMargin != marginTop) {
                                marginLayoutParams.topMargin = marginTop;
                                tvLiveBusinessToastSuperspeak.setLayoutParams(marginLayoutParams);
                            }
                            tvLiveBusinessToastSuperspeak.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // Playback starts after the delegate and position callbacks are set; any exception
                // is printed and the toast is still added.
                toastRewardLottieView.playAnimation();


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily on the main looper; destroy clears all of its callbacks, including the
     * delayed fly task.
     */
    Handler mainHandler;

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
    private Handler getMainHandler(){
        if (mainHandler==null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
    /**
     * Called when the countdown finishes: the view is removed first, then the listener is told to
     * close.
     */
    public void removeCurrentResultShowNowInternal() {
        Loger.d("GoldEnergyToastView", "倒计时结束，隐藏Toast结果页");
        removeGoldEnergyToastViewNow();
        if (mOnCloseListener != null) {
            mOnCloseListener.closeActionView();
        }
    }

    /**
     * Sound, view removal and the end event only run while a result is shown; the flag reset makes
     * repeated calls no-ops.
     */
    public void removeGoldEnergyToastViewNow() {
        if (isHasResultView()) {
            stopVoice();
            liveRoomProvider.removeView(this);
            questionToastEndEvent();
        }
        hasResultView = false;
    }
    /**
     * Restarts the close countdown from the main thread, posting to the main handler when called
     * from another thread.
     */
    public void removeCurrentResultShowDelayForSafe() {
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
    }

    @Override
    public void destroy() {
        // The view is removed first so the end event is still sent, then the timer, fly sound,
        // listeners and queued callbacks are cleared.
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

    @Override
    protected boolean checkShowEnergy(JSONObject data) {
        if (hasBuffer(data)) {
            return true;
        }
        if (isVideoManyPeopleLive() && showTip == 1 ) {
            return true;
        }
        if (toastRewardLottieView == null) {
            return false;
        }
        if (!LiveBussUtil.isInClassMode(liveRoomProvider.getDataStorage().getRoomData().getMode())) {
            return false;
        }
        return isShowEnergy && isTeamPkType();
    }

    protected boolean isVideoManyPeopleLive() {
        // True whenever the live-state manager currently has a data storage.
        return LiveStateManager.get().getLiveState().getDataStorage() != null;
    }

    @Override
    protected void goldFlyAndUpdate() {
        // Sends the reused entity, carrying this result's gold and any streak fields, as the
        // achievement update.
        AchieveEventBridge.achieveUpdate(getClass(), 0, entity);
    }

    @Override
    protected void energyFlyAndUpdate() {
        PkBridge.onEnergyAdd(GoldEnergyToastView.class,59,energyNum);
    }

    @Override
    public void setOnCloseListener(CloseViewPagerListener onCloseListener) {
        this.mOnCloseListener = onCloseListener;
    }

    public void registerThreeSecondCountDown() {
        // The timer is created once and reused. It is cancelled before start() so a restart runs
        // the full 3.3 seconds again rather than adding a second close.
        if(countDownTimer==null) {
            // Runs 3.3 seconds with one-second ticks; the ticks do nothing visible.
            countDownTimer = new CountDownTimer(3300, 1000) {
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
        countDownTimer.cancel();
        countDownTimer.start();
    }
    public void setShowGoldEnergy(boolean show) {
        isShowEnergy = show;
    }
    private boolean isTeamPkType() {
        // Team PK counts as present when the room returns a non-null result for the
        // "teampk_action" plugin action.
        return liveRoomProvider.doPluginAction(PluginActionData.obtainData("teampk_action")) != null;
    }

    public boolean isHasResultView() {
        return hasResultView;
    }

    private boolean notShowGoldAndEnergy() {
        // Because this returns false, the fly overrides always use the base animations and the
        // fly-gold sound plays whenever gold is positive.
        return false;
    }
}
