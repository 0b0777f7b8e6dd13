/*
 * Common fields for every row of the category page. itemType is the only settable field, so a
 * row's kind can be assigned after parsing.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.bean;

/**
 * 全部类目页（MainExtBaulkActivity）的一项：分组（itemType 1）、功能块（2）或列表尾（3）
 */
public class BaseBaulkBean {
    private String id;
    private String name;
    private int itemType;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
