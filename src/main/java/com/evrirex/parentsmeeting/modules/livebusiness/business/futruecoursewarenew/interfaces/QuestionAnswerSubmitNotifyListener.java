package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/**
 * 功能：答题结果
 */

public interface QuestionAnswerSubmitNotifyListener {

    /**
     * 提交答案失败或者错误
     *
     * @param result        结果
     * @param isQuestionEnd 题目是否结束
     */
    void submitQuestionAnswerNotify(final int result, final boolean isQuestionEnd);
}
