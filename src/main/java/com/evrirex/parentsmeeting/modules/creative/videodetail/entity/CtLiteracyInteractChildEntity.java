/*
 * Describes one interaction entry: a type code, a label, count text, a tip and optional share
 * parameters, all set without checks.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.entity;

/**
 * 互动项（itemType "4" 为分享）
 */
public class CtLiteracyInteractChildEntity {
    /**
     * Kept as a String, so type comparisons need String.equals rather than ==.
     */
    private String itemType;
    private String itemName;
    /**
     * The count is kept as text; parse it before any arithmetic.
     */
    private String itemNum;
    private String itemNumTip;
    /**
     * May be null; nothing here ties its presence to itemType.
     */
    private CtLiteracyShareEntity shareParams;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getItemNumTip() {
        return itemNumTip;
    }

    public void setItemNumTip(String itemNumTip) {
        this.itemNumTip = itemNumTip;
    }

    public CtLiteracyShareEntity getShareParams() {
        return shareParams;
    }

    public void setShareParams(CtLiteracyShareEntity shareParams) {
        this.shareParams = shareParams;
    }

}
