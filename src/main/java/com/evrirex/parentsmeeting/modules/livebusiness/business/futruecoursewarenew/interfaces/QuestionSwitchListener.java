/*
 * Callbacks for the previous, submit and next question buttons.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces;

/**
 * 功能：试题切换标准按钮点击接口
 */

public interface QuestionSwitchListener {

    void switchPreQuestion();

    void submit();

    void switchNextQuestion();
}
