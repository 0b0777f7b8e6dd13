/*
 * Shared base for reward toasts that show a student's gold and energy totals and animate rewards
 * flying into them. A subclass sets mContext, mGetInfo and the toast Lottie view, calls
 * initGoldAndEnergy to bind the rows, then getGoldAndEnergy to fill the totals from the
 * achievement providers. Each row is shown or hidden by checks on playback, mode and class
 * pattern. flyGoldLottieInfo and flyEnergyLottieInfo play a fly-in animation; when it ends they
 * count the shown number up by goldNum or energyNum and call the subclass hook. A sound pool
 * created in the constructor plays and stops the fly-gold sound.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONObject;

public abstract class GoldEnergyBaseToastView {

    /**
     * Set once in the constructor; when true, the 3v3 and 1v6 patterns never show energy.
     */
    private boolean isPlayBack = false;

    private static final String LOTTIE_RES_ASSETS_FLY_GOLD_DIR = "live_business_toast_reward_fly_gold_energy";
    /**
     * Amount added to the displayed gold total when the gold fly animation ends; energyNum plays
     * the same role for energy.
     */
    protected int goldNum;
    protected int energyNum;
    private RelativeLayout llQuestionAnswerGold;
    private RelativeLayout llQuestionAnswerEnergy;
    protected TextView tvLiveBusinessToastGoldctrl;
    private TextView tvQuestionAnswerGold;
    private TextView tvQuestionAnswerEnergy;
    protected Context mContext;
    /**
     * Checked in checkShowEnergy only after the buffFlag and showTip shortcuts, so it cannot hide
     * energy in those two cases.
     */
    boolean isShowEnergy = true;
    protected LottieAnimationView toastRewardLottieView;
    /**
     * 是否为抢答题
     */
    protected boolean isPkQuestion = true;
    /**
     * Only the value 1 is tested here: together with the pattern checked in isVideoManyPeopleLive2
     * it forces the energy row visible.
     */
    protected int showTip;
    private LottieAnimationView flyGoldLottieView;
    private LottieAnimationView flyEnergyLottieView;
    protected LiveGetInfo mGetInfo;
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    protected LiveSoundPool liveSoundPool;
    protected boolean hideGoldEnergyLayout = false;

    /*充能信息*/
    protected int releaseGold;
    /*互动题ID*/
    protected String mInteractId;
    /**
     * 通知的code
     */
    protected int noticeCode;


    public GoldEnergyBaseToastView(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
        // Created eagerly; playFlyGoldVoice recreates it if a subclass has set it to null.
        liveSoundPool = LiveSoundPool.createSoundPool();
    }

    /**
     * 初始化金币能量
     *
     * @param parentView
     */
    public void initGoldAndEnergy(View parentView) {
        // Must run before any show, hide or fly method, since those dereference these views
        // directly.
        llQuestionAnswerGold = parentView.findViewById(R.id.ll_live_business_question_answer_gold);
        llQuestionAnswerEnergy = parentView.findViewById(R.id.ll_live_business_question_answer_energy);
        tvQuestionAnswerGold = parentView.findViewById(R.id.tv_live_business_question_answer_gold);
        tvQuestionAnswerEnergy = parentView.findViewById(R.id.tv_live_business_question_answer_energy);
        flyGoldLottieView = parentView.findViewById(R.id.flyGoldLottieView);
        flyEnergyLottieView = parentView.findViewById(R.id.flyEnergyLottieView);
    }

    public void setHideGoldEnergyLayout(boolean hideGoldEnergyLayout) {
        this.hideGoldEnergyLayout = hideGoldEnergyLayout;
    }

    /**
     * Subclass hook for deciding from the payload whether gold applies.
     */
    protected abstract boolean checkShowGold(JSONObject dataObj);

    /**
     * 隐藏金币能量部分的view
     */
    protected void hideGoldAndEnergy() {
        llQuestionAnswerGold.setVisibility(View.GONE);
        llQuestionAnswerEnergy.setVisibility(View.GONE);
    }

    /**
     * 获取金币能量并且显示（清晰度控制判断）
     *
     * @param dataObj
     */
    protected void getGoldAndEnergy(JSONObject dataObj) {
        // A missing provider or a missing achievement state shows 0 rather than leaving the old
        // text.
        IAchievementAction achievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (achievementAction != null && achievementAction.getAchieveState() != null) {
            showGold(achievementAction.getAchieveState().getGold());
        } else {
            showGold(0);
        }

        // Energy falls back to 0 in the same way; dataObj is passed through only for the
        // visibility check.
        IMotivateAchievementAction motivateAchievementAction = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (motivateAchievementAction != null) {
            showEnergy(motivateAchievementAction.getTotalEnergy(), dataObj);
        } else {
            showEnergy(0, dataObj);
        }
    }

    /**
     * 设置金币的显示状态以及数值
     *
     * @param num
     */
    private void showGold(int num) {
        // Visibility depends only on mGetInfo being set and not being old playback; the number is
        // written only when the row is visible.
        if (isShowGold()) {
            llQuestionAnswerGold.setVisibility(View.VISIBLE);
            tvQuestionAnswerGold.setText(String.valueOf(num));
        } else {
            llQuestionAnswerGold.setVisibility(View.GONE);
        }
    }

    /**
     * 设置能量的显示状态以及数值
     *
     * @param num
     * @param dataObj
     */
    private void showEnergy(int num, JSONObject dataObj) {
        // The number is written only when the row is shown, so a hidden row keeps its previous
        // text.
        if (checkShowEnergy(dataObj)) {
            llQuestionAnswerEnergy.setVisibility(View.VISIBLE);
            tvQuestionAnswerEnergy.setText(String.valueOf(num));
        } else {
            llQuestionAnswerEnergy.setVisibility(View.GONE);
        }
    }

    protected abstract void goldFlyAndUpdate();

    /**
     * 初始化金币动画
     */
    protected void flyGoldLottieInfo() {
        // 读取动画资源
        //资源目录
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold/images", LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold/data.json");

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                // Lottie asks for each image as it needs it; the bitmap is loaded from the images
                // folder at the asset's declared width and height.
                return lottieEffectInfo.fetchBitmapFromAssets(flyGoldLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };

        // The second argument is Lottie's cache key, so repeated plays reuse the parsed
        // composition.
        flyGoldLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_gold");
        flyGoldLottieView.setImageAssetDelegate(assetDelegate);
        flyGoldLottieView.playAnimation();
        // Listeners accumulate on the same view across calls until removeAllListener clears them,
        // and each stacked listener fires at the animation's end.
        flyGoldLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The shown text is the starting value; if it is empty or not all digits, the
                // count-up is skipped but the subclass hook still runs. Example: "120" with
                // goldNum 30 counts up to 150.
                String oldGoldNums = tvQuestionAnswerGold.getText().toString();
                if (!TextUtils.isEmpty(oldGoldNums) && TextUtils.isDigitsOnly(oldGoldNums)) {
                    int oldNums = Integer.parseInt(oldGoldNums);
                    updateNum(tvQuestionAnswerGold, oldNums, goldNum);
                }

                // Runs right after the count-up starts, not after it finishes, because updateNum
                // returns at once.
                goldFlyAndUpdate();
            }
        });
    }

    protected abstract void energyFlyAndUpdate();

    /**
     * 初始化能量动画
     */
    protected void flyEnergyLottieInfo() {

        // Same flow as the gold animation, reading the energy asset folder and updating the energy
        // row.
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/energy/images", LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/energy/data.json");

        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyEnergyLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };

        flyEnergyLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_energy");
        flyEnergyLottieView.setImageAssetDelegate(assetDelegate);
        flyEnergyLottieView.playAnimation();
        flyEnergyLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Example: a shown "8" with energyNum 5 counts from 8 up to 13 over 500 ms.
                String oldGoldNums = tvQuestionAnswerEnergy.getText().toString();
                if (!TextUtils.isEmpty(oldGoldNums) && TextUtils.isDigitsOnly(oldGoldNums)) {
                    int oldNums = Integer.parseInt(oldGoldNums);
                    updateNum(tvQuestionAnswerEnergy, oldNums, energyNum);
                }

                energyFlyAndUpdate();
            }
        });
    }

    private void updateNum(TextView textView, int oldNums, int newNums) {
        // Animates from oldNums to oldNums + newNums; a negative newNums counts down instead.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldNums, oldNums + newNums);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the interpolated integer, so the view ends on the final sum.
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    protected void playFlyGoldVoice() {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int raw = R.raw.live_business_fly_gold_bg_audio;
        // The task is kept so stopFlyGoldVoice can stop this sound; a later play replaces it, so
        // only the most recent sound can be stopped.
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(raw, 1.0f, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    protected void stopFlyGoldVoice() {
        // Does nothing if no sound has been started.
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    /**
     * 判断清晰度控制是否显示能量
     *
     * @param dataObj
     * @return
     */
    protected boolean checkShowEnergy(JSONObject dataObj) {
        if (dataObj != null) {
            // optBoolean gives false when buffFlag is absent, so a missing key falls through to
            // the other checks.
            boolean buffFlagForV2 = dataObj.optBoolean("buffFlag");
            //清晰度控制是否显示能量
            if (buffFlagForV2 && mGetInfo.isMoudleAllowed(119)) {
                return true;
            }
        }

        //v2视频点直播
        if (isVideoManyPeopleLive2() && showTip == 1) {
            return true;
        }

        // From here on, energy needs the switch on and mode "in-class"; then any one of team PK,
        // live 3v3 or live 1v6 is enough.
        if (!isShowEnergy || !isLiveTeacher()) {
            return false;
        }
        if (isTeamPkType() || check3v3ShowEnergy() || is1v6ThreeClass()) {
            return true;
        }
        return false;
    }

    private boolean is3v3GroupClass() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern());
    }

    /**
     * 显示3v3为非回放的状态，互动课显示（上半身/3v3）
     *
     * @return
     */
    private boolean check3v3ShowEnergy() {
        if (is3v3GroupClass()) {
            return !isPlayBack;
        }
        return false;
    }

    private boolean is1v6ThreeClass() {
        return LiveVideoConfig.is1v6(mGetInfo.getPattern()) && !isPlayBack;
    }


    /**
     * 只有直播用金币
     * 回放不用
     */
    private boolean isShowGold() {
        // Unlike the energy checks, this copes with a null mGetInfo by hiding gold.
        return mGetInfo != null && !mGetInfo.isOldPlayBack();
    }

    protected boolean isLiveTeacher() {
        return "in-class".equals(mGetInfo.getMode());
    }


    protected boolean isTeamPkType() {
        // Requires the toast Lottie view to exist, team PK to be allowed as the string "1", and
        // the question to be a PK question, which it is by default.
        return toastRewardLottieView != null && "1".equals(mGetInfo.getIsAllowTeamPk()) && isPkQuestion;
    }

    /**
     * 判断是否为视频多人直播2
     *
     * @return
     */
    protected boolean isVideoManyPeopleLive2() {
        boolean isVideoManyPeopleLive2 = false;
        if (mGetInfo != null) {
            // A null mGetInfo gives false rather than throwing.
            if (mGetInfo.getPattern() == 53) {
                isVideoManyPeopleLive2 = true;
            }
        }
        return isVideoManyPeopleLive2;
    }


    /**
     * Clears every listener the fly methods added; the null checks allow calling it before
     * initGoldAndEnergy.
     */
    protected void removeAllListener() {
        if (flyGoldLottieView != null) {
            flyGoldLottieView.removeAllAnimatorListeners();
        }
        if (flyEnergyLottieView != null) {
            flyEnergyLottieView.removeAllAnimatorListeners();
        }
    }

    /**
     * Only stored here, for subclasses to use.
     */
    public void setInteractId(String interactId) {
        this.mInteractId = interactId;
    }

    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }
}
