/*
 * Mutable bean for one gift; the parser fills id, sub id, value, name and image from the server
 * list and never touches the two flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.gifts.entity;

/**
 * 一种礼物：id、子 id、价格（金币）、名称、图片；isDefault 为接口没给列表时的本地默认礼物，
 * isSelect 为礼物列表里当前选中
 */
public class GiftsDetailEntity {
    private int giftID;
    private int subId;
    /**
     * Gold price; the list item shows it as text.
     */
    private int value;
    private String name;
    /**
     * When empty, the list item shows a local flower icon picked by row position instead.
     */
    private String image;
    private boolean isDefault;
    /**
     * When true, the list item draws the highlighted background; otherwise it clears the
     * background.
     */
    private boolean isSelect;

    public int getGiftID() {
        return giftID;
    }

    public void setGiftID(int giftID) {
        this.giftID = giftID;
    }

    public int getSubId() {
        return subId;
    }

    public void setSubId(int subId) {
        this.subId = subId;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
