/*
 * Names the QUESTION_CONTROL channel, the action keys that tell its events apart, and the field
 * keys that QuestionActionBridge writes into each event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question;

public interface IQuestionEvent {
    /**
     * 厘米课堂提问管理器控制
     */
    String QUESTION_CONTROL = "question_control";
    /**
     * 发送题目-student
     */
    String ircTypeKey = "ircTypeKey";
    String interactionId = "interactionId";
    String question_public = "question_public";
    String question_need_close = "question_need_close";
    /**
     * 关闭题目-student
     */
    String question_close = "question_close";
    String isShowResultView = "isShowResultView";
    String question_toast_start = "question_toast_start";
    String isForce = "isForce";
    String question_toast_end = "question_toast_end";
    String question_class_pk_pager = "question_class_pk_pager";
    String closePager = "closePager";
    String pkData = "pkData";
    /**
     * QuestionActionBridge writes this field with the literal "roundNum", which equals this value,
     * so readers can use either.
     */
    String roundNum = "roundNum";
}
