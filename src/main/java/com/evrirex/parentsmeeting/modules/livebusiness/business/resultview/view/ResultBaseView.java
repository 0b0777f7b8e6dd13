/*
 * Base for result pages that lay out up to four reward items and then animate gold and energy
 * rewards into on-screen counters. Call initGoldAndEnergy to bind the counters in
 * goldEnergyToastView, getGoldAndEnergy to show the current totals, and updateItemView to add the
 * item rows. After that, flyGoldOrEnergy posts a task to the main thread with a one-second delay.
 * That task either plays a Lottie fly animation and sound or goes straight to the achievement
 * update; when an animation ends, its counter counts up and AchievementStateManager records the
 * new amount. goldEnergyToastView, mGetInfo, goldNum and energyNum are read but not set by the
 * constructor, and onDestroy releases the sound pool and cancels the pending task.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.SmoothChangeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.entity.LivePlugin;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public abstract class ResultBaseView {

    /** 飞金币资源文件夹的父目录 */
    public String LOTTIE_RES_ASSETS_FLY_GOLD_DIR = "live_business_toast_reward_fly_gold_energy";
    /**
     * Used to inflate the item layouts, to look up providers through ProxUtil and to load Lottie
     * assets.
     */
    protected Context mContext;
    /**
     * Created in the constructor, released and nulled by onDestroy, and recreated lazily by
     * playVoice.
     */
    protected LiveSoundPool liveSoundPool;
    /** 金豆 + 能量，翻数字框 */
    protected View goldEnergyToastView;

    /** 结果页相关的数据 */
    public ResultDataNotifyEvent resultDataNotifyEvent;
    /**
     * Its result items drive updateItemView: the list size picks the layout and each item's index
     * picks its view ids.
     */
    public ResultDataEntity resultDataEntity;

    /** 是否显示金币 */
    public boolean hasGold;
    /** 是否显示能量 */
    public boolean hasEnergy;
    /** 是否回放 */
    private boolean isPlayBack = false;
    protected int showTip;
    /** 发放多少个金豆 */
    protected int releaseGold;
    /**
     * When set, it is passed to AchievementStateManager as is; when null, goldFlyAndUpdate creates
     * one holding goldNum. A non-null entity also lets flyGoldOrEnergy schedule its task even when
     * both amounts are zero.
     */
    protected AchievementEntity entity;
    /** 金币动画播放的音频任务 */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    /**
     * Gold to award. Only a positive value triggers the gold animation; the value is also the
     * count-up delta and the gold stored in a lazily created entity.
     */
    protected int goldNum;
    /**
     * Energy to award. Only a positive value triggers the energy animation and the energy update,
     * and it is the delta for the count-up.
     */
    protected int energyNum;
    protected LottieAnimationView toastRewardLottieView;
    /**
     * notShowGoldAndEnergy and hasGoldCtrl dereference this without a null check, so it must be
     * assigned before either runs.
     */
    protected LiveGetInfo mGetInfo;

    /**
     * Parallel view-id arrays indexed by an item's position in the result list, so updateItemView
     * and reChangeItemShow can place at most four items.
     */
    protected int[] ivNameId = {R.id.iv_name_1, R.id.iv_name_2, R.id.iv_name_3, R.id.iv_name_4};
    protected int[] tvNameId = {R.id.tv_name_1, R.id.tv_name_2, R.id.tv_name_3, R.id.tv_name_4};
    protected int[] iconId = {R.id.iv_icon_1, R.id.iv_icon_2, R.id.iv_icon_3, R.id.iv_icon_4};
    protected int[] numId = {R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4};
    protected int[] itemId = {R.id.ll_item1, R.id.ll_item2, R.id.ll_item3, R.id.ll_item4};

    public ResultBaseView(Context context, boolean isPlayBack, ResultDataNotifyEvent dataNotifyEvent, ResultDataEntity dataEntity) {
        this.mContext = context;
        liveSoundPool = LiveSoundPool.createSoundPool();
        this.isPlayBack = isPlayBack;
        this.resultDataNotifyEvent = dataNotifyEvent;
        this.resultDataEntity = dataEntity;
    }

    protected TextView tvLiveBusinessToastGoldctrlup;
    protected TextView tvLiveBusinessToastGoldctrl;
    private RelativeLayout llQuestionAnswerGold;
    private RelativeLayout llQuestionAnswerEnergy;
    private TextView tvQuestionAnswerGold;
    private TextView tvQuestionAnswerEnergy;

    /**
     * If goldEnergyToastView is still null, nothing is bound; later calls such as showGold or
     * flyGoldLottieInfo would then touch null views.
     */
    protected void initGoldAndEnergy() {
        if (goldEnergyToastView != null) {
            llQuestionAnswerGold = goldEnergyToastView.findViewById(R.id.ll_live_business_question_answer_gold);
            llQuestionAnswerEnergy = goldEnergyToastView.findViewById(R.id.ll_live_business_question_answer_energy);
            tvQuestionAnswerGold = goldEnergyToastView.findViewById(R.id.tv_live_business_question_answer_gold);
            tvQuestionAnswerEnergy = goldEnergyToastView.findViewById(R.id.tv_live_business_question_answer_energy);
            flyGoldLottieView = goldEnergyToastView.findViewById(R.id.flyGoldLottieView);
            flyEnergyLottieView = goldEnergyToastView.findViewById(R.id.flyEnergyLottieView);
        }
    }

    protected void updateItemView(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        boolean haveName = false;
        boolean isExpandData = false;
        View inflate;
        // More than two items switch to the expanded layout, which also selects the small icon
        // drawables.
        if (resultDataEntity.getResultItems().size() > 2) {
            inflate = View.inflate(mContext, R.layout.live_business_result_view_data_type_2_threeitem, null);
            isExpandData = true;
        } else {
            inflate = View.inflate(mContext, R.layout.live_business_result_view_data_type_1_noneitem, null);
        }
        for (int index = 0; index < resultDataEntity.getResultItems().size(); index++) {
            ResultDataEntity.ResultItem item = resultDataEntity.getResultItems().get(index);
            TextView tvName = null;
            ImageView ivName = null;
            int icon = 0;
            // Id 1 gets the gold icon and ids 2 to 5 the energy icon. Ids 3 and 5 also reveal a
            // text label, and id 4 an image label. An unlisted id gets no icon or label, but its
            // number is still set.
            switch (item.getId()) {
                case 1:
                    icon = getIcon(1, isExpandData);
                    break;
                case 2:
                    icon = getIcon(2, isExpandData);
                    break;
                case 3:
                    tvName = inflate.findViewById(tvNameId[index]);
                    icon = getIcon(2, isExpandData);
                    break;
                case 4:
                    ivName = inflate.findViewById(ivNameId[index]);
                    ivName.setImageResource(R.drawable.live_business_entityclasspk_buff);
                    icon = getIcon(2, isExpandData);
                    break;
                case 5:
                    tvName = inflate.findViewById(tvNameId[index]);
                    icon = getIcon(2, isExpandData);
                    break;
            }
            if (tvName != null) {
                tvName.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(item.getName())) {
                    tvName.setText(item.getName());
                }
                haveName = true;
            }
            if (ivName != null) {
                ivName.setVisibility(View.VISIBLE);
                haveName = true;
            }
            // Zero means no icon was chosen, so the layout's default image stays.
            if (icon > 0) {
                ImageView ivIcon = inflate.findViewById(iconId[index]);
                ivIcon.setImageResource(icon);
            }
            SmoothChangeView tvNum = inflate.findViewById(numId[index]);
            tvNum.getTextView().setGravity(Gravity.CENTER_VERTICAL);
            tvNum.getTextView().setIncludeFontPadding(false);
            tvNum.setNumSmoothChange(item.getNum());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(inflate, params);

        boolean finalHaveName = haveName;
        View finalInflate1 = inflate;
        // 布局测量完成后再按宽度调整各项的位置
        inflate.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the repositioning runs only once.
                // Returning false cancels this frame, so the next draw already shows the new
                // margins.
                finalInflate1.getViewTreeObserver().removeOnPreDrawListener(this);
                reChangeItemShow(finalHaveName, finalInflate1);
                return false;
            }
        });
    }

    /**
     * Type 1 maps to gold and type 2 to energy, using the small drawable for the expanded layout;
     * any other type returns 0.
     */
    private int getIcon(int type, boolean isExpandData) {
        int icon = 0;
        switch (type) {
            case 1:
                if (isExpandData) {
                    icon = R.drawable.live_business_result_view_icon_gold_small;
                } else {
                    icon = R.drawable.live_business_icon_gold_primary;
                }
                break;
            case 2:
                if (isExpandData) {
                    icon = R.drawable.live_business_result_view_icon_energy_small;
                } else {
                    icon = R.drawable.live_business_icon_energy_primary;
                }
                break;
        }
        return icon;
    }

    /**
     * Left margins are fixed fractions of the measured width: one value for the left column and
     * one for the right, nudged inward when any item has a name. For a width of 456, the margins
     * are 70 and 256 without names, and 62 and 246 with names.
     */
    private void reChangeItemShow(boolean haveName, View inflate) {
        int width = inflate.getWidth();
        int margn1 = width * 35 / 228;
        int margn2 = width * 128 / 228;
        if (haveName) {
            margn1 = width * 31 / 228;
            margn2 = width * 123 / 228;
        }
        // Slots 0 and 2 take the left margin and slots 1 and 3 the right. An unused slot is
        // hidden, and a single item is re-laid out centred. An empty list matches no case and
        // changes nothing.
        switch (resultDataEntity.getResultItems().size()) {
            case 1:
                inflate.findViewById(itemId[1]).setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                inflate.findViewById(itemId[0]).setLayoutParams(layoutParams);
                break;
            case 2:
                changeMargnLeft(inflate.findViewById(itemId[0]), margn1);
                changeMargnLeft(inflate.findViewById(itemId[1]), margn2);
                break;
            case 3:
                inflate.findViewById(itemId[3]).setVisibility(View.GONE);
                changeMargnLeft(inflate.findViewById(itemId[0]), margn1);
                changeMargnLeft(inflate.findViewById(itemId[2]), margn1);
                changeMargnLeft(inflate.findViewById(itemId[1]), margn2);
                break;
            case 4:
                changeMargnLeft(inflate.findViewById(itemId[0]), margn1);
                changeMargnLeft(inflate.findViewById(itemId[2]), margn1);
                changeMargnLeft(inflate.findViewById(itemId[1]), margn2);
                changeMargnLeft(inflate.findViewById(itemId[3]), margn2);
                break;
        }
    }

    /**
     * Assumes the view sits in a RelativeLayout, since other layout params would fail the cast. A
     * null view is ignored.
     */
    private void changeMargnLeft(View view, int leftMargin) {
        if (view == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Created once and reused, so a repeat call can cancel the pending post before posting again.
     */
    private Runnable flyGoldOrEnergyRunnable;
    /**
     * Runs only if there is something to award (non-zero gold or energy, or a preset entity) and
     * an event exists. Repeated calls restart the one-second delay instead of queuing a second
     * run.
     */
    protected void flyGoldOrEnergy() {
        if ((goldNum != 0 || energyNum != 0 || entity != null) && resultDataNotifyEvent != null) {
            if (flyGoldOrEnergyRunnable == null) {
                flyGoldOrEnergyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // If gold is not positive or its flight is disabled, the animation and
                        // sound are skipped but the achievement state is still updated. Energy in
                        // the same situation gets no update from this task.
                        if (goldNum > 0 && resultDataNotifyEvent.isFlyGold()) {
                            flyGoldInfo();
                            playFlyGoldVoice();
                        } else {
                            goldFlyAndUpdate();
                        }
                        if (energyNum > 0 && resultDataNotifyEvent.isFlyEnergy()) {
                            flyEnergyInfo();
                        }
                    }
                };
            } else {
                getMainHandler().removeCallbacks(flyGoldOrEnergyRunnable);
            }
            if (resultDataNotifyEvent != null) {
                getMainHandler().postDelayed(flyGoldOrEnergyRunnable, 1000);
            }
        }
    }

    /**
     * 飞金豆
     */
    protected void flyGoldInfo() {
        // When notShowGoldAndEnergy is true, the animation is skipped and the state is updated
        // directly.
        if (notShowGoldAndEnergy()) {
            goldFlyAndUpdate();
            return;
        }
        flyGoldLottieInfo();
    }

    protected void flyEnergyInfo() {
        if (notShowGoldAndEnergy()) {
            energyFlyAndUpdate();
            return;
        }
        flyEnergyLottieInfo();
    }

    /**
     * True only when the mode is "in-class" and LiveVideoConfig.is1v6 accepts the pattern.
     */
    private boolean notShowGoldAndEnergy() {
        return "in-class".equals(mGetInfo.getMode()) && LiveVideoConfig.is1v6(mGetInfo.getPattern());
    }

    /**
     * 隐藏金币和能量
     */
    protected void hideGoldAndEnergy() {
        // Requires initGoldAndEnergy to have bound both layouts first.
        llQuestionAnswerGold.setVisibility(View.GONE);
        llQuestionAnswerEnergy.setVisibility(View.GONE);
    }

    /**
     * Shows the starting totals that the count-up later parses and adds to. Gold comes from
     * IAchievementAction and energy from IMotivateAchievementAction; a missing provider or state
     * shows 0. hasGold and hasEnergy decide whether each counter is visible.
     */
    protected void getGoldAndEnergy() {
        IAchievementAction action = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (action != null && action.getAchieveState() != null) {
            showGold(action.getAchieveState().getGold(), hasGold);
        } else {
            showGold(0, hasGold);
        }

        IMotivateAchievementAction provide = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
        if (provide != null) {
            int totalEnergy = provide.getTotalEnergy();
            showEnergy(totalEnergy, hasEnergy);
        } else {
            showEnergy(0, hasEnergy);
        }
    }

    private void showGold(int gold, boolean hasShow) {
        if (hasShow) {
            llQuestionAnswerGold.setVisibility(View.VISIBLE);
            tvQuestionAnswerGold.setText(String.valueOf(gold));
        } else {
            llQuestionAnswerGold.setVisibility(View.GONE);
        }
    }

    private void showEnergy(int energy, boolean hasShow) {
        if (hasShow) {
            llQuestionAnswerEnergy.setVisibility(View.VISIBLE);
            tvQuestionAnswerEnergy.setText(String.valueOf(energy));
        } else {
            llQuestionAnswerEnergy.setVisibility(View.GONE);
        }
    }

    /**
     * 飞金币、飞能量的Lottie动画
     */
    private LottieAnimationView flyGoldLottieView;
    private LottieAnimationView flyEnergyLottieView;

    /**
     * 金币飞
     */
    public void flyGoldLottieInfo() {
        // The delegate loads frames from the gold/images asset folder. The second argument to
        // setAnimationFromJson is Lottie's cache key for the parsed composition.
        String imageDir = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold/images";
        String jsonPath = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold/data.json";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageDir, jsonPath);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyGoldLottieView, asset.getFileName(), asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        flyGoldLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_gold");
        flyGoldLottieView.setImageAssetDelegate(assetDelegate);
        flyGoldLottieView.playAnimation();
        // Each call adds another end listener; removeAllListener detaches all of them.
        flyGoldLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The count-up starts from the displayed total. If the text is empty or not all
                // digits, the count-up is skipped but the state is still updated. For example,
                // text "120" with goldNum 5 counts from 120 to 125.
                String gold = tvQuestionAnswerGold.getText().toString();
                if (!TextUtils.isEmpty(gold) && TextUtils.isDigitsOnly(gold)) {
                    int num = Integer.parseInt(gold);
                    updateNum(tvQuestionAnswerGold, num, goldNum);
                }
                goldFlyAndUpdate();
            }
        });
    }

    /**
     * Reuses a preset entity; otherwise it wraps goldNum in a new one, which is kept for later
     * calls.
     */
    protected void goldFlyAndUpdate() {
        if (entity == null) {
            entity = new AchievementEntity();
            entity.setGold(goldNum);
        }
        AchievementStateManager.updateAchieveState(mContext, entity);
    }

    /**
     * Records energyNum against the event's plugin id, so resultDataNotifyEvent must be non-null
     * here.
     */
    protected void energyFlyAndUpdate() {
        AchievementStateManager.updateEnergyAchieveState(mContext, resultDataNotifyEvent.getPluginId(), energyNum);
    }

    /**
     * 能量飞
     */
    protected void flyEnergyLottieInfo() {
        // Follows the same flow as the gold animation, but with the energy asset folder, cache
        // key, counter and state update.
        String imageDir = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/energy/images";
        String jsonPath = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/energy/data.json";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageDir, jsonPath);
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
                String energy = tvQuestionAnswerEnergy.getText().toString();
                if (!TextUtils.isEmpty(energy) && TextUtils.isDigitsOnly(energy)) {
                    int num = Integer.parseInt(energy);
                    updateNum(tvQuestionAnswerEnergy, num, energyNum);
                }
                energyFlyAndUpdate();
            }
        });
    }

    /**
     * 涨数字动画
     */
    private void updateNum(final TextView view, int oldNum, int num) {
        // Animates from oldNum to oldNum plus num over 500 ms, writing each intermediate integer
        // to the view.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldNum, oldNum + num);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    /**
     * 播放飞金币音效
     */
    protected void playFlyGoldVoice() {
        playVoice(R.raw.live_business_fly_gold_bg_audio);
    }

    protected void stopFlyGoldVoice() {
        stopVoice();
    }

    /**
     * 播放音效
     */
    public void playVoice(int sound) {
        // A zero resource id is ignored. The pool is recreated if onDestroy released it. Any sound
        // started earlier through playVoice is stopped first, so this view plays one at a time.
        // Playback errors are logged, not thrown.
        if (sound == 0) {
            return;
        }
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(sound, 1.0f, false);
        try {
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    public void stopVoice() {
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    /**
     * Detaches the end listeners, so a running fly animation no longer counts up or updates the
     * achievement state when it finishes.
     */
    protected void removeAllListener() {
        if (flyGoldLottieView != null) {
            flyGoldLottieView.removeAllAnimatorListeners();
        }
        if (flyEnergyLottieView != null) {
            flyEnergyLottieView.removeAllAnimatorListeners();
        }
    }

    protected Handler mainHandler;
    /**
     * Created lazily on the main looper, so posted tasks run on the UI thread and the same handler
     * can cancel them.
     */
    protected Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * After this the pool is null; a later playVoice call would create a new one.
     */
    public void onDestroy() {
        if (liveSoundPool != null) {
            liveSoundPool.release();
        }
        liveSoundPool = null;
        if (flyGoldOrEnergyRunnable != null) {
            getMainHandler().removeCallbacks(flyGoldOrEnergyRunnable);
        }
    }

    /**
     * 金币控制插件是否开启
     */
    public boolean hasGoldCtrl() {
        // Looks up module id 1020 when the live type is 2, otherwise 12. The control counts as
        // open only when that plugin exists and its openStatus property is the string "1".
        int extra = mGetInfo.getLiveType() == 2 ? 1020 : 12;
        LivePlugin livePlugin = mGetInfo.getLivePluginByModuleId(extra);
        if (livePlugin == null) {
            return false;
        }
        return "1".equals(livePlugin.properties.get("openStatus"));
    }
}
