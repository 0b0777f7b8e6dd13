/*
 * A per-blank answer bean with plain getters and setters and no logic.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity;

/**
 * 一个空的作答：学生答案、正确答案、题型（2 逐字比对）和对错
 */
public class QuestionResultDetailItemDetail {
    /**
     * Both answer strings stay null until they are set.
     */
    private String userAnswer;
    private String rightAnswer;
    private int choiceType;
    /**
     * Stored as an int, not a boolean, so callers compare it with a code; like choiceType, it
     * defaults to 0.
     */
    private int isRight;

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }
}
