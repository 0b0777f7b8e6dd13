/*
 * Shows a student's gold and energy totals on a live-room toast and animates rewards flying into
 * them, leaving per-toast decisions to subclasses. initGoldAndEnergy must run on the inflated
 * toast layout before the other view methods, since they use the views it looks up.
 * getGoldAndEnergy fills both bars from totals that the live room provider returns for plugin
 * actions. Each fly animation's end listener counts its bar up by goldNum or energyNum and then
 * calls the matching abstract hook. The fly-gold sound is kept as a task in a field so that it can
 * be stopped later.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.toast;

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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;

import org.json.JSONObject;

/**
 * Subclasses supply the two end-of-flight hooks and the visibility checks; the gold check is never
 * called here, because showGold uses the private isShowGold.
 */
public abstract class GoldEnergyBaseToastView extends BaseLivePluginView {

    /**
     * 飞金币的lottie文件
     */
    private static final String LOTTIE_RES_ASSETS_FLY_GOLD_DIR = "live_business_toast_reward_fly_gold_energy";

    /**
     * interactid
     */
    protected String mInteractId;
    protected int noticeCode;

    /**
     * 栏目插件驱动
     **/

    protected BaseLivePluginDriver baseLivePluginDriver;

    /**
     * livebase 回调接口
     **/
    protected ILiveRoomProvider liveRoomProvider;

    protected LottieAnimationView toastRewardLottieView;

    protected TextView tvLiveBusinessToastGoldctrl;
    /*显示金币和能量相关的*/
    private RelativeLayout llQuestionAnswerGold;
    private RelativeLayout llQuestionAnswerEnergy;
    private TextView tvQuestionAnswerGold;
    private TextView tvQuestionAnswerEnergy;
    private LottieAnimationView flyGoldLottieView;
    private LottieAnimationView flyEnergyLottieView;

    protected int releaseGold, showTip;
    //true-回看，false-直播
    private boolean isPlayBack;
    //是否显示角色能量
    protected boolean isShowEnergy;

    /**
     * 是否以后台是否有配置为准隐藏布局
     */
    protected boolean hideGoldEnergyLayout;

    protected LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;

    /**
     * Amounts added to the displayed gold and energy totals when the matching fly animation ends;
     * this class only reads them.
     */
    protected int goldNum;
    protected int energyNum;

    public GoldEnergyBaseToastView(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider liveRoomProvider) {
        super(liveRoomProvider.getWeakRefContext().get());
        this.isPlayBack = false;
        this.isShowEnergy = true;
        this.hideGoldEnergyLayout = false;
        this.liveSoundPool = LiveSoundPool.createSoundPool();
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.liveRoomProvider = liveRoomProvider;
        // Replaces the false default with the room's playback flag, so this field reflects the
        // actual session.
        isPlayBack = liveRoomProvider.getDataStorage().isPlayback();
    }

    /**
     * 初始化金币和能量的显示条
     */
    public void initGoldAndEnergy(View toastView) {
        llQuestionAnswerGold = toastView.findViewById(R.id.ll_live_business_question_answer_gold);
        llQuestionAnswerEnergy = toastView.findViewById(R.id.ll_live_business_question_answer_energy);

        tvQuestionAnswerGold = toastView.findViewById(R.id.tv_live_business_question_answer_gold);
        tvQuestionAnswerEnergy = toastView.findViewById(R.id.tv_live_business_question_answer_energy);
        flyGoldLottieView = toastView.findViewById(R.id.flyGoldLottieView);
        flyEnergyLottieView = toastView.findViewById(R.id.flyEnergyLottieView);
    }

    /**
     * 外部是否需要控制隐藏
     */
    public void setHideGoldEnergyLayout(boolean hideGoldEnergyLayout) {
        this.hideGoldEnergyLayout = hideGoldEnergyLayout;
    }

    protected void hideGoldAndEnergy() {
        llQuestionAnswerGold.setVisibility(View.GONE);
        llQuestionAnswerEnergy.setVisibility(View.GONE);
    }

    protected void getGoldAndEnergy(JSONObject data) {
        // A null reply from the achieve action is treated as zero gold, so the bar still shows a
        // number.
        PluginActionData achieveData = liveRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        if (null != achieveData) {
            int achieve_gold_total = achieveData.getInt("achieve_gold_total");
            showGold(achieve_gold_total);
        } else {
            showGold(0);
        }
        // Energy is read the same way from the team PK action, falling back to zero.
        PluginActionData teamPkData = liveRoomProvider.doPluginAction(PluginActionData.obtainData("teampk_action"));
        if (null != teamPkData) {
            int totalEnergy = teamPkData.getInt("totalEnergy");
            showEnergy(totalEnergy, data);
        } else {
            showEnergy(0, data);
        }
    }

    private void showGold(int goldTotal) {
        // isShowGold returns true, so a call here makes the gold bar visible with the total.
        if (isShowGold()) {
            llQuestionAnswerGold.setVisibility(View.VISIBLE);
            tvQuestionAnswerGold.setText(String.valueOf(goldTotal));
        } else {
            llQuestionAnswerGold.setVisibility(View.GONE);
        }
    }

    private void showEnergy(int energyTotal, JSONObject data) {
        // Whether energy is shown depends on the subclass check, given the same data that
        // getGoldAndEnergy received.
        if (checkShowEnergy(data)) {
            llQuestionAnswerEnergy.setVisibility(View.VISIBLE);
            tvQuestionAnswerEnergy.setText(String.valueOf(energyTotal));
        } else {
            llQuestionAnswerEnergy.setVisibility(View.GONE);
        }

    }


    /**
     * 播放飞金币动画
     */
    protected void flyGoldLottieInfo() {

        // Image folder and animation JSON both sit under the shared asset directory's gold
        // subfolder.
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold/images",
                LOTTIE_RES_ASSETS_FLY_GOLD_DIR
                        + "/gold/data.json");
        // Lottie calls this delegate for each image asset in the animation, and it loads the
        // bitmap from the images folder at the asset's declared size.
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyGoldLottieView,
                        asset.getFileName(), asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        };

        // The second argument is the cache key Lottie uses for this parsed composition, so
        // repeated plays can reuse it.
        flyGoldLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_gold");
        flyGoldLottieView.setImageAssetDelegate(imageAssetDelegate);
        flyGoldLottieView.playAnimation();

        // Every call registers another end listener, and removeAllListener clears them; until then
        // earlier listeners also fire on a later end.
        flyGoldLottieView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // 更新金币的数值展示
                String goldCntStr = tvQuestionAnswerGold.getText().toString();
                // Only text made purely of digits is parsed, so an empty or non-numeric label
                // skips the count-up while goldFlyAndUpdate still runs.
                if (!TextUtils.isEmpty(goldCntStr)) {
                    if (TextUtils.isDigitsOnly(goldCntStr)) {
                        int goldCnt = Integer.parseInt(goldCntStr);
                        // For example, a label of "120" with goldNum 30 animates the text from 120
                        // to 150.
                        updateNum(tvQuestionAnswerGold, goldCnt, goldNum);
                    }
                }
                goldFlyAndUpdate();
            }
        });
    }

    /**
     * 飞金币动画执行完了后的操作
     */
    protected abstract void goldFlyAndUpdate();

    /**
     * 飞能量动画执行完了后的操作
     */
    protected abstract void energyFlyAndUpdate();

    /**
     * 是否显示金币
     */
    protected abstract boolean checkShowGold(JSONObject data);

    /**
     * 是否显示飞能量
     */
    protected abstract boolean checkShowEnergy(JSONObject data);

    /**
     * 能量条的飞行动画
     */
    protected void flyEnergyLottieInfo() {

        // Same flow as the gold flight, using the energy subfolder's images and JSON.
        LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/energy/images",
                LOTTIE_RES_ASSETS_FLY_GOLD_DIR
                        + "/energy/data.json");
        ImageAssetDelegate imageAssetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyEnergyLottieView,
                        asset.getFileName(), asset.getId(), asset.getWidth(),
                        asset.getHeight(), mContext);
            }
        };

        // A separate cache key keeps the energy composition apart from the gold one.
        flyEnergyLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_energy");
        flyEnergyLottieView.setImageAssetDelegate(imageAssetDelegate);
        flyEnergyLottieView.playAnimation();

        flyEnergyLottieView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 更新能量的数值展示
                String energyCntStr = tvQuestionAnswerEnergy.getText().toString();
                // Same digit guard as for gold; energyFlyAndUpdate runs whether or not the number
                // is updated.
                if (!TextUtils.isEmpty(energyCntStr)) {
                    if (TextUtils.isDigitsOnly(energyCntStr)) {
                        int energyCnt = Integer.parseInt(energyCntStr);
                        updateNum(tvQuestionAnswerEnergy, energyCnt, energyNum);
                    }
                }
                energyFlyAndUpdate();
            }
        });
    }

    private void updateNum(final TextView textView, final int oldValue, final int upNum) {
        // Counts from oldValue to oldValue + upNum over 500 ms; with oldValue 40 and upNum 0 the
        // text stays at 40, and a negative upNum counts down.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldValue, oldValue + upNum);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is an Integer, so the text stays plain digits and a later
                // flight can parse it again.
                String value = valueAnimator.getAnimatedValue().toString();
                textView.setText(value);
            }
        });
        valueAnimator.start();
    }

    protected void playFlyGoldVoice() {
        // Rebuilds the pool if it is missing, so playback works even after the field was cleared.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        //加载背景音
        int resourceId = R.raw.live_business_fly_gold_bg_audio;
        // The task is kept in a field so stopFlyGoldVoice can stop this exact playback.
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(resourceId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
    }

    //停止金币飞行奖励动画音效
    protected void stopFlyGoldVoice() {
        // Does nothing if no sound has been played yet or the pool is gone.
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    /**
     * 是否有buffer
     */
    protected boolean hasBuffer(JSONObject data) {
        // optBoolean yields false when buffFlag is missing, so the buffer check needs both the
        // flag and the room module "119" to be present.
        if (data != null && data.optBoolean("buffFlag")) {
            Object module119 = liveRoomProvider.getModule("119");
            return module119 != null;
        }
        return false;
    }

    /**
     * Each null check lets this run even if initGoldAndEnergy never found the Lottie views.
     */
    protected void removeAllListener() {
        if (flyGoldLottieView != null) {
            flyGoldLottieView.removeAllAnimatorListeners();
        }
        if (flyEnergyLottieView != null) {
            flyEnergyLottieView.removeAllAnimatorListeners();
        }
    }

    public void setInteractId(String mInteractId) {
        this.mInteractId = mInteractId;
    }

    public void setNoticeCode(int noticeCode) {
        this.noticeCode = noticeCode;
    }

    private boolean isShowGold() {
        return true;
    }

}
