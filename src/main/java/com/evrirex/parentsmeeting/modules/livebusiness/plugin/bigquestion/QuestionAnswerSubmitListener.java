/*
 * Callback through which the pager manager hands answer data, with itself, to be submitted
 * elsewhere.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.bigquestion;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.FeatureAnswerRequestInfo;

/**
 * 答案提交回调
 */
public interface QuestionAnswerSubmitListener {

    void submitQuestionAnswer(int submitForce, boolean isTestEarnSample,
                              FeatureAnswerRequestInfo answerData, BigQuestionPagerManager mBigQuestionPagerManager);
}
