/*
 * Builds and submits a student's spoken answer for an old-style courseware question, then drives
 * the on-screen result. The overriding postUserAnswer runs the base step first, serializes the
 * answer in one of two JSON layouts chosen by mIsNewArts, and sends it through
 * OldCourseWareHttpManager. Each of the three callbacks stops the pending speech evaluation. On
 * success it lazily creates a ResultPagerManager, converts the server reply with
 * TransformOldToNewUtils and shows it, while failure and error show a message instead. Flags such
 * as killSpeechAssess, isSubmit and the resultPager are shared with the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer.OldVoiceanswer;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.CloseViewPagerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.TransformOldToNewUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.oldcourseware.http.OldCourseWareHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.ResultPagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老课件语音评测
 */
public class OldCourseVoiceAnswerBll extends OldVoiceAnswerBaseBll {
    /**
     * Created in the constructor around the same liveHttpAction handed to the base class, and
     * every submission below goes through it.
     */
    OldCourseWareHttpManager mHttpManager;

    public OldCourseVoiceAnswerBll(Context context, LiveGetInfo getInfo, LiveViewAction liveViewAction, LiveHttpAction liveHttpAction, int testRight, LiveAndBackDebug liveAndBackDebug) {
        super(context, getInfo, liveViewAction, liveHttpAction, testRight, liveAndBackDebug);
        if (mHttpManager == null) {
            mHttpManager = new OldCourseWareHttpManager(liveHttpAction);
        }
    }

    @Override
    protected void postUserAnswer(int isForce, String result, double voiceTime, boolean misStartRecord) {
        // The base step runs before any payload is built, so whatever it records or resets happens
        // ahead of the request.
        super.postUserAnswer(isForce, result, voiceTime, misStartRecord);
        String answerJson = "";
        // The new layout is a one-element array holding an object with blank and choice arrays.
        // Types "2" and "18" put the answer in blank and all others put it in choice, so type "5"
        // with result "B" gives choice ["B"] and an empty blank.
        if (mIsNewArts) {
            logger.d("onPutQuestionResultNewArts0");
            JSONArray jsonArray = new JSONArray();
            JSONObject itemObj1 = new JSONObject();
            JSONArray array1 = new JSONArray();
            JSONArray array2 = new JSONArray();
            if ("2".equals(mType) || "18".equals(mType)) {
                try {
                    // When recording never started, an empty string is sent and stored instead of
                    // result, so no recognized text is reported for it.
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
                // testId comes from the first page, which must exist and be a
                // CourseWarePageEntity. A failure there is not a JSONException, so it leaves the
                // method before anything is sent.
                itemObj1.put("testId", ((CourseWarePageEntity) mEntity.getPageList().get(0)).getSourceIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The object is appended outside the try, so if a put above threw, the partly filled
            // object is still submitted.
            jsonArray.put(itemObj1);
            answerJson = jsonArray.toString();
            // Only this layout updates LiveVideoConfig.answer and userAnswer, and the old layout
            // leaves both unchanged.
            LiveVideoConfig.answer = result;
        } else {
            // In the old layout there is one object per question. useranswer is the number 1 for
            // type "2" and otherwise the result followed by ":1", so result "B" gives "B:1".
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            try {
                jsonObject.put("id", ((CourseWarePageEntity) mEntity.getPageList().get(0)).getSourceIds());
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
            // If a put threw before the object was added, this is the empty array "[]".
            answerJson = jsonArray.toString();
        }

        // isForce is sent as text, so 1 becomes "1". voiceTime and misStartRecord are passed
        // through unchanged.
        mHttpManager.sumitCourseWareH5(mIsNewArts, "", mQuestionLiveEntity.id, answerJson, mQuestionLiveEntity.getAnswerDay(), mGetInfo.getId(), mType, String.valueOf(isForce), voiceTime, misStartRecord, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Stopping the volume display, marking the evaluation killed and removing its
                // pending runnable keep speech scoring from running on after a successful submit.
                showSpeechVolumn(false);
                //关闭语音评测
                killSpeechAssess = true;
                if (mRunnableSpeechAssess != null) {
                    mHandlerMain.removeCallbacks(mRunnableSpeechAssess);
                }
                killCountTime = true;
                hasSubmitSuccess = true;

                // The pager is built once and reused. Its close listener hides the answer view,
                // tears down any ranking view and, in recorded live, passes on whether this was a
                // forced submit.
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
                                resultPager.isForce(isForce == 1);
                            }
                            resultPager.removeCurrentResultShowNow();
                        }
                    });
                }
                // The old-style reply is converted into the new result shape before it is
                // displayed.
                showAnswerResult(TransformOldToNewUtils.courseWareTestsResult((JSONObject) responseEntity.getJsonObject(), mQuestionLiveEntity));
                // On a forced end the result is scheduled for removal after a delay instead of
                // waiting for the student to close it.
                if (isForceEnd) {
                    if (mGetInfo.isRecordedLive()) {
                        resultPager.isForce(isForce == 1);
                    }
                    resultPager.removeCurrentResultShowDelay();
                }
                // Passing null means no error text, unlike the failure paths, which pass the
                // network or server message.
                showResultPager(null);
                showAnswerView(false);
                // isSubmit becomes true only here, and both failure paths set it back to false.
                isSubmit = true;
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A failure stops the evaluation like success does, but leaves killCountTime and
                // hasSubmitSuccess untouched.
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
                // This is the same cleanup as a network failure, with the message taken from the
                // error response.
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
