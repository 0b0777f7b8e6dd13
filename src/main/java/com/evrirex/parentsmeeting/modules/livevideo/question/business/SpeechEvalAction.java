/*
 * Declares the operations a speech-evaluation page calls on its host: posting a result with an
 * image path and JSON, stopping evaluation, checking whether a test was answered, and reporting
 * success for an interaction.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.BaseVideoQuestionEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseSpeechAssessmentPager;

/**
 * 语音评测
 */
public interface SpeechEvalAction {
    /**
     * 发送语音评测结果
     *
     * @param testId
     * @param videoQuestionLiveEntity
     * @param imgPath
     * @param resultJson
     * @param callBack
     */
    void sendSpeechEvalResult2(String testId, VideoQuestionLiveEntity videoQuestionLiveEntity, String imgPath, String resultJson, AbstractBusinessDataCallBack callBack);

    //停止测评
    public void stopSpeech(BaseSpeechAssessmentPager speechAssessmentPager, BaseVideoQuestionEntity mVideoQuestionEntity, String roleId);

    /**
     * The isRejudge flag travels with testId, and the outcome comes back through the callback
     * rather than as a return value.
     */
    public void speechIsAnswered(boolean isRejudge, String testId, AbstractBusinessDataCallBack callBack);

    public void onSpeechSuccess(String interactionId);
}
