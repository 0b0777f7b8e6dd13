/*
 * Builds and posts answer-submission and result requests for old questions through the
 * LiveHttpAction given at construction. Each method fills HttpRequestParams with string body
 * fields and calls sendPostDefault. liveSubmitTestAnswer and getStuInteractionResult pass the
 * caller's HttpCallBack straight through, while submitBigTestInteraction adapts the responses to
 * an AbstractBusinessDataCallBack.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.oldquestion;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveHttpConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

/**
 * 互动事件
 */
public class OldQuestionBusiness {
    private LiveHttpAction liveHttpAction;
    static String TAG = OldQuestionBusiness.class.toString();

    public OldQuestionBusiness(LiveHttpAction liveHttpAction) {
        this.liveHttpAction = liveHttpAction;
    }

    /**
     * 提交单道互动题答案
     * @param srcType 来源类型，为空时不上传
     * @param sectionId 作为 testDay 上传
     * @param liveId 课程id
     * @param interactionId 作为 testId 上传
     * @param answer
     * @param isVoice 用于区分普通题目，语音评测完型
     * @param isRight
     * @param livePlayType
     * @param httpCallBack
     */
    public void liveSubmitTestAnswer(String srcType, String sectionId, String liveId, String interactionId, String answer, boolean isVoice, boolean isRight, int livePlayType, HttpCallBack httpCallBack) {
        // isVoice picks both the URL and the answer field name: the voice URL is sent with
        // "answer", and the playback save URL with "testAnswer".
        String url;
        if (isVoice) {
            url = liveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_TEST_ANSWER_VOICE;
        } else {
            url = liveHttpAction.getLiveVideoSAConfigInner().URL_STUDY_SAVE_ANSWER_FOR_PLAYBACK;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // srcType is left out when isSpace reports it blank.
        if (!XesStringUtils.isSpace(srcType)) {
            httpRequestParams.addBodyParam("srcType", srcType);
        }
        // liveId is sent as both classId and liveId; the "" + prefix turns a null argument into
        // the text "null" rather than dropping the field.
        httpRequestParams.addBodyParam("classId", "" + liveId);
        httpRequestParams.addBodyParam("liveId", "" + liveId);
        httpRequestParams.addBodyParam("testDay", "" + sectionId);
        httpRequestParams.addBodyParam("livePlayType", "" + livePlayType);
        httpRequestParams.addBodyParam("testId", "" + interactionId);
        if (isVoice) {
            httpRequestParams.addBodyParam("answer", "" + answer);
        } else {
            httpRequestParams.addBodyParam("testAnswer", "" + answer);
        }
        // Both booleans are sent as "1" or "0".
        httpRequestParams.addBodyParam("useVoice", isVoice ? "" + "1" : "" + "0");
        httpRequestParams.addBodyParam("isRight", !isRight ? "" + "0" : "" + "1");
        // The session id is read from the shared user info singleton at call time.
        httpRequestParams.addBodyParam("sessid", LiveAppUserInfo.getInstance().getSessionId());
        liveHttpAction.sendPostDefault(url, httpRequestParams, httpCallBack);
    }

    /**
     * @param stuId
     * @param interactionId
     * @param userAnswer
     * @param startTime     答题开始的
     * @param businessDataCallBack
     */
    public void submitBigTestInteraction(String stuId, String sectionId, String interactionId, String userAnswer, long startTime, int isForce, int isPlayBack, String srcType, AbstractBusinessDataCallBack businessDataCallBack) {
        // Unlike liveSubmitTestAnswer, srcType is always sent here, so a null becomes "null";
        // sectionId goes out as testId.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", "" + stuId);
        httpRequestParams.addBodyParam("testId", "" + sectionId);
        httpRequestParams.addBodyParam("srcType", "" + srcType);
        httpRequestParams.addBodyParam("interactionId", "" + interactionId);
        httpRequestParams.addBodyParam("isForce", "" + isForce);
        httpRequestParams.addBodyParam("userAnswer", "" + userAnswer);
        httpRequestParams.addBodyParam("isPlayBack", "" + isPlayBack);
        httpRequestParams.addBodyParam("startTime", "" + startTime);
        // Success passes the response JSON object on; a server error gives HTTP_ERROR_ERROR with
        // the server message, and a transport failure gives HTTP_ERROR_FAIL with the failure
        // message.
        liveHttpAction.sendPostDefault(liveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_SUBMIT_BIG_TEST, httpRequestParams, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                businessDataCallBack.onDataSucess(responseEntity.getJsonObject());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_ERROR, responseEntity.getErrorMsg());

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                businessDataCallBack.onDataFail(LiveHttpConfig.HTTP_ERROR_FAIL, msg);
            }
        });
    }

    /**
     * @param stuId
     * @param sectionId
     * @param interactionId
     * @param callBack
     */
    public void getStuInteractionResult(String stuId, String sectionId, String srcType, String interactionId, int isPlayBack, HttpCallBack callBack) {
        // Uses the same field naming as submitBigTestInteraction, but the caller's callback
        // receives the raw response.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", "" + stuId);
        httpRequestParams.addBodyParam("testId", "" + sectionId);
        httpRequestParams.addBodyParam("srcType", "" + srcType);
        httpRequestParams.addBodyParam("interactionId", "" + interactionId);
        httpRequestParams.addBodyParam("isPlayBack", "" + isPlayBack);
        liveHttpAction.sendPostDefault(liveHttpAction.getLiveVideoSAConfigInner().URL_LIVE_GET_BIG_TEST_RESULT, httpRequestParams, callBack);
    }
}
