/*
 * Plain data holder for one sub-question inside a courseware page's interactList; it has no logic.
 * An unset type reads as 0, which is neither 1 nor 2.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity;

/**
 * 大题中的一道题：type 1 填空、2 选择，num 为选项或空的个数
 */
public class BigQuestionOneQuestionInfo {
    private int id;
    private int type;
    private int num;
    private int choiceType;

    public int getId() {
        return id;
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
}
