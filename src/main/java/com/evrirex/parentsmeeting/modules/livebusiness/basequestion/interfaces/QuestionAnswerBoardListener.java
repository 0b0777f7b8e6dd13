package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 答题板收起，同未来课件的 QuestionAnswerBoardListener
 */
public interface QuestionAnswerBoardListener extends com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerBoardListener {
}
