/*
 * Pairs the view and presenter for the reward history page. One request answers with either an
 * entity or a failure message.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardHistoryEntity;

import java.util.Map;

/**
 * 奖励记录页
 */
public interface RewardHistoryFragmentContract {

    interface View {
        void getRewardHistorySuccess(RewardHistoryEntity rewardHistoryEntity);

        void getRewardHistoryFailure(String msg);
    }

    interface Presenter {
        /**
         * Unlike other contracts here, the params map is typed String to String.
         */
        void getRewardHistory(Context context, Map<String, String> params);
    }
}
