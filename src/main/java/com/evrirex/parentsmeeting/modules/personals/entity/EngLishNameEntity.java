/*
 * Row model for an English-name list that uses one type for name rows, index-bar entries and a
 * recommended row. The index flag is derived rather than set: setWordIndex marks the entry as an
 * index-bar item only if no name has been set yet, so name rows need setName before setWordIndex.
 * indexPostion links the two kinds in opposite directions.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.util.List;

/**
 * 英文名列表的一行：英文名和发音地址；首字母的第一行带 wordIndex；索引栏的一项只有 wordIndex；
 * viewType 1 是推荐行，带 listRecommendName
 */
public class EngLishNameEntity {
    private String name;
    private String audioPath;
    /**
     * 首字母（索引栏的项、每个字母的第一行）
     */
    private String wordIndex;
    /**
     * 名字行：所属字母在索引栏的位置；索引栏的项：该字母第一行在列表中的位置
     */
    private int indexPostion;
    private boolean index;
    private boolean select;
    private String searchText;
    private int viewType;
    /**
     * Defaults to 1 and has no setter, so every instance reports a span of 1.
     */
    private int spanNum = 1;
    private List<EngLishNameEntity> listRecommendName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getWordIndex() {
        return wordIndex;
    }

    /**
     * 只设了首字母、没有名字的是索引栏的项
     */
    public void setWordIndex(String wordIndex) {
        this.wordIndex = wordIndex;
        // Order matters: an entry given setWordIndex before setName stays flagged as an index item
        // even after the name arrives.
        this.index = name == null;
    }

    public int getIndexPostion() {
        return indexPostion;
    }

    public void setIndexPostion(int indexPostion) {
        this.indexPostion = indexPostion;
    }

    public boolean isIndex() {
        return index;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getSpanNum() {
        return spanNum;
    }

    public List<EngLishNameEntity> getListRecommendName() {
        return listRecommendName;
    }

    public void setListRecommendName(List<EngLishNameEntity> listRecommendName) {
        this.listRecommendName = listRecommendName;
    }
}
