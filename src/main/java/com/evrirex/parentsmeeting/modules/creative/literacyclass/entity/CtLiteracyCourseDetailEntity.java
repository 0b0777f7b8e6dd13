/*
 * Wraps the list of recommended course items. The recommend section stores this wrapper as its
 * list field, not the bare list.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.entity;

/**
 * 推荐课程列表
 */
public class CtLiteracyCourseDetailEntity {
    private java.util.List<CtLiteracyCourseDetailChildEntity> itemList;

    public java.util.List<CtLiteracyCourseDetailChildEntity> getItemList() {
        return itemList;
    }

    public void setItemList(java.util.List<CtLiteracyCourseDetailChildEntity> itemList) {
        this.itemList = itemList;
    }

}
