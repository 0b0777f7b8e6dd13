/*
 * Holds the keyword data for the search page: a default word and four lists of HotWordEntity items
 * for hot words, search history, prefix matches and recommendations. Each list starts empty rather
 * than null, so readers can iterate without a null check unless a setter stores null.
 */
package com.evrirex.common.speech.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字实体
 */

public class SearchKeyWordEntity {
    /**
     * 默认热词
     */
    private String defaultWord;

    /**
     * 热门关键字集合
     */
    private List<HotWordEntity> lstHotWord = new ArrayList<>();

    /**
     * 搜索过的历史记录集合
     */
    private List<HotWordEntity> lstHistoryWord = new ArrayList<>();

    /**
     * 输入关键字时前缀关键字集合
     */
    private List<HotWordEntity> lsPrefixesWord = new ArrayList<>();

    /**
     * 输入关键字时有无结果的搜索建议热词
     */
    private List<HotWordEntity> lsRecommendWord = new ArrayList<>();


    public List<HotWordEntity> getLsRecommendWord() {
        return lsRecommendWord;
    }

    public void setLsRecommendWord(List<HotWordEntity> lsRecommendWord) {
        this.lsRecommendWord = lsRecommendWord;
    }

    public List<HotWordEntity> getLstHotWord() {
        return lstHotWord;
    }

    /**
     * Stores the given list reference itself, so later changes to the caller's list show through
     * here.
     */
    public void setLstHotWord(List<HotWordEntity> lstHotWord) {
        this.lstHotWord = lstHotWord;
    }

    public List<HotWordEntity> getLstHistoryWord() {
        return lstHistoryWord;
    }

    /**
     * CourseSearchResponseParser leaves this untouched when the JSON has no searchHistory key.
     */
    public void setLstHistoryWord(List<HotWordEntity> lstHistoryWord) {
        this.lstHistoryWord = lstHistoryWord;
    }

    public List<HotWordEntity> getLsPrefixesWord() {
        return lsPrefixesWord;
    }

    public void setLsPrefixesWord(List<HotWordEntity> lsPrefixesWord) {
        this.lsPrefixesWord = lsPrefixesWord;
    }

    public String getDefaultWord() {
        return defaultWord;
    }

    public void setDefaultWord(String defaultWord) {
        this.defaultWord = defaultWord;
    }
}
