/*
 * Abstract plugin view for the reward track. A controller loads reward points with initPointData,
 * then feeds playback through setPlayerProgress and setProgress, and swaps the detail panel with
 * updateReward.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.pager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

public abstract  class IRecordReward extends BaseLivePluginView {
    public IRecordReward(@NonNull Context context) {
        super(context);
    }

    public abstract void initPointData(ArrayList<RewardPointEntity> rewardTimeList);

    public abstract int getViewWidth();

    /**
     * RecordRewardPager treats the second argument as the target time and counts down the gap to
     * it, so both arguments must use the same units.
     */
    public abstract void setProgress(long currentTime, int bufferedPosition);

    public abstract void setRewardProgress(int position);//更新进度条

    public abstract void setPlayerProgress(long position);

    public abstract View getView();

    public abstract void updateReward(RewardPointEntity rewardEntity);//更新礼物信息

    public abstract void startPlayVideo();
}
