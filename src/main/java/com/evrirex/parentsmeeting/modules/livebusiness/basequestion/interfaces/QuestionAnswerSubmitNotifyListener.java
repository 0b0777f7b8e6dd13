package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 答案提交后的通知，同未来课件的 QuestionAnswerSubmitNotifyListener
 */
public interface QuestionAnswerSubmitNotifyListener extends com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerSubmitNotifyListener {
}
