/*
 * Collects a student's fill-in-blank or choice answer for an ordinary interactive question and
 * sends it through liveSubmitTestAnswer. On success it turns the response's tip code into the same
 * panel JSON shape that the answer board and gold reward views expect. The detail rows are built
 * from the answer state kept in the fields during postUserAnswer and from the question's right
 * answers, so showAnswerResult relies on postUserAnswer having run first. A failed or rejected
 * submit still closes this pager and opens the result pager.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老直播回放普通互动题的多选题（旧接口）
 */

public class OldNormalMutilSelectPager extends OldMutilSelectBasePager {
    String[]  userAnswers;
    /**
     * Selected option indices for a choice question, saved by postUserAnswer so showAnswerResult
     * can pair them with the right answers.
     */
    List<Integer> selected;

    /**
     * Runs the base click handling first, then reports the click to the Sensors Data auto-track
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void postUserAnswer(final int isForce) {
        super.postUserAnswer(isForce);
        // The default answer is the string "{}", so an unhandled questionType, or a choice
        // question with nothing selected, submits that.
        String answer = new JSONObject().toString();
        if (questionType == 1) {
            hideInputMode();
            userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
            int len = userAnswer.length;
            // With no blanks, a toast is shown and the method returns without submitting.
            if (len > 0) {
                for (int fillIndex = 0; fillIndex < len; fillIndex++) {
                    // 空格的选项应为""
                    String answerTemp = userAnswer[fillIndex];
                    if (null == answerTemp) {
                        answerTemp = "";
                    }
                    // Each blank is replaced in place by its filtered value, with null treated as
                    // "", and the whole array is then serialized with fastjson.
                    userAnswer[fillIndex] = CommenFunction.getFilterAnswer(answerTemp);
                }
            } else {
                XesToastUtils.showToast("题目配置错误, FF01");
                return;
            }
            answer = com.alibaba.fastjson.JSONObject.toJSONString(userAnswer);
        } else if (questionType == 2) {
            selected = ((BigQuestionMutilSelectAdapter) selectAdapter).getSelected();
            try {
                if (selected.size() > 0) {
                    StringBuffer selectid = new StringBuffer();
                    // Builds a comma-separated list and skips any index outside testOption; for
                    // example, options A, B, C with selection [0, 5, 2] give "A,C,", and the
                    // trailing comma is removed to give "A,C".
                    for (int i = 0; i < selected.size(); i++) {
                        int selectcourse = selected.get(i);
                        if (selectcourse >= 0 && selectcourse < testOption.length) {
                            selectid.append(testOption[selectcourse]);
                            selectid.append(",");
                        }
                    }
                    if (selectid.length() > 0) {
                        selectid.deleteCharAt(selectid.length() - 1);
                    }
                    answer = selectid.toString();
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        requestTime = System.currentTimeMillis();
        submitAnswer(answer, isForce);
    }

    @Override
    protected void submitAnswer(String answer, final int isForce) {
        // Sends the answer with srcType, testData, the live id, the test id and the test type.
        questionBusiness.liveSubmitTestAnswer(srcType, testData, mGetInfo.getId(), questionEntity.getTestId(),
                answer, false, false, questionEntity.getTestType(), new HttpCallBack() {
                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // Both failure paths reset the in-flight flag, toast the message, close
                        // this pager and open the result pager, so the student is never left on
                        // the question.
                        isPostAnswer = false;
                        showToast(msg);
                        finishSelf();
                        showResultPager();
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        isPostAnswer = false;
                        showToast(responseEntity.getErrorMsg());
                        finishSelf();
                        showResultPager();
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        isSubmit = false;
                        isPostAnswer = false;
                        hasSuccessSubmit = true;
                        // The result pager is shown before the answer views are built, and its
                        // delayed auto-show is cancelled afterwards.
                        showResultPager();
                        showAnswerResult(responseEntity, isForce);
                        resultPager.removeCurrentResultShowDelay();
                        isShowQuestionAnswerBoard = true;
                    }
                });
    }

    @Override
    protected void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        boolean artsFlag = 1 == mGetInfo.getIsArts();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播Normal回放大题互动旧接口返回答案数据：" + object.toString());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gold", object.optInt("gold", 0));
            jsonObject.put("panelType", 1);
            int isRight = 0;
            int tip = object.optInt("tip", 0);
            // tip 转成 isRight：1、4 为 1，2 为 0，3、5 为 2，其余不写入
            switch (tip) {
                case 1:
                    jsonObject.put("isRight", 1);
                    isRight = 1;
                    break;
                case 2:
                    jsonObject.put("isRight", 0);
                    isRight = 0;
                    break;
                case 3:
                case 5:
                    jsonObject.put("isRight", 2);
                    isRight = 2;
                    break;
                case 4:
                    jsonObject.put("isRight", 1);
                    isRight = 1;
                    break;
            }
            JSONArray pageResultsJson = new JSONArray();
            JSONArray detailJson = new JSONArray();
            if (questionType == 1) {
                if (userAnswer != null) {
                    // One row per blank pairs the user's answer with the right answer at the same
                    // index, or "" when the right-answer array is shorter. Every row shares the
                    // overall isRight.
                    for (int i = 0; i < userAnswer.length; i++) {
                        JSONObject json = new JSONObject();
                        json.put("userAnswer", userAnswer[i]);
                        if (questionEntity.getRightAnswer() != null && questionEntity.getRightAnswer().length > i) {
                            json.put("rightAnswer", questionEntity.getRightAnswer()[i]);
                        } else {
                            json.put("rightAnswer", "");
                        }
                        json.put("isRight", isRight);
                        detailJson.put(json);
                    }
                }
            } else if (questionType == 2) {
                if (selected != null) {
                    String[] rightAnswers = null;
                    // Only the first right-answer string is used, split on commas; for example,
                    // "A,B" gives two rows.
                    if (questionEntity.getRightAnswer() != null && questionEntity.getRightAnswer().length != 0) {
                        String rightContent = questionEntity.getRightAnswer()[0];
                        if (!TextUtils.isEmpty(rightContent)) {
                            rightAnswers = rightContent.split(",");
                        }
                    }
                    if (rightAnswers != null) {
                        for (int i = 0; i < rightAnswers.length; i++) {
                            JSONObject json = new JSONObject();
                            json.put("rightAnswer", rightAnswers[i]);
                            // Rows pair by position, not by label: right answers A, B against
                            // selection [0, 2] on options A, B, C give rows (A, A) and (B, C). A
                            // missing selection gives "".
                            if (selected != null && selected.size() > i) {
                                json.put("userAnswer", testOption[selected.get(i)]);
                            } else {
                                json.put("userAnswer", "");
                            }
                            // choiceType is 2 when there is more than one right answer and 1
                            // otherwise.
                            if (rightAnswers.length > 1) {
                                json.put("choiceType", 2);
                            } else {
                                json.put("choiceType", 1);
                            }
                            json.put("isRight", isRight);
                            detailJson.put(json);
                            // This fires only on the last right answer when the user chose more
                            // options than there are right answers. It appends each extra choice
                            // with an empty rightAnswer, choiceType 2 and no isRight key; for
                            // example, selection [0, 2, 3] against "A,B" adds a row with
                            // userAnswer D.
                            if (selected != null && selected.size() > rightAnswers.length && (rightAnswers.length == i + 1)) {
                                for (int j = i + 1; j < selected.size(); j++) {
                                    JSONObject jsonTemp = new JSONObject();
                                    jsonTemp.put("rightAnswer", "");
                                    jsonTemp.put("userAnswer", testOption[selected.get(j)]);
                                    jsonTemp.put("choiceType", 2);
                                    detailJson.put(jsonTemp);
                                }
                            }
                        }
                    }
                }
            }
            JSONObject list01Json = new JSONObject();
            list01Json.put("detail", detailJson);
            list01Json.put("isRight", isRight);
            list01Json.put("id", questioninfo.getId());
            JSONArray list01 = new JSONArray();
            list01.put(list01Json);
            JSONObject listJson = new JSONObject();
            listJson.put("list", list01);
            pageResultsJson.put(listJson);
            jsonObject.put("pageResults", pageResultsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queues showQuestionClip on the main handler one second after the result views are
        // requested.
        LiveMainHandler.postDelayed(showQuestionClip, 1000);
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播回放Noraml大题互动新返回答案数据：" + jsonObject.toString());
        }
        addQuestionAnswerView(jsonObject);
        addGoldRewardView(jsonObject, artsFlag, isForce);
    }
}
