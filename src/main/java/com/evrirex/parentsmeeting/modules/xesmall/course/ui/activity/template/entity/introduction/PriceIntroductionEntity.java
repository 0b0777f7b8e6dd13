/*
 * Price section bean that adds enrollment text, three integer prices and three display strings to
 * the base introduction item's tracking, jump and parameter fields. It has plain accessors and no
 * logic of its own.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.introduction;

public class PriceIntroductionEntity extends IntroductionItemBaseEntity {
    /**
     * 报名人数描述
     */
    private String numDesc;
    /**
     * 原价
     */
    private int originPrice;
    /**
     * 最低价
     */
    private int resale;
    /**
     * 团购价格
     */
    private int groupPrice;
    /**
     * 划线价展示文本
     */
    private String originalText;

    /**
     * 提醒文案
     */
    private String reminderTime;
    /**
     * 转卖文案
     */
    private String resaleText;

    public String getNumDesc() {
        return numDesc;
    }

    public void setNumDesc(String numDesc) {
        this.numDesc = numDesc;
    }

    /**
     * Prices are stored as bare ints, and no unit, conversion or formatting is applied here. An
     * unset price reads as 0, which cannot be told apart from an explicit zero.
     */
    public int getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(int originPrice) {
        this.originPrice = originPrice;
    }

    public int getResale() {
        return resale;
    }

    public void setResale(int resale) {
        this.resale = resale;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    /**
     * originalText and resaleText are kept apart from the numeric prices, and nothing here keeps
     * them in step with originPrice or resale.
     */
    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getResaleText() {
        return resaleText;
    }

    public void setResaleText(String resaleText) {
        this.resaleText = resaleText;
    }
}
