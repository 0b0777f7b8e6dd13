/*
 * Pairs a question's info with the page id it belongs to and an int answered flag, as a plain bean
 * with no validation.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;

public class QuestionInfoAndPageIdEntity {
    private QuestionInfo questionInfo;
    private int pageId;
    /**
     * Stored as an int rather than a boolean; this class gives its values no meaning.
     */
    private int isAnswer;

    public QuestionInfo getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(QuestionInfo questionInfo) {
        this.questionInfo = questionInfo;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }
}
