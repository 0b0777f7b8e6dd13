/*
 * Holds the price texts of a recommended course as five strings, all null until set. This class
 * does no number parsing or formatting, so any arithmetic or layout belongs to the code that reads
 * them.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 推荐课程的价格
 */
public class CoursePrice {
    private String resale;
    private String prefix;
    private String suffix;
    private String desc;
    private String originPrice;

    public String getResale() {
        return resale;
    }

    public void setResale(String resale) {
        this.resale = resale;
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

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

}
