/*
 * Contract for a pager that shows reward points for a recorded lesson: it loads the points, moves
 * a progress bar, shows one reward, reports its width and view, and attaches itself when playback
 * starts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.pager;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.business.recordreward.entity.RewardPointEntity;

import java.util.ArrayList;

public interface IRecordReward {

     void initPointData(ArrayList<RewardPointEntity>  rewardTimeList);

    void  setRewardProgress(int progress);

    int getWidth();

    void setProgress(long progress, int count);

    View getView();

    void updateReward(RewardPointEntity rewardPointEntity);

    void startPlayVideo();
}
