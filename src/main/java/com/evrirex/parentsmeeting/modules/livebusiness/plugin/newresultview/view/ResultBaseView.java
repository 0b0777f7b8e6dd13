/*
 * Abstract result panel that lays out up to four reward rows (gold, energy and other bonuses) into
 * a caller-supplied container. One second after flyGoldOrEnergy, it can play Lottie animations of
 * gold and energy flying, count the on-screen totals up, and report the rewards through
 * AchieveEventBridge and PkBridge. The code expects goldNum, energyNum, goldEnergyToastView,
 * iLiveRoomProvider and hasGold/hasEnergy to be set before initGoldAndEnergy, getGoldAndEnergy and
 * the fly methods run. A main-looper handler runs the delayed fly step, and the Lottie end
 * listeners finish each flight by calling goldFlyAndUpdate or energyFlyAndUpdate. onDestroy
 * releases the sound pool and cancels the pending fly step; removeAllListener detaches the
 * animation listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view;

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
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.SmoothChangeView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.GoldEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveSoundPool;

import org.json.JSONObject;

public abstract class ResultBaseView extends GoldEnergyView {

    /**
     * Asset root for both fly animations; flyGoldLottieInfo and flyEnergyLottieInfo append "/gold"
     * or "/energy" and then "images" or "data.json" beneath it.
     */
    public String LOTTIE_RES_ASSETS_FLY_GOLD_DIR = "live_business_toast_reward_fly_gold_energy";
    protected LottieAnimationView toastRewardLottieView;
    protected int energyNum; //加能量
    protected int goldNum;   //加金币
    /**
     * Achievement payload sent by goldFlyAndUpdate; it is created lazily there or in
     * energyFlyAndUpdate, and getEntityData fills in the streak fields.
     */
    protected AchievementEntity entity;
    protected ILiveRoomProvider iLiveRoomProvider;
    public boolean hasGold;
    public boolean hasEnergy;
    protected int totalEnergy;
    /**
     * These four arrays run in parallel and are indexed by item position 0 to 3, so updateItemView
     * assumes the result list holds at most four entries.
     */
    protected int[] ivNameId = {R.id.iv_name_1, R.id.iv_name_2, R.id.iv_name_3, R.id.iv_name_4};
    protected int[] tvNameId = {R.id.tv_name_1, R.id.tv_name_2, R.id.tv_name_3, R.id.tv_name_4};
    protected int[] iconId = {R.id.iv_icon_1, R.id.iv_icon_2, R.id.iv_icon_3, R.id.iv_icon_4};
    protected int[] numId = {R.id.tv_num_1, R.id.tv_num_2, R.id.tv_num_3, R.id.tv_num_4};
    protected int[] itemId = {R.id.ll_item1, R.id.ll_item2, R.id.ll_item3, R.id.ll_item4};
    /**
     * Created on first use by getMainHandler and bound to the main looper, so posted runnables
     * touch views on the UI thread.
     */
    protected Handler mainHandler;
    protected BaseLivePluginDriver baseLivePluginDriver;
    private boolean isPlayBack = false;
    protected View goldEnergyToastView;
    protected TextView tvLiveBusinessToastGoldctrl;
    protected TextView tvLiveBusinessToastGoldctrlup;
    private RelativeLayout llQuestionAnswerGold;
    private RelativeLayout llQuestionAnswerEnergy;
    private TextView tvQuestionAnswerGold;
    private TextView tvQuestionAnswerEnergy;
    private LottieAnimationView flyGoldLottieView;
    private LottieAnimationView flyEnergyLottieView;
    protected int showTip;//是否展示排名升高
    protected int releaseGold;
    protected LiveSoundPool liveSoundPool;
    /**
     * The single clip currently playing; playVoice stops it before starting a new one, so fly
     * sounds do not overlap.
     */
    private LiveSoundPool.SoundPlayTask soundGoldPlayTask;
    public ResultDataNotifyEvent resultDataNotifyEvent;
    public ResultDataEntity resultDataEntity;
    /**
     * Built once and reused; flyGoldOrEnergy removes any queued post before reposting, and
     * onDestroy cancels it.
     */
    private Runnable flyGoldOrEnergyRunnable;

    public ResultBaseView(Context context, boolean isPlayBack, ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity resultDataEntity) {
        super(context);
        // The pool is made up front, and playVoice rebuilds it if onDestroy has already released
        // and nulled it.
        liveSoundPool = LiveSoundPool.createSoundPool();
        this.isPlayBack = isPlayBack;
        this.resultDataNotifyEvent = resultDataNotifyEvent;
        this.resultDataEntity = resultDataEntity;
    }

    /**
     * 连续正确数金币加成对象
     */
    private void getEntityData() {
        // Needs entity to be non-null; goldFlyAndUpdate and energyFlyAndUpdate both create it
        // before calling here. Nothing changes when there is no event or no "contiRight" object.
        if (resultDataNotifyEvent == null) {
            return;
        }
        JSONObject jsonObject = resultDataNotifyEvent.getResultData().optJSONObject("contiRight");
        if (jsonObject == null) {
            return;
        }
        // The current reward counts are written into the entity only when streak data exists;
        // otherwise the callers fill gold or energy themselves if the entity holds zero.
        entity.setEnergy(energyNum);
        entity.setGold(goldNum);
        int rightLabel = jsonObject.optInt("rightLabel");
        int contiRights = jsonObject.optInt("contiRights");
        int num = jsonObject.optInt("num");
        // num wins when it is at least 2 or when contiRights is not positive. For example,
        // contiRights 1 and num 3 gives 3; contiRights 5 and num 1 keeps 5; contiRights 0 and num
        // 1 gives 1.
        if ((num >= 2 || contiRights <= 0)) {
            contiRights = num;
        }
        entity.setContiRights(contiRights);
        entity.setRightLabel(rightLabel);
    }

    protected void initGoldAndEnergy() {
        // findViewById searches this view's own hierarchy, but the lookups happen only once
        // goldEnergyToastView is assigned. Until then these fields stay null, so call this after
        // assigning it.
        if (goldEnergyToastView != null) {
            llQuestionAnswerGold = findViewById(R.id.ll_live_business_question_answer_gold);
            llQuestionAnswerEnergy = findViewById(R.id.ll_live_business_question_answer_energy);
            tvQuestionAnswerGold = findViewById(R.id.tv_live_business_question_answer_gold);
            tvQuestionAnswerEnergy = findViewById(R.id.tv_live_business_question_answer_energy);
            flyGoldLottieView = findViewById(R.id.flyGoldLottieView);
            flyEnergyLottieView = findViewById(R.id.flyEnergyLottieView);
        }
    }

    protected void updateItemView(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        View view = null;
        boolean isThree = false;
        // More than two items selects the three-item layout, and getIcon then picks the small
        // icons. One or two items use the other layout with the primary icons.
        if (resultDataEntity.getResultItems().size() > 2) {
            view = View.inflate(mContext, R.layout.live_business_result_view_data_type_2_threeitem, null);
            isThree = true;
        } else {
            view = View.inflate(mContext, R.layout.live_business_result_view_data_type_1_noneitem, null);
            isThree = false;
        }
        boolean hasName = false;
        for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
            int icon = -1;
            ResultDataEntity.ResultItem resultItem = resultDataEntity.getResultItems().get(i);
            TextView tvName = null;
            ImageView ivName = null;
            // Id 1 gets the gold icon, and ids 2 to 5 get the energy icon. Ids 3 and 5 also reveal
            // a text label, and id 4 reveals the buff image. Any other id keeps icon -1, so the
            // icon step below skips it, but its number is still set.
            switch (resultItem.getId()) {
                case 1://金币
                    icon = getIcon(1, isThree);
                    break;
                case 2://能量
                    icon = getIcon(2, isThree);
                    break;
                case 3://努力时长
                    icon = getIcon(2, isThree);
                    tvName = view.findViewById(tvNameId[i]);
                    break;
                case 4://比赛加成
                    icon = getIcon(2, isThree);
                    ivName = view.findViewById(ivNameId[i]);
                    ivName.setImageResource(R.drawable.live_business_entityclasspk_buff);
                    break;
                case 5:
                    icon = getIcon(2, isThree);
                    tvName = view.findViewById(tvNameId[i]);
                    break;
            }
            if (tvName != null) {
                tvName.setVisibility(View.VISIBLE);
                hasName = true;
                // The label becomes visible even when the name is empty; in that case it keeps
                // whatever text the layout defines.
                if (!TextUtils.isEmpty(resultItem.getName())) {
                    tvName.setText(resultItem.getName());
                }
            }
            if (ivName != null) {
                ivName.setVisibility(View.VISIBLE);
                hasName = true;
            }
            if (icon > 0) {
                final ImageView icon_view = view.findViewById(iconId[i]);
                icon_view.setImageResource(icon);
            }
            // Every item, whatever its id, animates its number slot to getNum() through
            // SmoothChangeView.
            SmoothChangeView tvNum = view.findViewById(numId[i]);
            tvNum.getTextView().setGravity(Gravity.CENTER_VERTICAL);
            tvNum.getTextView().setIncludeFontPadding(false);
            tvNum.setNumSmoothChange(resultItem.getNum());
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewGroup.addView(view, layoutParams);
        boolean finalHasName = hasName;
        View finalView1 = view;
        // The item view has no width until it is laid out, so margins are set in a one-shot
        // pre-draw listener. The listener removes itself first so it runs once, and it returns
        // false to skip the current frame, which places the items before they are first seen.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                finalView1.getViewTreeObserver().removeOnPreDrawListener(this);
                reChangeItemShow(finalHasName, finalView1);
                return false;
            }
        });
    }

    /**
     * Type 1 maps to gold and type 2 to energy; any other type returns 0.
     */
    private int getIcon(int type, boolean isThree) {
        int icon = 0;
        switch (type) {
            case 1:
                if (isThree) {
                    icon = R.drawable.live_business_result_view_icon_gold_small;
                } else {
                    icon = R.drawable.live_business_icon_gold_primary;
                }
                break;
            case 2:

                if (isThree) {
                    icon = R.drawable.live_business_result_view_icon_energy_small;
                } else {
                    icon = R.drawable.live_business_icon_energy_primary;
                }
                break;
        }
        return icon;
    }

    private void reChangeItemShow(boolean hasName, View view) {
        // Margins are fractions of the inflated view's width on a 228-unit base. For a width of
        // 456, rows with names get 62 and 246, and rows without names get 70 and 256.
        int maxLength = view.getWidth();
        int marginLeft1 = 0;
        int marginLeft2 = 0;
        if (hasName) {
            marginLeft1 = maxLength * 31 / 228;
            marginLeft2 = maxLength * 123 / 228;
        } else {
            marginLeft1 = maxLength * 35 / 228;
            marginLeft2 = maxLength * 128 / 228;
        }
        // Slots 0 and 2 form the left column and slots 1 and 3 the right. With three items slot 3
        // is hidden, and with one item slot 1 is hidden and slot 0 is centred with fresh params,
        // which drops any margin. Other counts leave the layout as inflated.
        switch (resultDataEntity.getResultItems().size()) {
            case 4:
                changeMargnLeft(view.findViewById(itemId[0]), marginLeft1);
                changeMargnLeft(view.findViewById(itemId[2]), marginLeft1);
                changeMargnLeft(view.findViewById(itemId[1]), marginLeft2);
                changeMargnLeft(view.findViewById(itemId[3]), marginLeft2);
                break;
            case 3:
                view.findViewById(itemId[3]).setVisibility(View.GONE);
                changeMargnLeft(view.findViewById(itemId[0]), marginLeft1);
                changeMargnLeft(view.findViewById(itemId[2]), marginLeft1);
                changeMargnLeft(view.findViewById(itemId[1]), marginLeft2);
                break;
            case 2:
                changeMargnLeft(view.findViewById(itemId[0]), marginLeft1);
                changeMargnLeft(view.findViewById(itemId[1]), marginLeft2);
                break;
            case 1:
                view.findViewById(itemId[1]).setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                view.findViewById(itemId[0]).setLayoutParams(layoutParams);
                break;
        }
    }

    private void changeMargnLeft(View view, int margin) {
        if (view == null) {
            return;
        }
        // The cast assumes each item sits directly in a RelativeLayout; a null view is ignored.
        RelativeLayout.LayoutParams ll1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
        ll1.leftMargin = margin;
        view.setLayoutParams(ll1);
    }

    /**
     * 金币能量飞
     * 1.gold==0能量
     * 2.gold>0
     */
    protected void flyGoldOrEnergy() {
        // The step is skipped only when gold and energy are both zero and there is no entity yet,
        // or when there is no event.
        if (!(goldNum == 0 && energyNum == 0 && entity == null) && resultDataNotifyEvent != null) {
            if (flyGoldOrEnergyRunnable == null) {
                flyGoldOrEnergyRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Gold flies with a sound only when it is positive and the event asks for
                        // a fly. Otherwise goldFlyAndUpdate still sends the achievement update,
                        // passing the event's fly flag on.
                        if (goldNum > 0 && resultDataNotifyEvent.isFlyGold()) {
                            flyGoldInfo();
                            playFlyGoldVoice();
                        } else {
                            goldFlyAndUpdate(resultDataNotifyEvent.isFlyGold());
                        }
                        // 飞能量
                        if (energyNum > 0 && resultDataNotifyEvent.isFlyEnergy()) {
                            flyEnergyInfo();
                        } else if (energyNum == 0) {
                            PkBridge.onEnergyAdd(ResultBaseView.class, 59, energyNum);
                        }
                    }

                };
            } else {
                // A call made while a post is still pending restarts the one-second delay instead
                // of queuing a second run.
                getMainHandler().removeCallbacks(flyGoldOrEnergyRunnable);
            }
            if (resultDataNotifyEvent != null) {
                // This null check always passes because the outer condition already requires the
                // event; the run happens after 1000 ms.
                getMainHandler().postDelayed(flyGoldOrEnergyRunnable, 1000);
            }
        }
    }

    protected void flyGoldInfo() {
        if (notShowGoldAndEnergy()) {
            //直接飞金币
            goldFlyAndUpdate(true);
            return;
        }
        flyGoldLottieInfo();
    }

    protected void flyEnergyInfo() {
        if (notShowGoldAndEnergy()) {
            //直接飞能量
            energyFlyAndUpdate();
            return;
        }
        flyEnergyLottieInfo();
    }

    private boolean notShowGoldAndEnergy() {
        // This always returns false, so flyGoldInfo and flyEnergyInfo always take the Lottie path.
        return false;
    }

    /**
     * 隐藏（右上角显示）
     */
    protected void hideGoldAndEnergy() {
        // This needs initGoldAndEnergy to have found the views first.
        llQuestionAnswerGold.setVisibility(View.GONE);
        llQuestionAnswerEnergy.setVisibility(View.GONE);
    }

    protected void getGoldAndEnergy() {
        // Each total comes from a plugin action, and a null reply shows 0. Visibility follows
        // hasGold and hasEnergy rather than the value.
        PluginActionData pluginActionData = iLiveRoomProvider.doPluginAction(PluginActionData.obtainData("achieve_action"));
        if (pluginActionData != null) {
            int allGold = pluginActionData.getInt("achieve_gold_total");
            showGold(allGold, hasGold);
        } else {
            showGold(0, hasGold);
        }
        PluginActionData pluginActionData1 = iLiveRoomProvider.doPluginAction(PluginActionData.obtainData("teampk_action"));
        if (pluginActionData1 != null) {
            totalEnergy = pluginActionData1.getInt("totalEnergy");
            showEnergy(totalEnergy, hasEnergy);
        } else {
            showEnergy(0, hasEnergy);
        }
    }

    private void showGold(int allGold, boolean show) {
        if (show) {
            llQuestionAnswerGold.setVisibility(View.VISIBLE);
            tvQuestionAnswerGold.setText(String.valueOf(allGold));
        } else {
            llQuestionAnswerGold.setVisibility(View.GONE);
        }
    }

    private void showEnergy(int energy, boolean show) {
        if (show) {
            llQuestionAnswerEnergy.setVisibility(View.VISIBLE);
            tvQuestionAnswerEnergy.setText(String.valueOf(energy));
        } else {
            llQuestionAnswerEnergy.setVisibility(View.GONE);
        }
    }

    public void flyGoldLottieInfo() {
        String imageDirPath = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold" + "/" + "images";
        final String jsonPath = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/gold" + "/" + "data.json";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageDirPath, jsonPath);
        String flyGoldlottieJson = lottieEffectInfo.getJsonStrFromAssets(mContext);
        // The JSON is read from assets each call, and the second argument is the cache key that
        // Lottie stores the parsed composition under.
        flyGoldLottieView.setAnimationFromJson(flyGoldlottieJson, "gold_reward_fly_gold");
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyGoldLottieView,
                        asset.getFileName(),
                        asset.getId(),
                        asset.getWidth(),
                        asset.getHeight(),
                        mContext);
            }
        };
        flyGoldLottieView.setImageAssetDelegate(assetDelegate);
        flyGoldLottieView.playAnimation();
        // When the animation ends, the top-right gold text counts up by goldNum from its displayed
        // value. If that text is empty or not all digits, the count-up is skipped, but the
        // achievement update still fires.
        flyGoldLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                String allGold = tvQuestionAnswerGold.getText().toString();
                if (!TextUtils.isEmpty(allGold) && TextUtils.isDigitsOnly(allGold)) {
                    int tem = Integer.parseInt(allGold);
                    updateNum(tvQuestionAnswerGold, tem, goldNum);
                }
                goldFlyAndUpdate(true);
            }
        });
    }

    protected void goldFlyAndUpdate(boolean isFly) {
        // Any earlier entity is reused, so values already set on it carry over; gold falls back to
        // goldNum only when nothing set it.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        getEntityData();
        if (entity.getGold() == 0) {
            entity.setGold(goldNum);
        }
        if (isFly) {
            // The fly event fires only for a real flight. The update below always fires and reads
            // the plugin id from resultDataNotifyEvent, so the event must be non-null here, as it
            // is on the flyGoldOrEnergy path.
            AchieveEventBridge.achieveGoldFly(getClass(), 219, 0);
        }
        AchieveEventBridge.achieveUpdate(this.getClass(), resultDataNotifyEvent.getPluginId(), entity);
    }

    protected void energyFlyAndUpdate() {
        // This mirrors goldFlyAndUpdate for energy, but the result is sent to PkBridge as
        // energyNum rather than as an achievement update.
        if (entity == null) {
            entity = new AchievementEntity();
        }
        getEntityData();
        if (entity.getEnergy() == 0) {
            entity.setEnergy(energyNum);
        }
        PkBridge.onEnergyAdd(ResultBaseView.class, 59, energyNum);
    }

    protected void flyEnergyLottieInfo() {
        String imageDirPath = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/" + "energy" + "/" + "images";
        final String jsonPath = LOTTIE_RES_ASSETS_FLY_GOLD_DIR + "/" + "energy" + "/" + "data.json";
        final LottieEffectInfo lottieEffectInfo = new LottieEffectInfo(imageDirPath, jsonPath);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                return lottieEffectInfo.fetchBitmapFromAssets(flyEnergyLottieView,
                        asset.getFileName(),
                        asset.getId(),
                        asset.getWidth(),
                        asset.getHeight(),
                        mContext);
            }
        };
        // The composition is set after the image delegate is built, so bitmap requests during
        // playback resolve through lottieEffectInfo.
        flyEnergyLottieView.setAnimationFromJson(lottieEffectInfo.getJsonStrFromAssets(mContext), "gold_reward_fly_energy");
        flyEnergyLottieView.setImageAssetDelegate(assetDelegate);
        flyEnergyLottieView.playAnimation();

        flyEnergyLottieView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After the energy animation, the displayed energy counts up by energyNum under
                // the same digit check, and then energy is reported.
                String allEnergy = tvQuestionAnswerEnergy.getText().toString();
                if (!TextUtils.isEmpty(allEnergy) && TextUtils.isDigitsOnly(allEnergy)) {
                    int tem = Integer.parseInt(allEnergy);
                    updateNum(tvQuestionAnswerEnergy, tem, energyNum);
                }
                energyFlyAndUpdate();
            }
        });
    }


    private void updateNum(final TextView textView, int start, int num) {
        // The animator counts from start to start + num over 500 ms and writes each frame's value.
        // For example, 120 and 30 step the text from 120 to 150.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, start + num);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue().toString());
            }
        });
        valueAnimator.start();
    }

    protected void playFlyGoldVoice() {
        playVoice(R.raw.live_business_fly_gold_bg_audio);
    }

    protected void stopFlyGoldVoice() {
        stopVoice();
    }

    public void playVoice(final int resId) {
        // A resource id of 0 is ignored. Playback errors are logged rather than thrown, so a
        // failed sound does not interrupt the fly flow.
        if (resId == 0) {
            return;
        }
        // This rebuild is what keeps sound working if playVoice is called after onDestroy has
        // nulled the pool.
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        if (soundGoldPlayTask != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
        soundGoldPlayTask = new LiveSoundPool.SoundPlayTask(resId, 1.0f, false);
        try {
            LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundGoldPlayTask);
        } catch (Exception e) {
            Loger.e("播放音频失败：", e.getMessage());
        }
    }

    public void stopVoice() {
        // This only stops the most recent task, and does nothing if the pool was already released.
        if (soundGoldPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundGoldPlayTask);
        }
    }

    protected void removeAllListener() {
        // Detaches every animator listener on the two fly views, so any count-up and report still
        // pending from a running flight will not happen.
        if (flyGoldLottieView != null) {
            flyGoldLottieView.removeAllAnimatorListeners();
        }
        if (flyEnergyLottieView != null) {
            flyEnergyLottieView.removeAllAnimatorListeners();
        }
    }

    protected Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public void onDestroy() {
        // The pool is nulled after release so a later playVoice builds a new one instead of using
        // the released pool.
        if (liveSoundPool != null) {
            liveSoundPool.release();
        }
        liveSoundPool = null;
        // Cancels the queued fly step, so no flight or report starts after destroy; animations
        // already running are not stopped here.
        if (flyGoldOrEnergyRunnable != null) {
            getMainHandler().removeCallbacks(flyGoldOrEnergyRunnable);
        }
    }
}
