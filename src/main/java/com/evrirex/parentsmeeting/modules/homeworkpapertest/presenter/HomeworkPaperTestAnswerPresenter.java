/*
 * Fetches the question list of one homework submission through HomeWorkApis and routes the outcome
 * to the view in one of three ways. The request arguments are unpacked from a caller-built map,
 * and the response is parsed by HomeWorkObjectiveHttpResponseParser. The view then receives the
 * non-empty question list, an empty notice or a failure notice, and the presenter keeps no state
 * besides that view.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.HomeworkPaperTestAnswerContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.Map;

/**
 * 作答页：按作业 id、提交 id 与状态取题目
 */
public class HomeworkPaperTestAnswerPresenter implements HomeworkPaperTestAnswerContract.Presenter {

    private final HomeworkPaperTestAnswerContract.View mView;

    public HomeworkPaperTestAnswerPresenter(HomeworkPaperTestAnswerContract.View view) {
        mView = view;
    }

    @Override
    public void getHomeWorkObjectiveHttpManager(Context context, DataLoadEntity loadEntity, Map<String, Object> params) {
        // The map must hold Integer values under homeworkStatus and isTest. Unboxing a missing key
        // throws NullPointerException and a value of another type throws ClassCastException, both
        // before any request is sent. The String keys may be absent and are then passed as null.
        HomeWorkApis.getInstance(context).getHomeWorkObjectiveInfo((String) params.get("courseId"),
                (String) params.get("commitId"), (String) params.get("homeworkId"), (int) params.get("homeworkStatus"),
                (int) params.get("isTest"), (String) params.get("tokenId"), new HttpCallBack(loadEntity) {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) {
                        HomeWorkPaperTestEntity entity = HomeWorkObjectiveHttpResponseParser.getInstance()
                                .parserHomeWorkCorrectedObjectiveInfo(responseEntity);
                        // A null entity, a null list and an empty list all take the empty path, so
                        // the success callback never receives an empty list.
                        if (entity == null || entity.getQuestionEntityList() == null || entity.getQuestionEntityList().isEmpty()) {
                            mView.getHomeWorkObjectiveHttpManagerEmpty();
                        } else {
                            mView.getHomeWorkObjectiveHttpManagerSuccess(entity.getQuestionEntityList());
                        }
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        mView.getHomeWorkObjectiveHttpManagerSuccessFailure();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        super.onPmError(responseEntity);
                        // A server error shows its message first and then reports the same failure
                        // callback as a transport failure, so the view handles both alike.
                        mView.showToast(responseEntity.getErrorMsg());
                        mView.getHomeWorkObjectiveHttpManagerSuccessFailure();
                    }
                });
    }
}
