package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 取某道题的答案，同未来课件的 QuestionNativeAnswerListener
 */
public interface QuestionNativeAnswerListener extends com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionNativeAnswerListener {
}
