package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.FutureCourseWarePagerManager;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;

/**
 * 功能：提交答案回调
 */

public interface QuestionAnswerSubmitListener {

    /**
     * 提交题目答案
     *
     * @param result         结果
     * @param isQuestionEnd  题目是否结束
     * @param answerInfo     答案信息
     * @param questionAnswer 题目答案实体
     */
    void submitQuestionAnswer(final int result, final boolean isQuestionEnd,
                              FeatureAnswerRequestInfo answerInfo, final FutureCourseWarePagerManager questionAnswer);
}
