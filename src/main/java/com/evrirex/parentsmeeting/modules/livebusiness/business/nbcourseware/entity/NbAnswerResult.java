/*
 * Holds the figures of one answer result as a mutable bean. The fields are package-private, so
 * code in the same package can set them without the setters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware.entity;

public class NbAnswerResult {

    /**
     * The expGold accessors come before the field they wrap. expGold and the other plain counters
     * default to 0 when unset.
     */
    public int getExpGold() {
        return expGold;
    }

    public void setExpGold(int expGold) {
        this.expGold = expGold;
    }

    /**
     * 经验
     */
    int expGold;
    /**
     * 连对
     */
    int contRights = -1;
    /**
     * 奋战题型
     */
    int effectLevel = -1;
    /**
     * 是否正确 0：错误 1：正确
     */
    int rightLabel = -1;
    /**
     * 得分
     */
    int score;
    /**
     * 连续答对步升题获得的分数
     */
    int contiRightStep;
    /**
     * 答对步骤数
     */
    int rightStep;
    /**
     * 总步数
     */
    int totalStep;
    /**
     * 连对鼓励金
     */
    int conGold;
    /**
     * 金猪总数
     */
    int totalGold;

    /**
     * contRights, effectLevel and rightLabel start at -1 rather than 0. This lets -1 mark a value
     * never set, apart from a real 0 such as rightLabel 0 for a wrong answer.
     */
    public int getContRights() {
        return contRights;
    }

    public void setContRights(int contRights) {
        this.contRights = contRights;
    }

    public int getEffectLevel() {
        return effectLevel;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getContiRightStep() {
        return contiRightStep;
    }

    public void setContiRightStep(int contiRightStep) {
        this.contiRightStep = contiRightStep;
    }

    public int getRightStep() {
        return rightStep;
    }

    public void setRightStep(int rightStep) {
        this.rightStep = rightStep;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getConGold() {
        return conGold;
    }

    public void setConGold(int conGold) {
        this.conGold = conGold;
    }

    /**
     * totalGold is stored as given. No method here adds conGold or expGold into it.
     */
    public int getTotalGold() {
        return totalGold;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

}
