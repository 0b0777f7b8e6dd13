/*
 * One sub-question on a page. It carries both what is shown, such as the description, the options
 * and a component address, and what came back after answering: the chosen answers, a text answer,
 * the scores and three integer ratings.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LisChoAnsPerPageQueInfo implements Serializable {
    //questionIndex：小问索引
    //questionId： 试题Id
    //type：类型，0单选， 1多选，7选词填空
    //testInfo：问题描述
    //speechEvaluation：组件英文
    //options：根据不同类型而不同
    public int questionIndex;
    public String questionId;
    public int type;
    public String testInfo;
    public String speechEvaluation;
    /**
     * message and textAnswer default to empty strings, not null, so they can be shown or compared
     * without a null check.
     */
    public String message = "";
    /**
     * options and answer both start as empty lists rather than null.
     */
    public List<LisChoAnsPerPageOption> options = new ArrayList<>();
    public List<String> answer = new ArrayList<>();
    public String textAnswer = "";
    /**
     * Both scores are text here, whereas AnswerResEntity keeps stuQuestionScore as an int.
     */
    public String questionScore;
    public String stuQuestionScore;
    public QuestionInfo questionInfo;//听后回答展示需要
    /**
     * fluency, accuracy and integrity are ints and stay 0 until set.
     */
    public int fluency;
    public int accuracy;
    public int integrity;

    public String url;                      //组件H5地址

    @Override
    public String toString() {
        return "LisChoAnsPerPageQueInfo{" +
                "questionIndex=" + questionIndex +
                ", questionId='" + questionId + '\'' +
                ", type=" + type +
                ", testInfo='" + testInfo + '\'' +
                ", speechEvaluation='" + speechEvaluation + '\'' +
                ", message=" + message +
                ", options=" + options +
                ", answer=" + answer +
                ", textAnswer='" + textAnswer + '\'' +
                ", questionScore='" + questionScore + '\'' +
                ", stuQuestionScore='" + stuQuestionScore + '\'' +
                ", questionInfo=" + questionInfo +
                ", fluency=" + fluency +
                ", accuracy=" + accuracy +
                ", integrity=" + integrity +
                ", url=" + url +
                '}';
    }

}
