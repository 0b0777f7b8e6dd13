/*
 * Submits a practice paper: every question becomes a {"testId", "answer"} JSON object, the array
 * goes out as one string through practiceSubmit, and the outcome goes to the callback given at
 * construction rather than to an attached view.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.contract.JuniorPaperContract;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvApiManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.http.ChipvHttpCallback;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.JuniorReqBody;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.QuestionEntity;
import com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model.SubmitResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 练习模块：交卷，每题的 id 与学生的答案（如 "AC"）
 */
public class JuniorPracticePresenter extends BasePresenter {
    private final JuniorPaperContract.ViewCallback mCallback;

    public JuniorPracticePresenter(JuniorPaperContract.ViewCallback callback) {
        this.mCallback = callback;
    }

    public void submitAnswer(JuniorReqBody reqBody, List<QuestionEntity> questions, String type) {
        // Order follows the questions list; a question with no user answer is still sent, with
        // answer "".
        JSONArray answers = new JSONArray();
        try {
            for (QuestionEntity question : questions) {
                // Options are joined with no separator, e.g. user answer ["A", "C"] gives "AC".
                StringBuilder answer = new StringBuilder();
                if (question.getUserAnswer() != null) {
                    for (String option : question.getUserAnswer()) {
                        answer.append(option);
                    }
                }
                answers.put(new JSONObject().put("testId", question.getId()).put("answer", answer.toString()));
            }
        } catch (JSONException e) {
            // Any JSONException reports failure with its message and returns before any request is
            // made.
            mCallback.onSubmitFailure(e.getMessage());
            return;
        }
        // Success and each failure path end in exactly one callback call; failures carry
        // onPmFailure's message or the response's error message.
        ChipvApiManager.getInstance().practiceSubmit(reqBody, answers.toString(), type, new ChipvHttpCallback<SubmitResult>(false) {
            @Override
            protected void onPmSuccess(SubmitResult data) {
                mCallback.onSubmitSuccess(data);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mCallback.onSubmitFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mCallback.onSubmitFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
