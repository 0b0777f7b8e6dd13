/*
 * Shows reward points spaced proportionally along a SeekBar that the user cannot drag. The point
 * at recordRewardBll.getFindIndex() is drawn larger and marked with a selection image. A detail
 * panel shows the icon, title and text of an entity chosen by recordRewardBll. The container's
 * size and margins follow LiveVideoPoint's video geometry: they are set once on inflation and
 * again on each size-change callback. updateReward starts a countdown in whole minutes, and each
 * setProgress call then advances the countdown text, stepping down by minutes and ending in
 * seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.bll.RecordRewardBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RewardPointEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.ArrayList;

public class RecordRewardPager extends LiveBasePager implements IRecordReward {
    private RelativeLayout rlRewardList;
    private SeekBar sbReward;
    private ImageView ivSelectReward;
    private ConstraintLayout clContainer;
    private ImageView ivRewardIcon;
    private TextView tvRewardName;
    private TextView tvRewardDesc;
    private RecordRewardBll recordRewardBll;
    private LogToFile mLogtf;
    private LiveGetInfo mLiveGetInfo;
    private ArrayList<RewardPointEntity> rewardTimeList;
    /**
     * initView must run before the size-change callback is registered, because the callback reads
     * clContainer.
     */
    public RecordRewardPager(Context context, RecordRewardBll recordRewardBll,LogToFile logtf,LiveGetInfo liveGetInfo) {
        super(context, false);
        this.recordRewardBll = recordRewardBll;
        this.mLiveGetInfo = liveGetInfo;
        this.mLogtf = logtf;
        mView = initView();
        initData();
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
    }

    /**
     * Fits the container to the video area. The width is x4 - x3, the height is the video height
     * minus the head height minus 40dp, and the right margin is screenWidth - x4. For example, a
     * screen width of 1920 with x4 = 1800 gives a right margin of 120px.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = liveVideoPoint -> {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clContainer.getLayoutParams();
        int width = liveVideoPoint.x4 - liveVideoPoint.x3;
        int height = liveVideoPoint.videoHeight - liveVideoPoint.headHeight - XesDensityUtils.dp2px(40);
        layoutParams.width = width;
        layoutParams.height = height;
        //liveVideoPoint.y2:底部区域
        layoutParams.bottomMargin = liveVideoPoint.y2;
        /**liveVideoPoint.x4：右边X1 */
        layoutParams.rightMargin = liveVideoPoint.screenWidth - liveVideoPoint.x4;
        LayoutParamsUtil.setViewLayoutParams(clContainer, layoutParams);
    };

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_back_record_reward, null);
        clContainer = view.findViewById(R.id.live_business_record_cl_container);
        rlRewardList = view.findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = view.findViewById(R.id.sb_livebusiness_reward);
        sbReward.setEnabled(false);

        ivRewardIcon = view.findViewById(R.id.iv_live_business_reward_icon);
        tvRewardName = view.findViewById(R.id.tv_live_business_reward_name);
        tvRewardDesc = view.findViewById(R.id.tv_live_business_reward_desc);
        ivSelectReward = view.findViewById(R.id.iv_livebusiness_select_reward);

        // The same geometry as the size-change callback is applied at inflation, so the container
        // has a size before any callback fires.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) clContainer.getLayoutParams();
        LiveVideoPoint instance = LiveVideoPoint.getInstance();
        int width = instance.x4 - instance.x3;
        int height = instance.videoHeight - instance.headHeight - XesDensityUtils.dp2px(40);
        layoutParams.width = width;
        layoutParams.height = height;
        //liveVideoPoint.y2:底部区域
        layoutParams.bottomMargin = instance.y2;
        /**liveVideoPoint.x4：右边X1 */
        layoutParams.rightMargin = instance.screenWidth - instance.x4;
        LayoutParamsUtil.setViewLayoutParams(clContainer, layoutParams);
        return view;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initPointData( ArrayList<RewardPointEntity>  rewardTimeList) {
        mLogtf.d("奖励集合数据=="+rewardTimeList.toString());
        // The work is deferred with post so that it runs after the SeekBar has been measured.
        // Without this, width would be 0 and every point would collapse onto the left offset.
        sbReward.post(new Runnable() {
            @Override
            public void run() {
                int width = sbReward.getMeasuredWidth();
                rlRewardList.removeAllViews();
                if (rewardTimeList == null || rewardTimeList.size() == 0) {
                    return;
                }
                int size = rewardTimeList.size();
                // The point at findIndex is drawn at 26dp instead of 14dp, gets the selection
                // marker, and is passed to getRewardEntity.
                int findIndex = recordRewardBll.getFindIndex();
                rlRewardList.removeAllViews();
                boolean rewardAllReceive = true;
                int leftDistance = XesDensityUtils.dp2px(20);//左边距离
                for (int i = 0; i < size; i++) {
                    RewardPointEntity rewardPointEntity = rewardTimeList.get(i);
                    int viewSize = 14;
                    if (findIndex == i) {
                        viewSize = 26;
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    if (size == 1) {
                        layoutParams.leftMargin = leftDistance - XesDensityUtils.dp2px(viewSize) / 2;
                    } else {
                        // Points are spread evenly over the bar's width and centred on their
                        // position. For example, with width 600px and 4 points the step is 600 / 3
                        // = 200px, so i = 2 sits at 400px + 20dp minus half the icon size. A
                        // single point is placed at the 20dp offset, which also avoids dividing by
                        // zero.
                        layoutParams.leftMargin = width / (size - 1) * i + leftDistance - XesDensityUtils.dp2px(viewSize) / 2;
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    ImageView ivRewardItem = new ImageView(mContext);
                    ivRewardItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Status 1 counts as received. Any other status clears rewardAllReceive, so
                    // the flag stays true only if every point has status 1.
                    if (rewardPointEntity.getPointStatus() == 1) {
                        ivRewardItem.setImageResource(R.drawable.bg_live_business_reward_already_receive);
                    } else {
                        if (findIndex == i) {
                            ivRewardItem.setImageResource(R.drawable.bg_live_business_reward_current);
                        } else {
                            ivRewardItem.setImageResource(R.drawable.bg_live_business_reward_no_receive);
                        }
                        rewardAllReceive = false;
                    }
                    rlRewardList.addView(ivRewardItem, layoutParams);
                }

                ConstraintLayout.LayoutParams layoutParamsReward = (ConstraintLayout.LayoutParams) rlRewardList.getLayoutParams();

                // Reassigning the same params requests a new layout of the list after its children
                // were replaced.
                rlRewardList.setLayoutParams(layoutParamsReward);
                //放置选择框
                ConstraintLayout.LayoutParams layoutParamsSelect = (ConstraintLayout.LayoutParams) ivSelectReward.getLayoutParams();
                int selectSize = XesDensityUtils.dp2px(15);
                if (size == 1) {
                    layoutParamsSelect.leftMargin = leftDistance - selectSize / 2;
                } else {
                    // The 15dp selection marker is centred on the findIndex point using the same
                    // step as the icons.
                    layoutParamsSelect.leftMargin = width / (size - 1) * findIndex + leftDistance - selectSize / 2;
                }
                ivSelectReward.setLayoutParams(layoutParamsSelect);
                // The entity chosen from the all-received flag and the index fills the detail
                // panel and restarts the countdown.
                RewardPointEntity rewardEntity = recordRewardBll.getRewardEntity(rewardAllReceive,findIndex);
                updateReward(rewardEntity);
            }
        });
    }


    @Override
    public int getWidth() {
        return rlRewardList.getMeasuredWidth();
    }

    /**
     * progress is passed on as the current time and count as the target time.
     */
    @Override
    public void setProgress(long progress, int count) {
        updateRewardMessage(progress,count);
    }

    /**
     * Returns the countdown start in whole minutes from the gap in seconds between nextTime and
     * the playback position. If the player reports 0 or less, the position falls back to the
     * stored play progress. A gap of 300 or more gives 5, 240 or more gives 4, and 180 or more
     * gives 3. Anything smaller, including a negative gap, gives 2; for example, a gap of 250
     * gives 4.
     */
    private int getCountTime(int nextTime) {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProvide(mContext, BasePlayerFragment.class);
        long currentTime = basePlayerFragment.getCurrentPosition() / 1000;
        if(currentTime <= 0){
            currentTime = mLiveGetInfo.getPlayProgress();
        }
        long min = nextTime - currentTime;
        Log.d("lsy","currentTime"+currentTime+ "  nextTime===" + nextTime);
        Log.d("lsy","time difference===" + min);
        int minute = 2;
        if (min >= 300) {
            minute = 5;
        } else if (min >= 240) {
            minute = 4;
        } else if (min >= 180) {
            minute = 3;
        } else {
            minute =2;
        }
        Log.d("lsy","getCountTime"+minute);

        return minute;
    }

    /**
     * A value of -1 or less means no countdown is running. updateReward sets it, rewardMessage
     * lowers it by one each time the remaining time crosses a minute boundary, and it returns to
     * -1 when the seconds run out.
     */
    int  countTime = -1;

    /**
     * 奖励业务
     *
     * @param currentTime
     */
    private void updateRewardMessage(long currentTime, int nextTime) {
        // Acts only while a countdown is running. The description is made visible on every such
        // call, but the text changes only once 300 seconds or fewer remain.
        long time = nextTime - currentTime;
        if (countTime > 0) {
            Log.d("lsy", "time=="+time + " countTime===" + countTime);
            tvRewardDesc.setVisibility(View.VISIBLE);
                    if (time <= 300) {
                        rewardMessage(time);
                    }
        }
    }

    /**
     * Shows the minutes value first and then checks whether to decrement, so the label changes on
     * the next call. Starting from 3, for example, the label reads 3 minutes until time ≤ 120,
     * then 2 until time ≤ 60, then switches to seconds. After time reaches 0, the description is
     * hidden and the countdown stops.
     */
    private void rewardMessage(long time) {
        if (countTime == 1) {
            if (time > 0) {
                setRewardMessage("倒计时:" + time + "秒钟");
            } else {
                tvRewardDesc.setVisibility(View.GONE);
                countTime = -1;
            }
        } else {
            setRewardMessage("倒计时:" + countTime + "分钟");
            if (time <= (countTime - 1) * 60) {
                countTime = countTime - 1;
            }
        }
    }

    @Override
    public void setRewardProgress(int progress) {
        sbReward.setProgress(progress);
    }

    @Override
    public View getView() {
        return getRootView();
    }

    @Override
    public void updateReward(RewardPointEntity rewardEntity) {
        // The countdown restarts from the new entity's begin time every time an entity is shown.
        countTime = getCountTime(rewardEntity.getBeginTime());
        int rewardType = rewardEntity.getPointType();
        int icon = 0;
        switch (rewardType) {
            // Type -1 stands for the state where everything is received, so the selection marker
            // is hidden. Types not listed here leave icon at 0.
            case -1:
                icon = R.drawable.bg_live_business_reward_all_receive;
                ivSelectReward.setVisibility(View.INVISIBLE);
                break;
            case 1:
                icon = R.drawable.bg_live_business_reward_card;
                break;
            case 2:
                icon = R.drawable.bg_live_business_reward_redpackage;
                break;
            case 3:
                icon = R.drawable.bg_live_business_reward_card;
                break;
            case 4:
                icon = R.drawable.bg_live_business_reward_more_card;
                break;
            case 5:
                icon = R.drawable.bg_live_business_reward_box;
                break;
            default:
                break;
        }
        ivRewardIcon.setImageResource(icon);
        tvRewardName.setText(rewardEntity.getTitle());
        tvRewardDesc.setText(rewardEntity.getMessage());
        // The entity's message is shown until a later setProgress call replaces it with countdown
        // text.
        tvRewardDesc.setVisibility(View.VISIBLE);
    }

    public void setRewardMessage(String message) {
        tvRewardDesc.setText(message);
    }

    @Override
    public void startPlayVideo() {

    }
}
