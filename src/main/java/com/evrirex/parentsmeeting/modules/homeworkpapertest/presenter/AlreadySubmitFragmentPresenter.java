/*
 * Presenter for the already-submitted page. It builds request parameters from the page's Bundle
 * and asks HomeWorkApis for the graded exercise. It parses the reply with
 * HomeWorkObjectiveHttpResponseParser, then reports to the view twice: first the state and
 * questions, then the ranking. Both failure paths run the base HttpCallBack handling before
 * telling the view, and network failures and server errors reach the same getHomeworkInfoFailure
 * method.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.AlreadySubmitFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * 已提交页：取提交后的作业（题目、作答、排行）
 */
public class AlreadySubmitFragmentPresenter implements AlreadySubmitFragmentContract.Presenter {

    private final AlreadySubmitFragmentContract.View mView;

    public AlreadySubmitFragmentPresenter(AlreadySubmitFragmentContract.View view) {
        mView = view;
    }

    @Override
    public void getHomeworkInfo(Context context, DataLoadEntity loadEntity, final Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        // Bundle.getInt yields 0 for a missing key and getString yields null, so absent extras go
        // into the request as 0 or null rather than being left out.
        params.put("isTest", bundle.getInt("isTest"));
        params.put("tokenId", bundle.getString("tokenId"));
        params.put("commitId", bundle.getString("commitId"));
        params.put("homeworkStatus", bundle.getInt("homeworkStatus"));
        params.put("planType", bundle.getString("planType"));
        // The loadEntity given to HttpCallBack ties the request to the page's loading UI, which
        // the super calls in the failure handlers also receive.
        HomeWorkApis.getInstance(context).getHomeWorkObjectiveInfo(params, new HttpCallBack(loadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                HomeWorkPaperTestEntity entity = HomeWorkObjectiveHttpResponseParser.getInstance()
                        .parserHomeWorkCorrectedObjectiveInfo(responseEntity);
                // The grade id is taken from the Bundle, not from the response, and is passed
                // along with the parsed state and question list.
                mView.getHomeworkInfoSuccess(entity.getHomeworkState(), entity.getQuestionEntityList(), bundle.getString("gradeId"));
                // Called only after the homework info callback, so the view receives questions
                // before ranking; the rank fields are read directly from the entity's public
                // fields.
                mView.getRankSuccess(entity.score_msg, entity.rank_num, entity.rank, entity.getTopRankList());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Runs the base handling for the load state before the view shows the message.
                super.onPmFailure(error, msg);
                mView.getHomeworkInfoFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mView.getHomeworkInfoFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
