/*
 * Builds a horizontal strip of reward points in two layers: a LinearLayout with one background
 * segment per point, and a RelativeLayout with an icon and a status flag per point at fixed 52dp
 * steps. initPointData rebuilds both layers from the list. setRewardProgress moves a SeekBar that
 * the user cannot drag. startPlayVideo moves the root view into the reward slot of the bottom
 * media controller, which it looks up through ProxUtil. setProgress and updateReward do nothing in
 * this pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveBackNewRecordNoFinishMediaCtrBottom;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;

public class RecordRewardHalfPager extends LiveBasePager implements IRecordReward {
    private LiveViewAction mViewManager;
    private LinearLayout llRewardList;
    private RelativeLayout rlReward;
    private SeekBar sbReward;
    private LiveGetInfo liveGetInfo;

    public RecordRewardHalfPager(Context context,  LiveViewAction mViewManager,LiveGetInfo liveGetInfo) {
        super(context,false);
        this.mViewManager = mViewManager;
        this.liveGetInfo = liveGetInfo;
        // startPlayVideo detaches and re-adds mView, so mView must be assigned here before that
        // method runs.
        mView = initView();
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_back_half_record_reward, null);
        llRewardList = view.findViewById(R.id.ll_livebusiness_reward_list);
        rlReward = view.findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = view.findViewById(R.id.sb_livebusiness_reward);
        // Disabled so touch input cannot move the bar; its position changes only through
        // setRewardProgress.
        sbReward.setEnabled(false);
        return view;
    }

    @Override
    public void setRewardProgress(int progress) {
        sbReward.setProgress(progress);
    }

    @Override
    public void setProgress(long progress, int count) {

    }

    public void updateReward(RewardPointEntity rewardEntity){
    }

    @Override
    public void initPointData(ArrayList<RewardPointEntity> rewardTimeList) {
        // Background segments and the icon layer are cleared even for a null or empty list.
        llRewardList.removeAllViews();
        rlReward.removeAllViews();
        if(rewardTimeList == null || rewardTimeList.size() == 0) {
            return;
        }
        // Segments are added first, one per point, and the icon layer follows with the same count,
        // so index i in both layers refers to the same point.
        int rewardSize = rewardTimeList.size();
        for (int i = 0; i < rewardSize; i++) {
            createRewardBg(rewardSize,i);
        }
        createReward(rewardSize,rewardTimeList);
    }

    /**
     * Places point i at a left margin of i * 52dp, so the third point (i = 2) starts at 104dp.
     * Types 1 and 3 share the card drawable. Any other type outside 1–5 still adds an ImageView
     * with no image, so later points keep their slots.
     */
    private void createReward(int rewardSize, ArrayList<RewardPointEntity> rewardTimeList) {
        for (int i = 0; i < rewardSize; i++) {
            RewardPointEntity rewardPointEntity = rewardTimeList.get(i);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = i * XesDensityUtils.dp2px(52);
            ImageView ivRewardIcon = new ImageView(mContext);
            int rewardType = rewardPointEntity.getPointType();
            switch (rewardType){
                case 1:
                    ivRewardIcon.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 2:
                    ivRewardIcon.setImageResource(R.drawable.bg_live_business_reward_half_redpackage);
                    break;
                case 3:
                    ivRewardIcon.setImageResource(R.drawable.bg_live_business_reward_half_card);
                    break;
                case 4:
                    ivRewardIcon.setImageResource(R.drawable.bg_live_business_reward_half_more_card);
                    break;
                case 5:
                    ivRewardIcon.setImageResource(R.drawable.bg_live_business_reward_half_box);
                    break;
                default:
                    break;
            }

            rlReward.addView(ivRewardIcon, layoutParams);
            ImageView ivRewardFlag = new ImageView(mContext);
            RelativeLayout.LayoutParams flagLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The flag sits 32dp - 16dp = 16dp to the right of its icon's start and 18dp down; for
            // i = 1 that is 52dp + 16dp = 68dp, with each term converted to pixels separately.
            flagLayoutParams.leftMargin =  i * XesDensityUtils.dp2px(52) +  (XesDensityUtils.dp2px(32)-  XesDensityUtils.dp2px(16));
            flagLayoutParams.topMargin =  XesDensityUtils.dp2px(18);
            rlReward.addView(ivRewardFlag, flagLayoutParams);
            // Status 1 gets a highlighted oval behind the icon and the "right" flag; every other
            // status gets the lock flag.
            if (rewardPointEntity.getPointStatus() == 1){
                ivRewardIcon.setBackgroundResource(R.drawable.bg_live_business_oval_ffa61c_32);
                ivRewardFlag.setImageResource(R.drawable.bg_live_business_reward_right);
            }else {
                ivRewardFlag.setImageResource(R.drawable.bg_live_business_reward_lock);
            }
        }
    }

    /**
     * The first segment uses the left end piece, the last uses the right end piece, and all others
     * use the middle piece. With a single point, index 0 is also the last, but the first check
     * wins, so it gets the left piece only.
     */
    private void createRewardBg(int rewardSize,int index) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView bgRewardList = new ImageView(mContext);
        if(index == 0) {
            bgRewardList.setBackgroundResource(R.drawable.bg_live_business_half_reward_left_bg);
        } else if(index == rewardSize - 1) {
            bgRewardList.setBackgroundResource(R.drawable.bg_live_business_half_reward_right_bg);
        } else {
            bgRewardList.setBackgroundResource(R.drawable.bg_live_business_half_reward_middle_bg);
        }
        llRewardList.addView(bgRewardList, layoutParams);
    }

    @Override
    public View getView() {
        return getRootView();
    }

    /**
     * This is the measured width, which stays 0 until the list has gone through a layout pass.
     */
    @Override
    public int getWidth() {
        return llRewardList.getMeasuredWidth();
    }

    /**
     * The view is placed 20dp from the right and 10dp from the bottom of the controller's reward
     * FrameLayout. If no controller is registered for this context, nothing happens.
     */
    @Override
    public void startPlayVideo() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = XesDensityUtils.dp2px(20);
        layoutParams.bottomMargin = XesDensityUtils.dp2px(10);
        LiveBackNewRecordNoFinishMediaCtrBottom liveBackNewRecordNoFinishMediaCtrBottom = ProxUtil.getProxUtil().get(mContext,LiveBackNewRecordNoFinishMediaCtrBottom.class);
        if (liveBackNewRecordNoFinishMediaCtrBottom != null) {
            // The view is removed from any current parent first, because ViewGroup.addView throws
            // IllegalStateException for a view that already has a parent.
            if (mView.getParent() != null) {
                ((ViewGroup)mView.getParent()).removeView(mView);
            }
            liveBackNewRecordNoFinishMediaCtrBottom.getFlLiveBusinessReward().addView(mView,layoutParams);
        }
    }
}
