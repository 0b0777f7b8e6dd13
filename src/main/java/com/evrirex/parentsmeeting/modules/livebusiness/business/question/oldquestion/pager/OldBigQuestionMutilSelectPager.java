/*
 * Collects a student's answer to a fill-in-blank question (questionType 1) or a choice question
 * (questionType 2) and submits it as a JSON array string. After a successful submit it requests
 * the interaction result and reshapes that response into the panel JSON used by the answer board
 * and the gold reward view. The toAnswered field is written in the submit callback and read in
 * showAnswerResult. Because the result request starts only inside that callback, the gold rule
 * always sees the value from the current submission.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.pager;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BigQuestionMutilSelectAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.WriteBlankAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老直播回放大题互动的多选题（旧接口，支持填空题和选择题）
 */

public class OldBigQuestionMutilSelectPager extends OldMutilSelectBasePager {
    /**
     * 提交结果中的 toAnswered，为 2 时不发金币
     */
    private int toAnswered;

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
    
    /**
     * Picks the adapter by questionType, turns its state into a JSONArray, stamps requestTime and
     * submits. Any other questionType submits the empty array "[]".
     */
    @Override
    protected void postUserAnswer(final int isForce) {
        super.postUserAnswer(isForce);
        JSONArray jsonArray = new JSONArray();
        if (questionType == 1) {
            hideInputMode();
            String[] userAnswers = ((WriteBlankAdapter) selectAdapter).getUserAnswers();
            int len = userAnswers.length;
            // A zero-length answer array means the question has no blanks, so a toast is shown and
            // the method returns before requestTime is set or anything is submitted.
            if (len > 0) {
                for (int fillIndex = 0; fillIndex < len; fillIndex++) {
                    // 空格的选项应为""
                    if (null == userAnswers[fillIndex]) {
                        userAnswers[fillIndex] = "";
                    }
                    // Each blank is filtered and appended in order; for example, user answers
                    // ["x", null] become two entries, the second built from "".
                    String fillAnswer = CommenFunction.getFilterAnswer(userAnswers[fillIndex]);
                    jsonArray.put(fillAnswer);
                }
            } else {
                XesToastUtils.showToast("题目配置错误, FF01");
                return;
            }
        } else if (questionType == 2) {
            // Selected indices map to option labels in the order getSelected returns them; with
            // options A, B, C and selection [0, 2] the array becomes ["A","C"].
            List<Integer> selected = ((BigQuestionMutilSelectAdapter) selectAdapter).getSelected();
            // An index outside testOption throws inside this block; the exception is reported, and
            // the entries appended before it are still submitted.
            try {
                if (selected.size() > 0) {
                    for (int i = 0; i < selected.size(); i++) {
                        Integer selectcourse = selected.get(i);
                        CharSequence[] option = testOption;
                        CharSequence v = option[selectcourse];
                        jsonArray.put(v);
                    }
                }
            } catch (Exception e) {
                LiveCrashReport.postCatchedException(TAG, e);
            }
        }
        requestTime = System.currentTimeMillis();
        submitAnswer(jsonArray.toString(), isForce);
    }

    @Override
    void submitAnswer(String answer, final int isForce) {
        // The submission is sent with the student id, test id, interaction id, the time the
        // question was shown, the force flag and srcType.
        questionBusiness.submitBigTestInteraction(mGetInfo.getStuId(), questionEntity.getTestId()
                , questionEntity.getInteractionId(), answer, showQuestionTime
                , isForce, 1, srcType, new AbstractBusinessDataCallBack() {

                    @Override
                    public void onDataSucess(Object... objects) {
                        JSONObject jsonObject = (JSONObject) objects[0];
                        // Clears the in-flight flag and marks a successful submit before the
                        // follow-up request, so these flags hold even if the result request never
                        // returns.
                        isPostAnswer = false;
                        hasSuccessSubmit = true;
                        int toAnsweredResult = jsonObject.optInt("toAnswered");
                        toAnswered = toAnsweredResult;
                        // Only after the submit succeeds are the per-question results fetched for
                        // the same test and interaction.
                        questionBusiness.getStuInteractionResult(mGetInfo.getStuId(),
                                questionEntity.getTestId(),
                                srcType,
                                questionEntity.getInteractionId(),1, new HttpCallBack() {
                                    @Override
                                    public void onPmSuccess(ResponseEntity responseEntity)
                                            throws Exception {
                                        showAnswerResult(responseEntity, isForce);
                                        // The board flag is raised only after showAnswerResult has
                                        // added its views.
                                        isShowQuestionAnswerBoard = true;
                                    }
                                });

                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        // Primary-school big live shows the failure message in its own toast
                        // style; every other case uses the common toast.
                        super.onDataFail(errStatus, failMsg);
                        if (mGetInfo.isBigLivePrimarySchool()) {
                            BigLiveToast.showToast(failMsg, true);
                        } else {
                            XesToastUtils.showToast(failMsg);
                        }
                    }
                });
    }

    @Override
    void showAnswerResult(ResponseEntity responseEntity, int isForce) {
        boolean artsFlag = 1 == mGetInfo.getIsArts();
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播回放大题互动旧接口返回答案数据：" + object.toString());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A toAnswered of 2 forces gold to 0 whatever the response says.
            if (toAnswered == 2) {
                jsonObject.put("gold", 0);
            } else {
                jsonObject.put("gold", object.optInt("gold", 0));
            }
            jsonObject.put("panelType", 1);
            jsonObject.put("isRight", object.optInt("is_right", 0));
            JSONArray eachQuesion = new JSONArray();
            if (object.has("each_question")) {
                JSONArray eachQuestionJson = object.optJSONArray("each_question");
                for (int j = 0; j < eachQuestionJson.length(); j++) {
                    JSONObject questionObj = eachQuestionJson.getJSONObject(j);
                    // Renames each item's is_right to isRight; for example, {"is_right":1} becomes
                    // {"isRight":1}. Items without that key pass through unchanged.
                    if (questionObj.has("is_right")) {
                        questionObj.put("isRight", questionObj.getInt("is_right"));
                        questionObj.remove("is_right");
                    }
                    eachQuesion.put(questionObj);
                }
            }
            JSONObject list01Json = new JSONObject();
            list01Json.put("detail", eachQuesion);
            list01Json.put("isRight", object.optInt("is_right", 0));
            list01Json.put("id", questioninfo.getId());
            JSONArray list01 = new JSONArray();
            list01.put(list01Json);
            JSONObject listJson = new JSONObject();
            listJson.put("list", list01);
            JSONArray pageResultsJson = new JSONArray();
            pageResultsJson.put(listJson);
            jsonObject.put("pageResults", pageResultsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Queues showQuestionClip on the main handler one second after the result views are
        // requested.
        LiveMainHandler.postDelayed(showQuestionClip, 1000);
        if (AppConfig.DEBUG) {
            Loger.d(TAG, "老直播回放大题互动新返回答案数据：" + jsonObject.toString());
        }
        addQuestionAnswerView(jsonObject);
        addGoldRewardView(jsonObject, artsFlag, isForce);
    }
}
