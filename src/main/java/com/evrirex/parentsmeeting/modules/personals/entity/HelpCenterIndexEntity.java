/*
 * One help-center question category: an integer id, display text and the items listed under it.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 帮助中心问题分类
 */
public class HelpCenterIndexEntity implements Serializable {

    private int typeId;
    private String text;
    /**
     * Same item type as the help center's entrance list; null until setItemList is called.
     */
    private List<HelpCenterItemEntity> itemList;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<HelpCenterItemEntity> getItemList() {
        return itemList;
    }

    public void setItemList(List<HelpCenterItemEntity> itemList) {
        this.itemList = itemList;
    }
}
