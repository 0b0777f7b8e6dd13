/*
 * Serializable holder for one answer of a question. Apart from rightAnswer, every field has a
 * setter but no getter, so code here can only write them; they leave the object through
 * serialization. Unset fields keep null or 0.
 */
package com.evrirex.common.entity;

import java.io.Serializable;

/**
 * 试题的一个答案：所属试题、答案序号（填空题的空）与正确答案；本地课件按这些字段名存取
 */
public class AnswerEntity implements Serializable {
    private String questionId;
    private String answerId;
    private String rightAnswer;
    private int vQuestionInvisiable;
    private int viewType;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setvQuestionInvisiable(int vQuestionInvisiable) {
        this.vQuestionInvisiable = vQuestionInvisiable;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
