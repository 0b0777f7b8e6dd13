/*
 * One row of a result page. Each field has a plain getter and setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

/**
 * 结果页的一行：题号（-1 不显示）、正确答案、学生答案、对错（0 错，1 对，2 半对）
 */
public class ResultDetailItem {
    /**
     * It starts at -1, so a row whose id is never set shows no question number.
     */
    private int id = -1;
    private String rightAnswer;
    private String userAnswer;
    /**
     * It defaults to 0, so a row whose result is never set shows as wrong.
     */
    private int isRight;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }
}
