/*
 * Declares the end-of-assessment steps: submitting all answers for a role, stopping a pager's
 * speech for a question, and attaching views.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.question.page.BaseSpeechAssessmentPager;

/**
 * 口语评测结束
 */
public interface SpeechEndAction {
    void examSubmitAll(BaseSpeechAssessmentPager baseSpeechAssessmentPager, String roleId);

    void onStopSpeech(BaseSpeechAssessmentPager speechAssessmentPager, String questionId,
                      OnTop3End onTop3End);

    void initView(LiveViewAction iLiveViewAction);

    /**
     * Callback handed to onStopSpeech so the caller can be told when the end display shows.
     */
    interface OnTop3End {
        void onShowEnd();
    }
}
