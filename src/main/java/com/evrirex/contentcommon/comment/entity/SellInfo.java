/*
 * Plain data holder for the product a comment links to, where each setter only assigns its public
 * field.
 */
package com.evrirex.contentcommon.comment.entity;

/**
 * A product a comment links to: type, name, url, icon and flag.
 */
public class SellInfo {
    public int sellType;
    public String sellName;
    public String sellUrl;
    public String sellIcon;
    /**
     * The flag is kept as a string, while the product type is an int.
     */
    public String sellFlag;

    public void setSellType(int sellType) {
        this.sellType = sellType;
    }

    public void setSellName(String sellName) {
        this.sellName = sellName;
    }

    public void setSellUrl(String sellUrl) {
        this.sellUrl = sellUrl;
    }

    public void setSellIcon(String sellIcon) {
        this.sellIcon = sellIcon;
    }

    public void setSellFlag(String sellFlag) {
        this.sellFlag = sellFlag;
    }
}
