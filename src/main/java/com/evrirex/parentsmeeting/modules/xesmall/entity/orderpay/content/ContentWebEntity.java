/*
 * Adds two URL strings, jumpUrl and showUrl, to the BaseContentEntity fields. Both are stored and
 * returned unchanged, with no validation or defaults.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;


public class ContentWebEntity extends BaseContentEntity {
    private String jumpUrl;
    private String showUrl;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getShowUrl() {
        return showUrl;
    }

    public void setShowUrl(String showUrl) {
        this.showUrl = showUrl;
    }
}
