/*
 * A read-only pair of a business type and a badge text. The class has no setter or constructor
 * that assigns either field.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

/**
 * 首页直播卡片的状态：业务类型与角标文案
 */
public class LiveStatusBean {
    private String businessType;
    private String txt;

    public String getBusinessType() {
        return businessType;
    }

    public String getTxt() {
        return txt;
    }
}
