/*
 * Pairs the view and presenter for the reward rule page. The multidimen flag passed to
 * getRewardRule goes with two success callbacks: one for a rule list and one for a single content
 * string.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.contract;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardRuleEntity;

import java.util.List;

/**
 * 奖励规则页
 */
public interface RewardRuleFragmentContract {

    interface View {
        void getRewardRuleSuccess(List<RewardRuleEntity> rewardRuleEntities);

        void getRewardRuleFailure(String msg);

        void getRewardRuleVariantSuccess(String content);
    }

    interface Presenter {
        void getRewardRule(Context context, String gradeId, boolean multidimen);
    }
}
