/*
 * Shows self-answered questions during recorded playback. A message with key "1" is parsed and
 * checked against the current playback position. Inside the question's time window, the driver
 * builds a QuestionEntity, closes any open question view and requests the test info. The success
 * callback then hands the filled entity to QuestionLiveBill to load. Outside the window the bill's
 * courseware is closed instead, seeking out of range closes the view, and destroying the driver
 * destroys the bill.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.driver;

import android.app.Activity;
import android.os.Bundle;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.KeyboardUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.basepager.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionDestroySelfListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.QuestionBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.SelfQuestionLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.bill.QuestionLiveBill;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionBackDriver extends BaseLivePluginDriver {

    /**
     * Fixed play mode and gold values stamped on every playback QuestionEntity built in
     * showQuestion.
     */
    public int BACK_MODE = 2;
    public int BACK_GOLD = 1;
    private String mInteractionId;
    private QuestionLiveBill questionLiveBill;
    private QuestionBusiness mBusiness;

    public QuestionBackDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        // One bill is created per driver and reused for every question. mInitModuleJsonStr comes
        // from the base driver.
        questionLiveBill = new QuestionLiveBill(this, liveRoomProvider, mInitModuleJsonStr);
        questionLiveBill.setQuestionDestroySelfListener(new QuestionDestroySelfListener() {
            @Override
            public void destroySelf() {

            }
        });
    }

    @Override
    public void onMessage(String airTypeKey, String message) {
        Loger.d("QuestionBackDriver：ircTypeKey： " + airTypeKey + " message: " + message);
        try {
            JSONObject jsonObject = new JSONObject(message);
            switch (airTypeKey) {
                case "1":
                    // The soft keyboard is hidden before the question is shown.
                    KeyboardUtils.hideSoftInput((Activity) mLiveRoomProvider.getWeakRefContext().get());
                    showQuestion(jsonObject);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showQuestion(JSONObject jsonObject) {
        try {
            long startTime = jsonObject.optLong("beginTime");
            long endTime = jsonObject.optLong("endTime");
            // Playback time is divided by 1000 before it is compared with beginTime and endTime,
            // and the window is half-open. For example, with beginTime 120 and endTime 180, a play
            // time of 125400 gives 125 and shows the question, while a value of exactly 180 closes
            // the courseware.
            long currentPosition = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            if (currentPosition >= startTime && currentPosition < endTime) {
                JSONObject dataJsonObject = jsonObject.getJSONObject("properties");
                int time = dataJsonObject.optInt("time");
                int bizId = dataJsonObject.optInt("bizId");
                String planId = dataJsonObject.optString("planId");
                JSONArray testIds = dataJsonObject.optJSONArray("testIds");
                // Only the first test id is used. A missing or empty testIds array throws here,
                // and the catch below drops the question.
                String testId = testIds.getString(0);
                String interactionId = dataJsonObject.optString("interactionId");
                QuestionEntity questionEntity = new QuestionEntity();
                questionEntity.setPlayMode(BACK_MODE);
                questionEntity.setTestId(testId);
                questionEntity.setInteractId(interactionId);
                questionEntity.setPlanId(planId);
                questionEntity.setBizid(bizId);
                questionEntity.setGold(BACK_GOLD);
                questionEntity.setTime(time);
                // Any question still showing is closed before the new one is requested.
                if (questionLiveBill != null) {
                    questionLiveBill.closeView();
                }
                requestTestInfo(questionEntity);
                SelfQuestionLog.start(mDLLogger, interactionId, "", SelfQuestionLog.QUESTIONEVENTTYPE);
                mInteractionId = interactionId;
            } else {
                if (questionLiveBill != null) {
                    questionLiveBill.closeCourseWare("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the business helper lazily on first use and reads the test-info URL from the module
     * config under suQuestionGetTestInfoURL.
     */
    private void requestTestInfo(final QuestionEntity mCurrentQuestion) {
        if (null == mBusiness) {
            mBusiness = new QuestionBusiness(mLiveRoomProvider.getHttpManager());
        }
        String loginId = mLiveRoomProvider.getDataStorage().getUserInfo().getId();
        String mQuestionTestInfoUrl = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "suQuestionGetTestInfoURL");
        mBusiness.getQuestionTestInfo(mCurrentQuestion.getInteractId(), mCurrentQuestion.getPlanId(), mCurrentQuestion.getTestId(),
                mCurrentQuestion.getBizid(), loginId, mQuestionTestInfoUrl, new HttpCallBack() {
                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // Error and failure only log the popup as failed, and no question is
                        // loaded.
                        SelfQuestionLog.popup(mDLLogger, mCurrentQuestion.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, false, responseEntity.getErrorMsg());
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        SelfQuestionLog.popup(mDLLogger, mCurrentQuestion.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, false, msg);
                    }

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        // The response fills the entity before it is loaded, so loadSelfCourse
                        // receives the parsed question data.
                        CommenFunction.parseQuestionJson(mCurrentQuestion, jsonObject);
                        SelfQuestionLog.popup(mDLLogger, mCurrentQuestion.getInteractId(), SelfQuestionLog.QUESTIONEVENTTYPE, false, true, "");
                        questionLiveBill.loadSelfCourse(mCurrentQuestion);

                    }

                });
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        Loger.d("QuestionBackDriver onSeekRangeOut");
        // Seeking outside the question's range closes the view without sending the end notice that
        // closeCourseWare sends.
        if (questionLiveBill != null) {
            questionLiveBill.closeView();
        }
    }

    @Override
    public void onDestroy() {
        if (questionLiveBill != null) {
            questionLiveBill.onDestroy();
        }
    }
}
