/*
 * Serializable holder for one activity belt: a type, image URLs, time and description texts, int
 * price and resale values with their label texts, end and server time Strings, and a list of
 * nested label beans. It has no logic, and values are stored and returned exactly as set. The
 * nested LabelListBean implements Serializable, which the labelList needs for the whole object to
 * serialize.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情的活动腰带（belt）
 */
public class ActivityBeltEntity implements Serializable {
    private int type;
    private String bgUrl;
    private String iconUrl;
    private String timeRange;
    private String desc;
    /**
     * price and resale are ints here, whereas the BeltEntity body item filled by BeltDataParser
     * holds price as a String.
     */
    private int price;
    private int resale;
    /**
     * eTime and serverTime are Strings; nothing here checks that they hold numbers.
     */
    private String eTime;
    private String priceText;
    private String resaleText;
    private String serverTime;
    /**
     * Null until setLabelList is called; no default list is created.
     */
    private List<LabelListBean> labelList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getResale() {
        return resale;
    }

    public void setResale(int resale) {
        this.resale = resale;
    }

    /**
     * The accessors are spelled geteTime and seteTime, following the field name eTime, and callers
     * must use that spelling.
     */
    public String geteTime() {
        return eTime;
    }

    public void seteTime(String eTime) {
        this.eTime = eTime;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getResaleText() {
        return resaleText;
    }

    public void setResaleText(String resaleText) {
        this.resaleText = resaleText;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public List<LabelListBean> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<LabelListBean> labelList) {
        this.labelList = labelList;
    }

    /**
     * One label: its text and a background color String, stored as given and not parsed.
     */
    public static class LabelListBean implements Serializable {
        private String bgColor;
        private String text;

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
