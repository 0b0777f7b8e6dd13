/*
 * Builds and submits a student's spoken answer for an old-style interactive question, then maps
 * the server's verdict onto a result panel. postUserAnswer runs the base step, serializes the
 * answer in one of two JSON layouts chosen by mIsNewArts, and sends it with
 * OldQuestionBusiness.liveSubmitTestAnswer. On success the reply's tip code is translated into
 * gold, panelType and isRight fields and shown through a lazily created ResultPagerManager. On
 * failure or error the evaluation is stopped and the message shown. Flags such as
 * killSpeechAssess, isSubmit and resultPager are shared with the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer;

import android.content.Context;

import com.google.gson.JsonArray;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion.OldQuestionBusiness;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老的接题语音评测
 */
public class OldQuestionVoiceAnswerBll extends OldVoiceAnswerBaseBll {
    /**
     * Created in the constructor around the liveHttpAction given to the base class, and used only
     * for the submit call below.
     */
    OldQuestionBusiness mHttpManager;

    public OldQuestionVoiceAnswerBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, int testRight, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, liveViewAction, liveHttpAction, testRight, liveAndBackDebug);
        if (mHttpManager == null) {
            mHttpManager = new OldQuestionBusiness(liveHttpAction);
        }
    }

    /**
     * 提交答案
     */
    @Override
    protected void postUserAnswer(int isForce, String result, double voiceTime, boolean misStartRecord) {
        // The base step runs first, ahead of building the payload and sending the request.
        super.postUserAnswer(isForce, result, voiceTime, misStartRecord);
        String answerJson = "";
        // The new layout is a one-element array with an object holding blank and choice arrays.
        // For example, type "18" with recording started and result "cat" gives blank ["cat"] and
        // an empty choice.
        if (mIsNewArts) {
            logger.d("onPutQuestionResultNewArts0");
            JSONArray jsonArray = new JSONArray();
            JSONObject itemObj1 = new JSONObject();
            JSONArray array1 = new JSONArray();
            JSONArray array2 = new JSONArray();
            if ("2".equals(mType) || "18".equals(mType)) {
                try {
                    // Without a started recording the blank slot and userAnswer get an empty
                    // string instead of result.
                    if (misStartRecord) {
                        array1.put(0, result);
                        LiveVideoConfig.userAnswer = result;
                    } else {
                        array1.put(0, "");
                        LiveVideoConfig.userAnswer = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    array2.put(0, result);
                    LiveVideoConfig.userAnswer = result;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                itemObj1.put("blank", array1);
                itemObj1.put("choice", array2);
                itemObj1.put("useVoice", "1");
                itemObj1.put("voiceTime", "" + voiceTime);
                itemObj1.put("voiceUrl", "");
                // The first page must exist. Any other failure here
                // is not a JSONException and leaves the method before submission.
                itemObj1.put("testId", mEntity.getPageList().get(0).getSourceIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended outside the try, so a failed put still submits the object as
            // far as it was filled.
            jsonArray.put(itemObj1);
            answerJson = jsonArray.toString();
            // Only this layout sets LiveVideoConfig.answer and userAnswer.
            LiveVideoConfig.answer = result;
        } else {
            // In the old layout, useranswer is the number 1 for type "2" and otherwise result plus
            // ":1", so "A" becomes "A:1".
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            try {
                jsonObject.put("id", mEntity.getPageList().get(0).getSourceIds());
                jsonObject.put("answer", result);
                if ("2".equals(mType)) {
                    jsonObject.put("useranswer", 1);
                } else {
                    jsonObject.put("useranswer", result + ":" + 1);
                }
                jsonObject.put("type", mType);
                jsonObject.put("url", "");
                jsonObject.put("voiceTime", "" + voiceTime);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put threw before the object was added, the submitted text is "[]".
            answerJson = jsonArray.toString();
        }

        // The first page's voice test type is read here too, so that page must carry a voice test.
        // The literal true and misStartRecord are passed as given.
        mHttpManager.liveSubmitTestAnswer(mQuestionLiveEntity.srcType, mQuestionLiveEntity.getAnswerDay(), mGetInfo.getId(), mQuestionLiveEntity.id,
                answerJson, true, misStartRecord, mEntity.getPageList().get(0).getVoiceTest().getType(), new HttpCallBack() {
                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        // Success first shuts down the volume display and the pending evaluation
                        // runnable so scoring stops once the answer is accepted.
                        showSpeechVolumn(false);
                        //关闭语音评测
                        killSpeechAssess = true;
                        if (mRunnableSpeechAssess != null) {
                            mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                        }
                        killCountTime = true;
                        hasSubmitSuccess = true;

                        // The pager is built once and reused. Its close listener hides the answer
                        // view, destroys any ranking view and, in recorded live, reports whether
                        // the submit was forced.
                        if (resultPager == null) {
                            resultPager = new ResultPagerManager(mContext, mLiveViewAction, mGetInfo, new CloseViewPagerListener() {
                                @Override
                                public void closeActionView() {
                                    showAnswerView(false);
                                    if (rankingListResultView != null) {
                                        rankingListResultView.destroy();
                                        resultPager.removeRankListView(rankingListResultView.getRootView());
                                    }
                                    if (mGetInfo.isRecordedLive()) {
                                        // isForce is the submitted value captured from the
                                        // enclosing method.
                                        resultPager.isForce(isForce == 1);
                                    }
                                    resultPager.removeCurrentResultShowNow();
                                }
                            });
                        }
                        // The reply is rebuilt into the panel shape instead of being passed
                        // through, and a missing gold becomes 0.
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        JSONObject jsonObject1 = new JSONObject();
                        try {
                            jsonObject1.put("gold", jsonObject.optInt("gold", 0));
                            jsonObject1.put("panelType", 1);
                            // tip maps to isRight: 1 and 4 give 1, 2 gives 0, and 3 and 5 give 2.
                            // A missing tip reads as 0, and 0 or any other code matches no case,
                            // so isRight is left out. For example, tip 7 yields only gold,
                            // panelType and pageResults.
                            int tip = jsonObject.optInt("tip", 0);
                            switch (tip) {
                                case 1:
                                    jsonObject1.put("isRight", 1);

                                    break;
                                case 2:
                                    jsonObject1.put("isRight", 0);
                                    break;
                                case 3:
                                    jsonObject1.put("isRight", 2);
                                    break;
                                case 4:
                                    jsonObject1.put("isRight", 1);
                                    break;
                                case 5:
                                    jsonObject1.put("isRight", 2);
                                    break;
                            }
                            // pageResults is always empty in this panel.
                            jsonObject1.put("pageResults", new JsonArray());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        showAnswerResult(jsonObject1);
                        // On a forced end the result is removed after a delay instead of waiting
                        // for the student to close it.
                        if (isForceEnd) {
                            if (mGetInfo.isRecordedLive()) {
                                resultPager.isForce(isForce == 1);
                            }
                            resultPager.removeCurrentResultShowDelay();
                        }
                        // Passing null means no error text, whereas the failure paths pass the
                        // network or server message.
                        showResultPager(null);
                        showAnswerView(false);
                        // isSubmit becomes true only on success, and both failure paths reset it
                        // to false.
                        isSubmit = true;
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        // A network failure stops the evaluation and hides the answer view, but
                        // leaves killCountTime and hasSubmitSuccess unchanged.
                        super.onPmFailure(error, msg);
                        killSpeechAssess = true;
                        if (mRunnableSpeechAssess != null) {
                            mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                        }
                        showAnswerView(false);
                        showResultPager(msg);
                        showSpeechVolumn(false);
                        isSubmit = false;
                    }

                    @Override
                    public void onPmError(ResponseEntity responseEntity) {
                        // A server error gets the same cleanup as a network failure, showing the
                        // message carried by the error response.
                        super.onPmError(responseEntity);
                        killSpeechAssess = true;
                        if (mRunnableSpeechAssess != null) {
                            mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                        }
                        showAnswerView(false);
                        showResultPager(responseEntity.getErrorMsg());
                        showSpeechVolumn(false);
                        isSubmit = false;
                    }
                });


    }

}
