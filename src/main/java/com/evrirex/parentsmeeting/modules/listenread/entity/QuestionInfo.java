/*
 * A student's answer to one question: id, text, link, score text, a right/wrong state, the chosen
 * options as one comma-joined string, a message and three speech-scoring values. Unlike the other
 * entities here, it is not Serializable.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

public class QuestionInfo {
    /**
     * 题目Id
     */
    public String questionId;
    public String text;
    public String url;
    /**
     * 题目成绩
     */
    public String stuQuestionScore;
    /**
     * 题目状态 -1：未答 0：答错 1：答对
     */
    public int isRight;
    /**
     * 答案 option 以，号分隔
     */
    public String answer = "";
    public String message;

    /**
     * 流畅度分数
     */
    public int fluency;
    /**
     * 准确度分数
     */
    public int accuracy;
    /**
     * 完整度分数
     */
    public int integrity;


    @Override
    public String toString() {
        // The label questionScore is printed for the stuQuestionScore value.
        return "QuestionInfo{" +
                "questionId='" + questionId + '\'' +
                ", text='" + text + '\'' +
                ", url='" + url + '\'' +
                ", questionScore=" + stuQuestionScore +
                ", isRight=" + isRight +
                ", answer='" + answer + '\'' +
                ", message='" + message + '\'' +
                ", fluency=" + fluency +
                ", accuracy=" + accuracy +
                ", integrity=" + integrity +
                '}';
    }
}
