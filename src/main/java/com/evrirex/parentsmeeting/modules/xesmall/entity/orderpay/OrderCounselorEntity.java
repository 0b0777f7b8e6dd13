/*
 * Holds a counselor's name together with the account id and image URL stored in wechatId and
 * wechatImgUrl. All three are Strings that stay null until set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay;

import java.io.Serializable;

public class OrderCounselorEntity implements Serializable {
    private String wechatId;
    private String name;
    private String wechatImgUrl;

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWechatImgUrl() {
        return wechatImgUrl;
    }

    public void setWechatImgUrl(String wechatImgUrl) {
        this.wechatImgUrl = wechatImgUrl;
    }
}
