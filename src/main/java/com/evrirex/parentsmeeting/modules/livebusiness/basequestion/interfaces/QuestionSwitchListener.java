package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 答题器的上一题、提交、下一题，同未来课件的 QuestionSwitchListener
 */
public interface QuestionSwitchListener extends com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionSwitchListener {
}
