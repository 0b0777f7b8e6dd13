/*
 * Holds one index label and two int positions into the city list. Nothing here checks their order,
 * and unset positions read 0.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

/**
 * 城市列表的字母索引：字母及其在列表中的起止位置
 */
public class AreaIndexEntity {
    private String indexStr;
    private int startIndex;
    private int endIndex;

    public String getIndexStr() {
        return indexStr;
    }

    public void setIndexStr(String indexStr) {
        this.indexStr = indexStr;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }
}
