/*
 * Holds one interaction item of a page as plain fields read and written through getters and
 * setters, with no logic between them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import java.util.List;

public class QuestionInfo {
    int id;
    int type;
    int num;
    int choiceType;
    /**
     * Starts at -1 rather than the usual int default of 0, so a bean whose answer type was never
     * set can be told apart from one set to 0.
     */
    int answerType = -1;
    int inputType;
    boolean isOverPage;
    int answerArea;
    int answerShowType;
    List<String> answerDescribe;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(int choiceType) {
        this.choiceType = choiceType;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    /**
     * Follows JavaBean boolean naming: the getter is isOverPage and the setter is setOverPage,
     * both over the isOverPage field.
     */
    public boolean isOverPage() {
        return isOverPage;
    }

    public void setOverPage(boolean overPage) {
        isOverPage = overPage;
    }

    public int getAnswerArea() {
        return answerArea;
    }

    public void setAnswerArea(int answerArea) {
        this.answerArea = answerArea;
    }

    public int getAnswerShowType() {
        return answerShowType;
    }

    public void setAnswerShowType(int answerShowType) {
        this.answerShowType = answerShowType;
    }

    /**
     * Returns the stored list reference; null until setAnswerDescribe is called.
     */
    public List<String> getAnswerDescribe() {
        return answerDescribe;
    }

    public void setAnswerDescribe(List<String> answerDescribe) {
        this.answerDescribe = answerDescribe;
    }
}
