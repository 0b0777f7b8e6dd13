/*
 * Sale state of a course: an int type, an int can-buy value, and title, reason and description
 * texts.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程售卖状态
 */
public class SaleStausEntity {

    /**
     * An int code, 0 when unset.
     */
    private int type;
    /**
     * An int rather than a boolean; 0 when unset, and no value is mapped to a meaning here.
     */
    private int isCanBuy;
    private String title;
    private String reason;
    private String desc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsCanBuy() {
        return isCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        this.isCanBuy = isCanBuy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
