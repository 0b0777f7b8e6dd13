/*
 * One gift for sending: id, sub id, name, coin value and image, plus flags for the local default
 * gift and the current selection. subId has only a setter, so nothing here reads it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.gifts.entity;

/**
 * 一种礼物：id、名称、金币价格和图片；isDefault 为本地默认礼物
 */
public class GiftsDetailEntity {
    private int giftID;
    private int subId;
    private String name;
    /**
     * The gift's price in coins.
     */
    private int value;
    private String image;
    private boolean isDefault;
    /**
     * Selection state, with its own getter and setter, separate from the gift's own data.
     */
    private boolean isSelect;

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
