package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/**
 * 功能：提交按钮是否可用
 */

public interface QuestionAnswerListener {

    /**
     * 提交按钮是否可用
     *
     * @param enable true 可用 false 不可用
     */
    void submitButtonEnable(boolean enable);
}
