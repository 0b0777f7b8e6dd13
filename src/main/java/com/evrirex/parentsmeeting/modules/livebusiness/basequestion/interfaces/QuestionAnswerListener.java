package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 作答变化：提交按钮是否可用，同未来课件的 QuestionAnswerListener
 */
public interface QuestionAnswerListener extends com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener {
}
