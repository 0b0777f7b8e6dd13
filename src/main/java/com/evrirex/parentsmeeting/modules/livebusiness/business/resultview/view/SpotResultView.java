/*
 * Builds and plays the result popup shown after a spot interaction, with a title image, a reward
 * list, gold and energy effects and a sound. `getView`/`initView` inflate the layout once and
 * cache its child views. `startAnimation` then runs `initData`, which picks the title, the sound
 * and the merged reward items, before fetching, playing and flying the rewards. It ends with a
 * pop-in scale that calls the caller's listener. Gold and energy totals and flags live in the
 * `ResultBaseView` base and are filled by `initData`.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.GoldEnergyView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class SpotResultView extends ResultBaseView implements GoldEnergyView {
    private static final String TAG = "ResultView";
    private AnimationBusiness animationBusiness;
    /**
     * Indexed by the `getTitleResId` type: 0 success, 1 failure, 2 video; the video entry is the
     * same drawable in both language arrays.
     */
    private int[] titleResId = {R.drawable.live_business_result_view_spot_great_job,
            R.drawable.live_business_result_view_spot_just_try,
            R.drawable.live_business_result_view_spot_vedio};// 标题
    private int[] titleResIdEn = {R.drawable.live_business_result_view_spot_great_job_en,//英语标题
            R.drawable.live_business_result_view_spot_just_try_en,
            R.drawable.live_business_result_view_spot_vedio};

    private ImageView ivtitle;// 成功，失败的标题
    private RelativeLayout rlItems;// 成功的科目的列表

    private int resourceRawId;// 语音id
    private RelativeLayout rlResultView;// 结果弹框容器 用于缩放动画

    /**
     * @param mGetInfo 直播基本信息
     * @param needGold 是否需要展示金币
     */
    public SpotResultView(Context context, LiveGetInfo mGetInfo, boolean needGold,
                          ResultDataNotifyEvent resultDataNotifyEvent, ResultDataEntity resultDataEntity) {
        super(context, needGold, resultDataNotifyEvent, resultDataEntity);
        this.mGetInfo = mGetInfo;

    }

    public int mH5type;

    /**
     * The order matters: `initData` must run first because it sets `resourceRawId`, the gold and
     * energy totals and the merged item list that the later steps read.
     */
    @Override
    public void startAnimation(ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        // 1.初始化布局
        initData();

        // 2.获取金币和能量
        getGoldAndEnergy();

        // 3.播放音频
        playVoice(resourceRawId);

        // 4.更新列表内容
        if (resultDataEntity != null && resultDataEntity.getResultItems() != null
                && resultDataEntity.getResultItems().size() > 0) {
            // Runs after `initData` so the list shows the merged energy entry rather than one row
            // per energy item.
            updateItemView(rlItems);
        }

        // 5.播放金币飞动画
        flyGoldOrEnergy();

        // 6.播放容器的缩放动画
        scaleAnimationView(onAnimationEndListener);
    }

    /**
     * 整体金币能量动画
     *
     * @param onAnimationEndListener 动画结束的监听
     */
    private void scaleAnimationView(final ResultViewBll.onAnimationEndListener onAnimationEndListener) {
        Log.d(TAG, "startShowResultView   addView  scaleAnimationView      rlResultView=" + rlResultView);
        // `rlResultView` is only set by `initView`; without it no animation runs and the end
        // listener is never called.
        if (null != rlResultView) {
            // Starting from zero scale lets the `OvershootInterpolator` grow past full size and
            // settle back over 350 ms.
            rlResultView.setScaleX(0);
            rlResultView.setScaleY(0);
            rlResultView.animate().scaleY(1.0f).scaleX(1.0f).setDuration(350).setInterpolator(new OvershootInterpolator())
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            onAnimationEndListener.onAnimationEndListener();
                        }
                    }).start();
        }
    }

    /**
     * Only the sound is stopped; a running scale animation still finishes and still calls its end
     * listener.
     */
    @Override
    public void stopAnimation() {
        //1.停止音频
        stopVoice();
    }

    @Override
    public View getResultView() {
        return rlResultView;
    }

    @Override
    public View getView() {
        return initView();
    }

    @Override
    public View initView() {
        // Inflates only on the first call, so repeated `getView` calls return the same view with
        // its cached children.
        if (goldEnergyToastView == null) {
            goldEnergyToastView = View
                    .inflate(mContext, R.layout.live_business_result_view_spot, null);
            toastRewardLottieView = (LottieAnimationView) goldEnergyToastView
                    .findViewById(R.id.lav_live_business_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = (TextView) goldEnergyToastView
                    .findViewById(R.id.tv_live_business_toast_goldctrl);
            tvLiveBusinessToastGoldctrlup=(TextView)  goldEnergyToastView.findViewById(R.id.tv_live_business_toast_goldctrl_up);
            ivtitle = (ImageView) goldEnergyToastView.findViewById(R.id.iv_title);
            rlItems = (RelativeLayout) goldEnergyToastView.findViewById(R.id.rv_items);
            rlResultView = (RelativeLayout) goldEnergyToastView.findViewById(R.id.rl_result_view);
            initGoldAndEnergy();
        }
        return goldEnergyToastView;
    }

    /**
     * 1.初始化title 是否显示列表 音频文件id
     */

    @Override
    public void initData() {
        // Without `initView` the child views are null, so nothing is set and `resourceRawId` keeps
        // its previous value.
        if (goldEnergyToastView == null) {
            return;
        }
        // 失败标题
        if (resultDataEntity == null) {
            ivtitle.setImageResource(getTitleResId(1));
            resourceRawId = R.raw.livebusiness_light_interact_result_wrong;
            rlItems.setVisibility(View.GONE);
        } else {
            // The right sound is the default; only `isComplete == 0` switches it to wrong, and
            // other style/complete combinations leave the title image unchanged.
            resourceRawId = R.raw.livebusiness_light_interact_result_right;
            // 1.成功的页面标题  3 做手势 1 成功 0失败
            if (resultDataEntity.getPageStyle() == 3
                    && resultDataEntity.getIsComplete() == 1) {// 做手势
                ivtitle.setImageResource(getTitleResId(0));
            } else if (resultDataEntity.getPageStyle() == 4
                    && resultDataEntity.getIsComplete() == 1) {// 做视频
                ivtitle.setImageResource(getTitleResId(2));
            } else if (resultDataEntity.getIsComplete() == 0) {// 失败
                ivtitle.setImageResource(getTitleResId(1));
                resourceRawId = R.raw.livebusiness_light_interact_result_wrong;
            }

            ResultDataEntity.ResultItem goldItem = null;
            // Counts the items with ids 2 to 5, so several energy kinds can be merged below.
            int energyCount = 0;
            // 2.成功得到的能量
            if (resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
                for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                    if (resultDataEntity.getResultItems().get(i).getId() == 1) {// 金币
                        hasGold = true;
                        goldNum += resultDataEntity.getResultItems().get(i).getNum();
                        // `goldNum` sums every gold item, but only the last gold item is kept for
                        // the rebuilt list.
                        goldItem = resultDataEntity.getResultItems().get(i);
                    } else if (resultDataEntity.getResultItems().get(i).getId() == 2
                            || resultDataEntity.getResultItems().get(i).getId() == 3
                            || resultDataEntity.getResultItems().get(i).getId() == 4
                            || resultDataEntity.getResultItems().get(i).getId() == 5) {// 能量球
                        energyCount ++;
                        hasEnergy = true;
                        energyNum += resultDataEntity.getResultItems().get(i).getNum();
                    }
                }
            } else {
                rlItems.setVisibility(View.GONE);
            }
            // With two or more energy items the list is rebuilt: e.g. gold 10, id 2 num 3, id 3
            // num 5 becomes the gold item plus one id-2 item with num 8; a single energy item
            // leaves the list as is.
            if(hasEnergy && energyCount>1){
                resultDataEntity.getResultItems().clear();
                if(hasGold){
                    resultDataEntity.getResultItems().add(goldItem);
                }
                ResultDataEntity.ResultItem itemEnergy = new ResultDataEntity.ResultItem();
                itemEnergy.setId(2);
                itemEnergy.setName("能量");
                itemEnergy.setNum(energyNum);
                resultDataEntity.getResultItems().add(itemEnergy);
            }
            showGoldControl();
        }
    }

    /**
     * 获取标题对应的子源
     *
     * @param type 0 成功标题 1 失败标题 2 视频标题
     */
    private int getTitleResId(int type) {
        // Types above 2 fall back to the success title.
        if (type > 2) {
            type = 0;
        }

        // A `skinType` of 1 in the plugin for module id 145 selects the English titles; any other
        // value uses the default set.
        int peiYouTitle = mGetInfo.getLivePluginByModuleId(145).optInit("skinType");
        if (peiYouTitle == 1) {//英语标题
            return titleResIdEn[type];
        } else {
            return titleResId[type];
        }
    }

    @Override
    public void showGoldControl() {
        // The hint shows only for a completed result with gold control on and a gold item whose
        // total is 0.
        if (resultDataEntity != null && resultDataEntity.getIsComplete() > 0 && hasGoldCtrl()&&hasGold&&goldNum == 0) {
            // Items present uses the main hint text view; an empty list uses the alternate "up"
            // text view.
            if(resultDataEntity.getResultItems().size() > 0) {
                tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
            }else {
                tvLiveBusinessToastGoldctrlup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requires `initView` to have run, since it writes to the inflated root view.
     */
    public void setBackgroundColor(int color) {
        goldEnergyToastView.setBackgroundColor(color);
    }


    public CloseViewPagerListener mOnCloseListener;

    public void setOnCloseListener(CloseViewPagerListener closeListener) {
        this.mOnCloseListener = closeListener;
    }

    /**
     * Created on first request and reused after that.
     */
    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    @Override
    public void destroy() {
        // The fly-gold sound is stopped and the listeners are removed before the base class's
        // `onDestroy` cleanup.
        stopFlyGoldVoice();
        removeAllListener();
        onDestroy();
    }
}
