/*
 * Builds and animates a result popup for a spot interaction. initViews inflates the layout once
 * and caches its views; startAnimation then fills the title, sound and reward items from the
 * ResultDataEntity, calls the inherited reward steps (getGoldAndEnergy, flyGoldOrEnergy) and
 * scales the panel in from zero. Reward totals and flags (goldNum, energyNum, hasGold, hasEnergy)
 * are inherited fields that initResultData adds to and showGoldControl reads. initViews must run
 * before startAnimation, because initResultData does nothing while the inflated view is null.
 * stopAnimation only calls stopVoice, while destroy also stops the flying-gold sound and removes
 * listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.goldctrl.GoldCtrl;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.ResultViewBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newresultview.entity.ResultDataNotifyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;

public class SpotResultView extends ResultBaseView
{
    private final static String TAG = "ResultView";
    private ImageView ivtitle;
    private RelativeLayout rlResultView;
    private RelativeLayout rlItems;
    public CloseViewPagerListener mOnCloseListener;

    /**
     * getTitleResId indexes this array: 0 is the success title, 1 the try-again title and 2 the
     * pageStyle 4 title. The English array below uses the same indexes and the same index-2
     * drawable.
     */
    private int[] titleResId = {
            R.drawable.live_business_result_view_spot_great_job, R.drawable.live_business_result_view_spot_just_try, R.drawable.live_business_result_view_spot_vedio};
    private int[] titleResIdEn = {
            R.drawable.live_business_result_view_spot_great_job_en, R.drawable.live_business_result_view_spot_just_try_en, R.drawable.live_business_result_view_spot_vedio};
    public int mH5type;

    /**
     * initResultData chooses this raw sound and playVoice receives it. If initResultData returns
     * early, the field keeps its previous value, which is 0 on first use.
     */
    private int resourceRawId;

    public SpotResultView(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider provider,
                          boolean isPlayback,
                          ResultDataNotifyEvent eventData, ResultDataEntity resultDataEntity)
    {
        super(context, isPlayback, eventData,resultDataEntity);
        this.iLiveRoomProvider = provider;
        this.baseLivePluginDriver = baseLivePluginDriver;
    }

    @Override
    public void startAnimation(ResultViewBll.onAnimationEndListener onAnimationEndListener)
    {
        // initResultData runs first because it sets resourceRawId for playVoice and may merge
        // energy items before updateItemView draws them.
        initResultData();
        getGoldAndEnergy();
        playVoice(resourceRawId);
        // Item rows are drawn only for a non-empty list; a null or empty list leaves rlItems as
        // initResultData set it.
        if(resultDataEntity != null && resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0){
            updateItemView(rlItems);
        }
        flyGoldOrEnergy();
        scaleAnimationView(onAnimationEndListener);
    }

    /**
     * 结果页缩放动画
     */
    private void scaleAnimationView(ResultViewBll.onAnimationEndListener onAnimationEndListener)
    {
        Log.d(TAG, "startShowResultView   addView  scaleAnimationView      rlResultView=" + rlResultView);
        // When rlResultView is null the scale animation is skipped and the end listener is never
        // called.
        if (rlResultView != null)
        {
            // Starting at scale 0 lets the overshoot interpolator grow the panel past full size
            // and then settle at 1 over 350 ms.
            rlResultView.setScaleX(0f);
            rlResultView.setScaleY(0f);
            rlResultView.animate().scaleY(1f).scaleX(1f).setDuration(350).setInterpolator(new
                    OvershootInterpolator()).withEndAction(new Runnable()
            {

                @Override
                public void run()
                {
                    onAnimationEndListener.onAnimationEndListener();
                }
            }).start();
        }
    }

    @Override
    public void stopAnimation()
    {
        stopVoice();
    }

    @Override
    public View getResultView()
    {
        return rlResultView;
    }

    @Override
    public void initViews()
    {
        // The null check makes inflation happen once, so repeated calls keep the same cached
        // views.
        if (goldEnergyToastView == null)
        {
            goldEnergyToastView = View.inflate(mContext, R.layout.live_business_result_view_spot, null);
            toastRewardLottieView = (LottieAnimationView) findViewById(R.id.lav_live_business_toast_reward_primary);
            tvLiveBusinessToastGoldctrl = (TextView) findViewById(R.id.tv_live_business_toast_goldctrl);
            tvLiveBusinessToastGoldctrlup = (TextView) findViewById(R.id.tv_live_business_toast_goldctrl_up);
            ivtitle = (ImageView) findViewById(R.id.iv_title);
            rlItems = (RelativeLayout) findViewById(R.id.rv_items);
            rlResultView = (RelativeLayout) findViewById(R.id.rl_result_view);
            initGoldAndEnergy();
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.live_business_result_view_spot;
    }

    @Override
    public void initResultData()
    {
        // Returns early when initViews has not yet inflated the layout, leaving the title, sound
        // and items unchanged.
        if (goldEnergyToastView == null)
        {
            return;
        }
        if(resultDataEntity == null){ //未做答当做做错了
            ivtitle.setImageResource(getTitleResId(1));
            resourceRawId = R.raw.livebusiness_light_interact_result_wrong;
            rlItems.setVisibility(View.GONE);
        }else {
            resourceRawId = R.raw.livebusiness_light_interact_result_right;
            // pageStyle 3 or 4 with isComplete 1 sets the success title, and isComplete 0 the
            // try-again title with the wrong-answer sound; any other combination keeps the image
            // set in the layout.
            if (resultDataEntity.getPageStyle() == 3 && resultDataEntity.getIsComplete() == 1) {
                ivtitle.setImageResource(getTitleResId(0));
            } else if (resultDataEntity.getPageStyle() == 4 && resultDataEntity.getIsComplete() == 1) {
                ivtitle.setImageResource(getTitleResId(2));
            } else if (resultDataEntity.getIsComplete() == 0) {
                ivtitle.setImageResource(getTitleResId(1));
                resourceRawId = R.raw.livebusiness_light_interact_result_wrong;
            }
            ResultDataEntity.ResultItem resultItem1 = null;
            int energyNum1 = 0;
            // An item with id 1 adds to the gold total, and the last such item is remembered.
            // Items with ids 2 to 5 each add to the energy total and count toward energyNum1.
            // Other ids are ignored.
            if (resultDataEntity.getResultItems() != null && resultDataEntity.getResultItems().size() > 0) {
                for (int i = 0; i < resultDataEntity.getResultItems().size(); i++) {
                    int id = resultDataEntity.getResultItems().get(i).getId();
                    if(id == 1){
                        hasGold = true;
                        goldNum = goldNum + resultDataEntity.getResultItems().get(i).getNum();
                        resultItem1 = resultDataEntity.getResultItems().get(i);
                    }else if(id == 2 || id == 3 || id == 4 || id == 5){
                        energyNum1++;
                        hasEnergy = true;
                        energyNum = energyNum + resultDataEntity.getResultItems().get(i).getNum();
                    }
                }
            } else {
                rlItems.setVisibility(View.GONE);
            }
            // With more than one energy item, the list is rebuilt as the gold item (if any)
            // followed by one id-2 item holding the energy sum. For example, gold 5, id-2 energy 3
            // and id-3 energy 4 become gold 5 plus id-2 energy 7, when energyNum starts at 0. A
            // single energy item leaves the list as sent.
            if (hasEnergy && energyNum1 > 1) {
                resultDataEntity.getResultItems().clear();
                if(hasGold){
                    resultDataEntity.getResultItems().add(resultItem1);
                };
                ResultDataEntity.ResultItem resultItem = new ResultDataEntity.ResultItem();
                resultItem.setId(2);
                resultItem.setName("能量");
                resultItem.setNum(energyNum);
                resultDataEntity.getResultItems().add(resultItem);
            }

            showGoldControl();
        }
    }

    /**
     * Positions above 2 fall back to 0, and the language check picks the English or the default
     * array.
     */
    private int getTitleResId(int position){
        if(position > 2){
            position = 0;
        }
        if(BusinessDataUtil.isEnglish(iLiveRoomProvider.getDataStorage())){
            return titleResIdEn[position];
        }
        return titleResId[position];
    }

    @Override
    public void showGoldControl()
    {

        // The gold-control notice appears only for a completed result that has a gold item with
        // zero gold while gold control is on for the room. The first text view is used when reward
        // items remain, and the "up" text view otherwise.
        if (resultDataEntity != null  && resultDataEntity.getIsComplete() > 0 &&
                GoldCtrl.hasGoldCtrl(iLiveRoomProvider) && hasGold && goldNum == 0 )
        {
            if(resultDataEntity.getResultItems().size() > 0){
                tvLiveBusinessToastGoldctrl.setVisibility(View.VISIBLE);
            }else{
                tvLiveBusinessToastGoldctrlup.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Needs initViews to have run, since the inflated view is null before that.
        goldEnergyToastView.setBackgroundColor(color);
    }

    public void setOnCloseListener(CloseViewPagerListener onCloseListener)
    {
        mOnCloseListener = onCloseListener;
    }

    @Override
    public void destroy() {
        stopFlyGoldVoice();
        removeAllListener();
        onDestroy();
    }
}
