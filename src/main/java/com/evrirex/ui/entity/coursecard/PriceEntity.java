/*
 * Price display data as strings: original price, resale value and text, prefix, suffix and a
 * description. Course cards, promotions and teacher course entries all use it.
 */
package com.evrirex.ui.entity.coursecard;

/**
 * 课程价格：原价、售价及前后缀
 */
public class PriceEntity {

    /**
     * Prices are Strings, so any arithmetic or comparison needs parsing by the caller; no number
     * format is checked.
     */
    private String originPrice;
    private String resale;
    private String resaleText;
    /**
     * The prefix and suffix are stored apart from the amounts.
     */
    private String prefix;
    private String suffix;
    private String desc;

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public String getResale() {
        return resale;
    }

    public void setResale(String resale) {
        this.resale = resale;
    }

    public String getResaleText() {
        return resaleText;
    }

    public void setResaleText(String resaleText) {
        this.resaleText = resaleText;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
