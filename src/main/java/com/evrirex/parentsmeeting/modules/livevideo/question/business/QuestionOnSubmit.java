/*
 * The callback gets the submitted test's id and whether the submission was forced.
 */
package com.evrirex.parentsmeeting.modules.livevideo.question.business;

/**
 * 互动题提交了
 */
public interface QuestionOnSubmit {
    void onSubmit(int testId, boolean isForce);
}
