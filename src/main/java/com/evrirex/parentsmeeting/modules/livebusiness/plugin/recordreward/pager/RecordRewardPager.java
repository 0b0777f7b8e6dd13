/*
 * Draws the reward track: a disabled seekbar with one marker per reward point, an arrow over the
 * current point, and a panel with the current reward's icon, name and text. initPointData lays out
 * the markers once the seekbar is measured and, unless the list is empty, ends by calling
 * updateReward with the entity RecordRewardBll picks. updateReward restarts the countdown state
 * countTime. Later setProgress calls turn that state into minute texts and then second texts until
 * the gap closes. setPlayerProgress only stores the position that getCountTime reads.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.bll.RecordRewardBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

/**
 * @description：大班直播回放礼物控件
 */
public class RecordRewardPager extends IRecordReward {

    ILiveRoomProvider liveRoomProvider;
    /**
     * 奖励集合
     */
    private ArrayList<RewardPointEntity> rewardTimeList;
    private RelativeLayout rlRewardList;//奖励集合
    private SeekBar sbReward;//seekbar进度条

    private ConstraintLayout clContainer;//外部容器布局
    private TextView tvRewardDesc;//当前奖励进度简要描述
    private TextView tvRewardName;//当前奖励名称
    private ImageView ivSelectReward;//选中的奖励
    private ImageView ivRewardIcon;

    private RecordRewardBll recordRewardBll;
    private DLLoggerToDebug mLogtf;

    /**
     * Countdown state shared by updateReward, updateRewardMessage and rewardMessage. It holds
     * minutes left for the text, becomes 1 in the seconds phase, and is -1 when no countdown runs,
     * which makes setProgress change nothing.
     */
    int countTime = -1;

    public RecordRewardPager(Context context, RecordRewardBll recordRewardBll, ILiveRoomProvider liveRoomProvider, DLLoggerToDebug DLLoggerToDebug) {
        super(context);
        this.liveRoomProvider = liveRoomProvider;
        this.recordRewardBll = recordRewardBll;
        this.mLogtf = DLLoggerToDebug;
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.page_back_record_reward;
    }

    @Override
    public void initViews() {
        clContainer = findViewById(R.id.live_business_record_cl_container);
        rlRewardList = findViewById(R.id.rl_livebusiness_reward_list);
        sbReward = findViewById(R.id.sb_livebusiness_reward);
        // Disabled so the user can't drag it; the position only moves through setRewardProgress.
        sbReward.setEnabled(false);

        //详情控件
        ivRewardIcon = findViewById(R.id.iv_live_business_reward_icon);
        tvRewardName = findViewById(R.id.tv_live_business_reward_name);
        tvRewardDesc = findViewById(R.id.tv_live_business_reward_desc);
        ivSelectReward = findViewById(R.id.iv_livebusiness_select_reward);
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * 设置初始奖励信息
     *
     * @param rewardTimeList
     */
    @Override
    public void initPointData(final ArrayList<RewardPointEntity> rewardTimeList) {

        mLogtf.d("奖励集合数据==" + rewardTimeList.toString());


        // Deferred with post because getMeasuredWidth returns 0 before layout, and every marker
        // would then collapse onto the left edge.
        sbReward.post(new Runnable() {
            @Override
            public void run() {
                //进度条seekbar
                int widthSeekbar = sbReward.getMeasuredWidth();

                // 移除所有点
                rlRewardList.removeAllViews();
                // Old markers are cleared first, so a null or empty list leaves an empty track and
                // no detail update.
                if (rewardTimeList == null || rewardTimeList.size() == 0) {
                    return;
                }
                int sizeReward = rewardTimeList.size();
                int rewardIndex = recordRewardBll.getFindIndex();
                rlRewardList.removeAllViews();
                // Every x position below is measured from this 20dp offset.
                int leftMargin = XesDensityUtils.dp2px(20);
                //所有获得奖励
                boolean allReceive = true;
                //设置奖励
                for (int posi = 0; posi < rewardTimeList.size(); posi++) {
                    RewardPointEntity rewardPoint = rewardTimeList.get(posi);
                    // Marker width in dp is 26 for the current point and 14 for the others; half
                    // of it is subtracted below so the marker is centred on its slot.
                    int redWidth = 14;
                    if (rewardIndex == posi) {
                        redWidth = 26;
                    }
                    // 添加奖励节点
                    RelativeLayout.LayoutParams redPointParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // A single point sits at the track start, which also keeps sizeReward - 1 from
                    // being zero. Example with 2 px per dp, a 600px seekbar and four points: point
                    // 2 gets 600/3*2 + 40 - 14 = 426px. The integer division drops remainders, so
                    // a 601px seekbar is spaced like 600px.
                    if (sizeReward == 1) {
                        redPointParams.leftMargin = leftMargin - XesDensityUtils.dp2px(redWidth) / 2;
                    } else {
                        redPointParams.leftMargin = (widthSeekbar / (sizeReward - 1)) * posi
                                + leftMargin - XesDensityUtils.dp2px(redWidth) / 2;
                    }
                    redPointParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    ImageView redMsgCount = new ImageView(mContext);
                    redMsgCount.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Status 1 draws the received marker; any other status clears allReceive, so
                    // it stays true only if every point was received.
                    if (rewardPoint.getPointStatus() == 1) {
                        redMsgCount.setImageResource(R.drawable.bg_live_business_reward_already_receive);
                    } else {
                        if (rewardIndex == posi) {
                            redMsgCount.setImageResource(R.drawable.bg_live_business_reward_current);
                        } else {
                            redMsgCount.setImageResource(R.drawable.bg_live_business_reward_no_receive);
                        }
                        allReceive = false;
                    }
                    rlRewardList.addView(redMsgCount, redPointParams);

                }
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rlRewardList.getLayoutParams();
                rlRewardList.setLayoutParams(params);

                //选中当前奖励
                ConstraintLayout.LayoutParams selectParams = (ConstraintLayout.LayoutParams) ivSelectReward.getLayoutParams();
                int selectWidth = XesDensityUtils.dp2px(15);
                if (sizeReward == 1) {
                    selectParams.leftMargin = leftMargin - selectWidth / 2;
                } else {
                    selectParams.leftMargin = (widthSeekbar / (sizeReward - 1)) * rewardIndex
                            + leftMargin - selectWidth / 2;
                }
                ivSelectReward.setLayoutParams(selectParams);

                //奖励详情
                RewardPointEntity rewardEntity = recordRewardBll.getRewardEntity(allReceive, rewardIndex);
                updateReward(rewardEntity);

            }
        });

    }


    @Override
    public int getViewWidth() {
        return rlRewardList.getMeasuredWidth();
    }

    public void setRewardMessage(String content) {
        tvRewardDesc.setText(content);
    }


    @Override
    public void setProgress(long currentPosition, int bufferedPosition) {
        updateRewardMessage(currentPosition, bufferedPosition);
    }

    @Override
    public void startPlayVideo() {

    }


    /**
     * Last position passed to setPlayerProgress. getCountTime divides it by 1000 and uses the
     * entry config's play progress instead while the result is 0 or less.
     */
    private long currentPosition;

    @Override
    public void setPlayerProgress(long position) {
        this.currentPosition = position;
    }

    /**
     * Picks the starting minute count from the gap between the target and the current second: a
     * gap of 300 or more gives 5, 240 or more gives 4, 180 or more gives 3, and anything smaller
     * gives 2, including a target already passed. Example: target 1000 at position 780000 gives a
     * gap of 220, so 3.
     */
    private int getCountTime(int bufferedPosition) {
        long currentTime = currentPosition / 1000;
        if (currentTime <= 0) {
            currentTime = liveRoomProvider.getDataStorage().getEnterConfig().getPlayProgress();
        }
        long reTime = bufferedPosition - currentTime;
        Log.d("RecordReward", "currentTime" + currentTime + "  nextTime===" + bufferedPosition);
        Log.d("RecordReward", "time difference===" + reTime);
        int countTime = 5;

        if (reTime >= 300) {
            countTime = 5;
        } else if (reTime >= 240) {
            countTime = 4;
        } else if (reTime >= 180) {
            countTime = 3;
        } else {
            countTime = 2;
        }
        Log.d("RecordReward", "getCountTime" + countTime);
        return countTime;

    }


    /**
     * The currentPosition parameter shadows the field and comes from the caller of setProgress.
     * The text is made visible on every call while a countdown runs, but it only changes once the
     * gap is 300 or less.
     */
    private void updateRewardMessage(long currentPosition, int bufferedPosition) {
        long time = bufferedPosition - currentPosition;
        if (countTime > 0) {
            Log.d("RecordReward", "time==" + time + " countTime===" + countTime);
            tvRewardDesc.setVisibility(VISIBLE);
            if (time <= 300) {
                rewardMessage(time);
            }
        }
    }

    private void rewardMessage(long time) {
        // countTime reaches 1 only by stepping down in the branch below, since getCountTime never
        // returns 1. The gap is then shown in seconds; once it reaches 0 the text hides and -1
        // stops further updates.
        if (countTime == 1) {
            if (time > 0) {
                setRewardMessage("还有" + time + "秒后可以领取哦");
            } else {
                tvRewardDesc.setVisibility(GONE);
                countTime = -1;
            }
        } else {
            setRewardMessage("还有" + countTime + "分钟后可以领取哦");
            // Steps down one minute when the gap falls to (countTime - 1) * 60, at most one step
            // per call. For example, countTime 3 becomes 2 at a gap of 120.
            if (time <= (countTime - 1) * 60) {
                countTime = countTime - 1;
            }
        }
    }

    @Override
    public void setRewardProgress(int position) {
        sbReward.setProgress(position);
    }

    @Override
    public View getView() {
        return getRootView();
    }

    @Override
    public void updateReward(RewardPointEntity rewardEntity) {
        // Each new reward restarts the countdown, using its begin time as the target.
        countTime = getCountTime(rewardEntity.getBeginTime());
        int pointType = rewardEntity.getPointType();
        int drawableId = 0;
        // Type -1 also hides the selection arrow. Types 1 and 3 share the card icon, and any
        // unlisted type leaves drawableId at 0.
        switch (pointType) {
            case -1:
                drawableId = R.drawable.bg_live_business_reward_all_receive;
                ivSelectReward.setVisibility(INVISIBLE);
                break;
            case 1:
                drawableId = R.drawable.bg_live_business_reward_card;
                break;
            case 2:
                drawableId = R.drawable.bg_live_business_reward_redpackage;
                break;
            case 3:
                drawableId = R.drawable.bg_live_business_reward_card;
                break;
            case 4:
                drawableId = R.drawable.bg_live_business_reward_more_card;
                break;
            case 5:
                drawableId = R.drawable.bg_live_business_reward_box;
                break;
        }
        ivRewardIcon.setImageResource(drawableId);
        tvRewardName.setText(rewardEntity.getTitle());
        // The reward's own message shows first; once setProgress sees a gap of 300 or less, the
        // countdown text replaces it.
        tvRewardDesc.setText(rewardEntity.getMessage());
        tvRewardDesc.setVisibility(VISIBLE);
    }


}
