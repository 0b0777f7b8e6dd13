/*
 * Stores one promotion's ids, display text and remaining time, plus a link to the courses it
 * applies to. Two checks turn raw values into flags. copyValue refreshes the display fields of a
 * list entry from a later response and leaves its ids and link in place.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;

/**
 * 购物车里的促销活动：一组课程（凑单、联报、满减）或一门课程的活动信息。
 * targetObject 是活动所在的课程或课程组，列表解析时挂上，不随数据下发。
 */
public class CartPromotionInfoEntity implements Serializable {
    private int promotionType;
    private int promotionId;
    private int ruleId;
    private int courseId;
    private String promotionTag;
    private String promotionDesc;
    private String actionTip;
    private String jumpUrl;
    /** 活动剩余秒数，大于 0 时显示倒计时 */
    private long promotionTime;
    /**
     * Read only through isSecondPromotion, where only the value 1 counts as true; 0, 2 or any
     * other value gives false.
     */
    private int secondPromotion;
    /**
     * transient keeps this link out of Java serialization, so an instance that is serialized and
     * restored comes back without it. In parseCartList it is set to the heap's list of main
     * courses.
     */
    private transient Object targetObject;

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public String getActionTip() {
        return actionTip;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public long getPromotionTime() {
        return promotionTime;
    }

    public void setPromotionTime(long promotionTime) {
        this.promotionTime = promotionTime;
    }

    public boolean showPromotionTime() {
        return promotionTime > 0;
    }

    public boolean isSecondPromotion() {
        return secondPromotion == 1;
    }

    public Object getTargetObject() {
        return targetObject;
    }

    public void setTargetObject(Object targetObject) {
        this.targetObject = targetObject;
    }

    /** 结算校验返回的活动信息覆盖列表里同一活动的文案和倒计时 */
    public void copyValue(CartPromotionInfoEntity other) {
        // other must not be null. promotionType, promotionId, courseId and targetObject keep their
        // values, so the entry keeps its place in the list; ruleId is overwritten along with the
        // text fields and the countdown.
        promotionTag = other.promotionTag;
        promotionDesc = other.promotionDesc;
        actionTip = other.actionTip;
        jumpUrl = other.jumpUrl;
        promotionTime = other.promotionTime;
        secondPromotion = other.secondPromotion;
        ruleId = other.ruleId;
    }
}
