/*
 * Requests the gold reward history with caller-supplied string parameters and hands the view
 * either the parsed RewardHistoryEntity or a failure message. Transport failures and server error
 * responses share one failure callback and differ only in where the message comes from.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.RewardHistoryFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.RewardHistoryEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;

import java.util.Map;

/**
 * 金币奖励记录
 */
public class RewardHistoryFragmentPresenter implements RewardHistoryFragmentContract.Presenter {

    private final RewardHistoryFragmentContract.View mView;

    public RewardHistoryFragmentPresenter(RewardHistoryFragmentContract.View view) {
        mView = view;
    }

    @Override
    public void getRewardHistory(Context context, Map<String, String> params) {
        HomeWorkApis.getInstance(context).getRewardHistory(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The response data is turned back into JSON text and parsed by fastjson into
                // RewardHistoryEntity, so field names in the response must match that class.
                mView.getRewardHistorySuccess(JSON.parseObject(responseEntity.getJsonObject().toString(), RewardHistoryEntity.class));
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                mView.getRewardHistoryFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                mView.getRewardHistoryFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
