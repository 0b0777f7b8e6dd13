/*
 * Holds three strings for a QQ group, a number, a key for Android and a key for web or iPhone, and
 * only stores them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderQQGroupEntity implements Serializable {
    private String androidKey;
    /**
     * Tools that map by field name see qQNum, while accessor-based naming gives QQNum, so renaming
     * either side changes which key matches.
     */
    private String qQNum;
    private String webIdOrIPhoneKey;

    public String getAndroidKey() {
        return androidKey;
    }

    public void setAndroidKey(String androidKey) {
        this.androidKey = androidKey;
    }

    public String getQQNum() {
        return qQNum;
    }

    public void setQQNum(String qQNum) {
        this.qQNum = qQNum;
    }

    public String getWebIdOrIPhoneKey() {
        return webIdOrIPhoneKey;
    }

    public void setWebIdOrIPhoneKey(String webIdOrIPhoneKey) {
        this.webIdOrIPhoneKey = webIdOrIPhoneKey;
    }
}
