/*
 * The result of submitting one step: the status and right answer from the server, plus two option
 * lists set afterwards.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 一步提交的结果：对错（"15" 对）与正确答案；页面再放进学生选的与正确的选项
 */
public class TopicSubmitResult {
    /**
     * Text, so compare it with "15", not with the int 15.
     */
    private String status;
    private String answer;
    /**
     * Both lists stay null until their setters are called, unless the server sends them.
     */
    private List<QuestionOption> lstUserMultyText;
    private List<QuestionOption> lstRightMultyText;

    public String getStatus() {
        return status;
    }

    public String getAnswer() {
        return answer;
    }

    public List<QuestionOption> getLstUserMultyText() {
        return lstUserMultyText;
    }

    public void setLstUserMultyText(List<QuestionOption> lstUserMultyText) {
        this.lstUserMultyText = lstUserMultyText;
    }

    public List<QuestionOption> getLstRightMultyText() {
        return lstRightMultyText;
    }

    public void setLstRightMultyText(List<QuestionOption> lstRightMultyText) {
        this.lstRightMultyText = lstRightMultyText;
    }
}
