/*
 * Loads the reward rules for a grade and delivers them in one of two shapes, chosen by the
 * multidimen flag given to getRewardRule. The same flag is sent with the request and decides how
 * the response is read, so the view gets either a description string or a list of
 * RewardRuleEntity. Both failure kinds reach one failure callback with a message.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.RewardRuleFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardRuleEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;

import org.json.JSONObject;

/**
 * 奖励规则：普通规则为规则列表（list），多维规则为一段说明（content）
 */
public class RewardRuleFragmentPresenter implements RewardRuleFragmentContract.Presenter {

    private final RewardRuleFragmentContract.View mView;

    public RewardRuleFragmentPresenter(RewardRuleFragmentContract.View view) {
        mView = view;
    }

    @Override
    public void getRewardRule(Context context, String gradeId, final boolean multidimen) {
        HomeWorkApis.getInstance(context).getRewardRule(gradeId, multidimen, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                if (multidimen) {
                    // optString returns an empty string when content is missing, so the view gets
                    // "" rather than null.
                    mView.getRewardRuleVariantSuccess(data.optString("content"));
                } else {
                    mView.getRewardRuleSuccess(JSON.parseArray(data.optString("list"), RewardRuleEntity.class));
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getRewardRuleFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getRewardRuleFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
