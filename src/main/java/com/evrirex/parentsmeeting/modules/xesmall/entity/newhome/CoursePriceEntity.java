/*
 * Holds a course's prices as two ints, originPrice and resale, with desc, prefix and suffix text
 * kept beside them. No formatting, currency handling or comparison is done here, and the numbers
 * are returned as stored.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import java.io.Serializable;

public class CoursePriceEntity implements Serializable {
    private int originPrice;
    /**
     * Reads 0 when never set, the same as an explicit zero price.
     */
    private int resale;
    private String desc;
    private String prefix;
    private String suffix;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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
}
